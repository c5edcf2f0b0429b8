/*
 * Stores three servers, two of them favourites, then checks what each screen's rows show: the
 * name, a status drawable from the up flag and a heart drawable from the favourite flag. The first
 * test works on the favourites screen alone. The second opens Home through the drawer and goes
 * back, so a change made on one screen must show on the other.
 */
package cl.fendetia.pokemongo.server.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.TestSupport;
import cl.fendetia.pokemongo.server.app.MainActivity;
import cl.fendetia.pokemongo.server.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The favourites screen and Home, each with its heart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Stored out of the order field's sequence, so the lists' sort by that field is visible.
        TestSupport.store(TestSupport.server("Europe West", true, "2"), true);
        TestSupport.store(TestSupport.server("Chile", false, "1"), true);
        // The only server that is not a favourite: absent from the favourites screen, present on
        // Home.
        TestSupport.store(TestSupport.server("US East", true, "3"), false);
    }

    @Test
    public void favouritesAreListedInOrderAndTheHeartTakesOneOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shopList);
        // Chile comes first by its order "1" and, being down, shows the cross; Europe West is up
        // and shows the check mark.
        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(activity, 0, "Chile", R.drawable.delete_cross, R.drawable.ic_favorite_active);
        assertRow(activity, 1, "Europe West", R.drawable.checked_mark, R.drawable.ic_favorite_active);

        // On this screen a tap on the heart clears the flag in the database and drops the row from
        // the list, with a success toast.
        TestSupport.row(activity, 0).findViewById(R.id.flag_indicator).performClick();
        assertFalse(TestSupport.stored("Chile").isServerFavorite());
        assertEquals(1, list.getAdapter().getItemCount());
        assertRow(activity, 0, "Europe West", R.drawable.checked_mark, R.drawable.ic_favorite_active);
        assertEquals(activity.getString(R.string.server_favorite_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeListsEveryServerAndTheHeartMakesAFavourite() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.openHome(activity);
        assertSame(HomeFragment.class, activity.getActiveFragment().getClass());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shopList);
        // Home lists all three, US East last by its order "3", with the default heart.
        assertEquals(3, list.getAdapter().getItemCount());
        assertRow(activity, 2, "US East", R.drawable.checked_mark, R.drawable.ic_favorite_default);
        // A row that is not a favourite stays visible on Home.
        assertEquals(View.VISIBLE, TestSupport.row(activity, 2).getVisibility());

        TestSupport.row(activity, 2).findViewById(R.id.flag_indicator).performClick();
        // On Home the heart turns the flag on and the row stays, now with the active heart.
        assertTrue(TestSupport.stored("US East").isServerFavorite());
        assertRow(activity, 2, "US East", R.drawable.checked_mark, R.drawable.ic_favorite_active);
        assertEquals(activity.getString(R.string.server_favorite_success), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        TestSupport.idleFor(0);
        // Back on the favourites screen, which reads the database again, US East is now the third
        // favourite.
        assertSame(FavoriteFragment.class, activity.getActiveFragment().getClass());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.shopList)).getAdapter().getItemCount());
        assertRow(activity, 2, "US East", R.drawable.checked_mark, R.drawable.ic_favorite_active);
    }

    private static void assertRow(MainActivity activity, int position, String name, int status, int heart) {
        View row = TestSupport.row(activity, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.address)).getText().toString());
        // getCreatedFromResId tells which drawable resource each ImageView was given.
        assertEquals(status, shadowOf(((ImageView) row.findViewById(R.id.arrow_indicator)).getDrawable()).getCreatedFromResId());
        assertEquals(heart, shadowOf(((ImageView) row.findViewById(R.id.flag_indicator)).getDrawable()).getCreatedFromResId());
    }
}
