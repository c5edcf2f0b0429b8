/*
 * Runs real downloads against a StatusServer on the configured port. Each test opens Home, calls
 * its refresh listener directly, then waits on the main looper for the outcome. The cases are a
 * good document stored and shown, failed downloads showing the error dialog with Retry loading
 * again, a screen left before its load ends, and a document missing a required field. tearDown
 * stops the server so the port is free for the next test.
 */
package cl.fendetia.pokemongo.server.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.TestSupport;
import cl.fendetia.pokemongo.server.app.MainActivity;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.fragment.FavoriteFragment;
import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import statusserver.StatusServer;

/**
 * Pulling a list down downloads the status document and stores it; a failed download shows
 * the error dialog, whose Retry loads again. A screen that is gone gets no load that ends later.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * Three servers with mixed up flags and times and "clean" false; Europe West is down with its
     * own time, which the first test reads back from storage.
     */
    private static final String DOCUMENT = "{\"last_upd\": \"15/12/2026 10:00\", \"clean\": false, \"servers\": ["
            + "{\"name\": \"Chile\", \"up\": true, \"order\": \"1\", \"time\": \"10:00\"},"
            + "{\"name\": \"Europe West\", \"up\": false, \"order\": \"2\", \"time\": \"09:58\"},"
            + "{\"name\": \"US East\", \"up\": true, \"order\": \"3\", \"time\": \"09:59\"}]}";

    private StatusServer statusServer;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.openHome(activity);
        list = (RecyclerView) activity.findViewById(R.id.shopList);
    }

    @After
    public void tearDown() {
        // Stays null in a test that never starts a server.
        if (statusServer != null) {
            statusServer.stop();
        }
    }

    @Test
    public void pullingDownStoresAndShowsTheDocument() throws Exception {
        statusServer = TestSupport.serve(DOCUMENT);
        SwipeRefreshLayout swipe = pullDown();
        // The count reaches three only after the worker thread ends and the main looper runs the
        // posted result.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        assertFalse(swipe.isRefreshing());
        assertEquals(3, TestSupport.storedServers().size());
        assertFalse(TestSupport.stored("Europe West").isServerIsUp());
        assertEquals("09:58", TestSupport.stored("Europe West").getServerTime());
        // The title shows the refresh time saved in preferences, while the document's last_upd is
        // checked separately on the held ServerInfo.
        String time = SharedPreferencesUtils.getStringPreference(activity, PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED);
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.server_date_updated) + " " + time, title.getText().toString());
        assertEquals("15/12/2026 10:00", RemoteDataManager.getInstance().getServerInfo().getLastUpd());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // No server runs yet, so the connection fails and the load ends in onError.
        SwipeRefreshLayout swipe = pullDown();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(activity.getString(R.string.error_downloading_data),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        // A second pull that fails too: its callback takes the place of the first one's.
        pullDown();
        // Waits for a dialog other than the first one, the one from the second failure.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The server starts before Retry, so the retried load succeeds.
        statusServer = TestSupport.serve(DOCUMENT);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Each callback the pulls registered has removed itself once its load ended, leaving the
        // list empty.
        assertTrue(ReflectionHelpers.<List<?>>getField(RemoteDataManager.getInstance(), "callbacks").isEmpty());
    }

    @Test
    public void aLoadThatEndsAfterTheScreenIsGoneDoesNotReachIt() throws Exception {
        statusServer = TestSupport.serve(DOCUMENT);
        pullDown();
        // Back pops Home while the download runs; the test then waits until the result is held.
        activity.onBackPressed();
        TestSupport.waitUntil(() -> RemoteDataManager.getInstance().getServerInfo() != null);
        assertEquals(FavoriteFragment.class, activity.getActiveFragment().getClass());
    }

    @Test
    public void aDocumentThatCannotBeReadIsAnError() throws Exception {
        // An entry without "name" makes parse throw, so nothing is stored and the error dialog
        // appears.
        statusServer = TestSupport.serve("{\"servers\": [{\"up\": true}]}");
        pullDown();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0, TestSupport.storedServers().size());
    }

    /** The pull that a user's swipe ends in: the layout's refresh listener is called. */
    private SwipeRefreshLayout pullDown() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing alone does not call the listener, so the test reads the private listener
        // field and calls it as a finished swipe would.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }
}
