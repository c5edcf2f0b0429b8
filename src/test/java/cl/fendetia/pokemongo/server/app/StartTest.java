/*
 * Starts MainActivity with no reset and no stored rows and checks the first-start state: the
 * application reports a first start and holds this activity, the favourites screen shows no rows,
 * and the title carries the update label followed only by its space.
 */
package cl.fendetia.pokemongo.server.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.fragment.FavoriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher starts on the favourites screen, and a first start shows an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsAnEmptyFavouritesScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PokeGoServerApplication application = PokeGoServerApplication.getInstance();

        // The application sees a first start and has been handed this activity by onCreate.
        assertTrue(application.isFirstStart());
        assertSame(activity, application.getMainActivity());
        assertSame(FavoriteFragment.class, activity.getActiveFragment().getClass());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shopList);
        assertEquals(0, list.getAdapter().getItemCount());
        TextView title = (TextView) activity.findViewById(R.id.title);
        // Nothing has been downloaded yet, so the text after the label is empty.
        assertEquals(activity.getString(R.string.server_date_updated) + " ", title.getText().toString());
    }
}
