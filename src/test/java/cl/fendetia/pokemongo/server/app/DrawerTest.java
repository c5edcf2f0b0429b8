/*
 * Builds MainActivity on a clean state and drives the drawer as a user does: clicks on the home
 * menu item, item clicks on the drawer list, and frame-by-frame settling through
 * TestSupport.settle. The first test follows opening Home and coming back with Back; the second
 * covers both ways of closing an open drawer.
 */
package cl.fendetia.pokemongo.server.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.TestSupport;
import cl.fendetia.pokemongo.server.fragment.FavoriteFragment;
import cl.fendetia.pokemongo.server.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The drawer opens from the action bar, "Home" replaces the screen after 250 ms, the mark
 * follows the active screen, and Back closes the drawer before it leaves a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity activity;
    private DrawerLayout drawerLayout;
    private ListView drawerList;

    @Before
    public void setUp() {
        TestSupport.reset();
        // setup runs create, start and resume, so the favourites screen is in place before each
        // test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerList = (ListView) activity.findViewById(R.id.drawer_list);
    }

    @Test
    public void homeOpensFromTheDrawerAndBackReturns() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.settle(activity);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        ListAdapter adapter = drawerList.getAdapter();
        // Three entries with Home at position 1, not activated while the favourites screen is
        // shown.
        assertEquals(3, adapter.getCount());
        assertEquals(activity.getString(R.string.home), ((TextView) adapter.getView(1, null, drawerList)).getText().toString());
        assertFalse(adapter.getView(1, null, drawerList).isActivated());

        View drawerFrame = activity.findViewById(R.id.drawer_frame);
        drawerList.performItemClick(null, 1, 1);
        // After one 16 ms frame the drawer has started closing but the screen is unchanged, so the
        // replacement waits for the delay.
        TestSupport.settle(activity, 16);
        assertTrue(drawerFrame.getLeft() < 0);
        assertSame(FavoriteFragment.class, activity.getActiveFragment().getClass());
        // A full second lets the delay pass and the replacement commit; the Home entry is now the
        // activated one.
        TestSupport.settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertSame(HomeFragment.class, activity.getActiveFragment().getClass());
        assertTrue(adapter.getView(1, null, drawerList).isActivated());

        activity.onBackPressed();
        // The back stack pop is posted, so the looper runs once before the check.
        TestSupport.idleFor(0);
        assertSame(FavoriteFragment.class, activity.getActiveFragment().getClass());
        assertFalse(adapter.getView(1, null, drawerList).isActivated());
    }

    @Test
    public void homeButtonAndBackCloseAnOpenDrawer() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.settle(activity);
        // A second home click on the open drawer closes it again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));

        TestSupport.openHome(activity);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestSupport.settle(activity);
        // With the drawer open, Back only closes it; Home stays the active screen.
        activity.onBackPressed();
        TestSupport.settle(activity);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertSame(HomeFragment.class, activity.getActiveFragment().getClass());
    }
}
