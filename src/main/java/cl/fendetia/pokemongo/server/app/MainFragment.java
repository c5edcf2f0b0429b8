/*
 * Gives screens their host as MainActivity; the cast throws if the fragment is attached to another
 * activity.
 */
package cl.fendetia.pokemongo.server.app;

import android.support.v4.app.Fragment;

/**
 * A screen shown in MainActivity's content frame.
 */
public class MainFragment extends Fragment {

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
