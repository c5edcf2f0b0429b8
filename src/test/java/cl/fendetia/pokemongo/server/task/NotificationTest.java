/*
 * Drives the app's push handling end to end under Robolectric. Each test serves a JSON status
 * document on the local status port, broadcasts the push message intent, and waits until the check
 * records its update time in shared preferences. It then reads the posted notifications from
 * Robolectric's shadow NotificationManager and the stored rows through TestSupport. The document
 * must be served before the broadcast, since the check downloads it as soon as the message
 * arrives. tearDown stops the server so that the next test can bind the same port.
 */
package cl.fendetia.pokemongo.server.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cl.fendetia.pokemongo.server.TestSupport;
import cl.fendetia.pokemongo.server.app.MainActivity;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import statusserver.StatusServer;

/**
 * A push message starts the background check, which notifies when a favourite went up or
 * down.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private PokeGoServerApplication application;
    /**
     * Set by the tests that call TestSupport.serve; the test that runs its own slow server leaves
     * it null, which is why tearDown checks for null.
     */
    private StatusServer statusServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        application = PokeGoServerApplication.getInstance();
        // The tests below treat Chile and Europe West as favourites and Asia as no favourite, with
        // all three seeded as up.
        TestSupport.store(TestSupport.server("Chile", true, "1"), true);
        TestSupport.store(TestSupport.server("Europe West", true, "2"), true);
        TestSupport.store(TestSupport.server("Asia", true, "3"), false);
    }

    @After
    public void tearDown() {
        if (statusServer != null) {
            statusServer.stop();
        }
    }

    @Test
    public void aFavouriteThatWentDownIsNotified() throws Exception {
        // Both favourites go down while Asia stays up, yet only one notification is expected, with
        // the generic title and text checked below.
        statusServer = TestSupport.serve(document(false, false, true));
        deliverPushMessage();

        List<android.app.Notification> posted = notifications();
        assertEquals(1, posted.size());
        android.app.Notification notification = posted.get(0);
        assertEquals(application.getString(R.string.app_name), notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(application.getString(R.string.notify_servers_updated), notification.extras.getString(android.app.Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        assertFalse(TestSupport.stored("Chile").isServerIsUp());
        assertTrue(TestSupport.stored("Chile").isServerFavorite());
        // deliverPushMessage cleared this value before the broadcast, so a non-null value proves
        // that the check ran to its end.
        assertNotNull(SharedPreferencesUtils.getStringPreference(application, PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED));
    }

    @Test
    public void noFavouriteChangedOrTheSwitchOffPostsNothing() throws Exception {
        // Only Asia, which is no favourite, goes down: nothing is posted, but its row is still
        // updated.
        statusServer = TestSupport.serve(document(true, true, false));
        deliverPushMessage();
        assertEquals(0, notifications().size());
        assertFalse(TestSupport.stored("Asia").isServerIsUp());

        statusServer.stop();
        statusServer = TestSupport.serve(document(false, false, true));
        // With this switch off, a favourite going down posts nothing, while the row is still
        // stored as down.
        SharedPreferencesUtils.setBooleanPreference(application, "example_switch", false);
        deliverPushMessage();
        assertEquals(0, notifications().size());
        assertFalse(TestSupport.stored("Chile").isServerIsUp());
    }

    @Test
    public void aCleanDocumentClearsTheServersThatAreNoFavourites() throws Exception {
        // The clean document lists only Chile. Asia, unlisted and no favourite, is removed, while
        // Europe West stays as a favourite although unlisted, which leaves two rows.
        statusServer = TestSupport.serve("{\"clean\": true, \"servers\": ["
                + "{\"name\": \"Chile\", \"up\": true, \"order\": \"1\", \"time\": \"11:00\"}]}");
        deliverPushMessage();
        assertNull(TestSupport.stored("Asia"));
        assertTrue(TestSupport.stored("Europe West").isServerFavorite());
        assertEquals(2, TestSupport.storedServers().size());
    }

    @Test
    public void aSecondMessageDuringACheckStartsNoSecondDownload() throws Exception {
        final AtomicInteger downloads = new AtomicInteger();
        final byte[] body = document(false, false, true).getBytes(StandardCharsets.UTF_8);
        // Binds the port the app downloads from. The context "/" answers any path, and each
        // request is counted and delayed by 300 ms, so the second broadcast arrives while the
        // first download is still running.
        HttpServer slowServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TestSupport.statusPort()), 0);
        slowServer.createContext("/", exchange -> {
            downloads.incrementAndGet();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        slowServer.start();
        try {
            // The first broadcast is sent without clearing the update time; deliverPushMessage
            // then clears it, sends the second message and waits until a check has stored it.
            application.sendBroadcast(pushMessage());
            deliverPushMessage();
        } finally {
            // Stopping in finally frees the port even when the wait fails, so later tests can bind
            // it.
            slowServer.stop(0);
        }
        // One download and one notification show that the second message did not start a second
        // check.
        assertEquals(1, downloads.get());
        assertEquals(1, notifications().size());
    }

    /** Delivers the push service's message intent and waits until the check has stored its time. */
    private void deliverPushMessage() throws InterruptedException {
        // Clearing first means the wait below can't succeed on a value left by an earlier run.
        SharedPreferencesUtils.setStringPreference(application, PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED, null);
        application.sendBroadcast(pushMessage());
        TestSupport.waitUntil(() -> SharedPreferencesUtils.getStringPreference(application, PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED) != null);
    }

    private Intent pushMessage() {
        // The push service's message action, addressed to this app by a category equal to its
        // package name.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(application.getPackageName());
    }

    private List<android.app.Notification> notifications() {
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Builds a status document whose orders 1 to 3 match the seeded rows; only the up flags vary
     * between tests.
     */
    private static String document(boolean chileUp, boolean europeWestUp, boolean asiaUp) {
        return "{\"last_upd\": \"15/12/2026 11:00\", \"clean\": false, \"servers\": ["
                + "{\"name\": \"Chile\", \"up\": " + chileUp + ", \"order\": \"1\", \"time\": \"11:00\"},"
                + "{\"name\": \"Europe West\", \"up\": " + europeWestUp + ", \"order\": \"2\", \"time\": \"11:00\"},"
                + "{\"name\": \"Asia\", \"up\": " + asiaUp + ", \"order\": \"3\", \"time\": \"11:00\"}]}";
    }
}
