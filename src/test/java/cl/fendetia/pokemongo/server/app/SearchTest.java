/*
 * Stores three favourite servers before the activity starts, expands the search item, types
 * through the SearchView and checks the list count after each change. Counts are asserted without
 * running the looper, so each change must reach the list synchronously.
 */
package cl.fendetia.pokemongo.server.app;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;

import cl.fendetia.pokemongo.server.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The action bar's search box filters the active screen; clearing or closing it brings the
 * whole list back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // All three are favourites, so the favourites screen starts with three rows.
        TestSupport.store(TestSupport.server("Chile", true, "1"), true);
        TestSupport.store(TestSupport.server("Pokémon EU West", true, "2"), true);
        TestSupport.store(TestSupport.server("US East", false, "3"), true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.shopList);
    }

    @Test
    public void searchBoxFiltersTheListAndClosingRestoresIt() {
        assertEquals(3, list.getAdapter().getItemCount());
        activity.findViewById(R.id.action_search).performClick();
        SearchView searchView = searchView(activity.findViewById(R.id.search_src_text));

        // A query in another case, with the words reversed and without the accent, still matches
        // one server: matching ignores case, word order and accents.
        searchView.setQuery("west POKEMON", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty query is sent as null and brings all three back.
        searchView.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());

        searchView.setQuery("east", false);
        assertEquals(1, list.getAdapter().getItemCount());
        View decor = activity.getWindow().getDecorView();
        // Back, as a down and up pair on the decor view, collapses the expanded search item, which
        // sends a null query.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private static SearchView searchView(View inside) {
        View view = inside;
        // Climbs from the text field through its parents; it relies on a SearchView enclosing the
        // field, or the cast fails at the view root.
        while (!(view instanceof SearchView)) {
            view = (View) view.getParent();
        }
        return (SearchView) view;
    }
}
