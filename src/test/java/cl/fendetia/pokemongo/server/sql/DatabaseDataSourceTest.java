/*
 * Runs DatabaseDataSource against the app's database under Robolectric. Each test seeds rows
 * through TestSupport.store, merges a list with insertServerAsList, and reads rows back by name.
 * setUp opens the source and tearDown closes it, so every query in a test runs between the two.
 * The first test checks what an existing name keeps after an update and what a new name starts
 * with. The second checks that Chile Soon! hands over to Chile only while Chile is not yet stored.
 */
package cl.fendetia.pokemongo.server.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cl.fendetia.pokemongo.server.TestSupport;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.remote.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The merge of a downloaded list into the stored servers, by name, which closes every cursor that
 * it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDataSourceTest {

    private DatabaseDataSource dbs;

    @Before
    public void setUp() throws Exception {
        dbs = new DatabaseDataSource(PokeGoServerApplication.getInstance());
        dbs.open();
    }

    @After
    public void tearDown() {
        dbs.close();
    }

    @Test
    public void anExistingNameKeepsItsIdAndFavouriteAndANewOneIsNoFavourite() throws Exception {
        TestSupport.store(TestSupport.server("Chile", true, "1"), true);
        // The row id is read before the merge so the assertion below can prove the row was updated
        // in place rather than deleted and inserted again.
        int id = dbs.getServerByName("Chile").getServerId();
        Server chile = TestSupport.server("Chile", false, "4");
        chile.setServerTime("11:00");
        Server newOne = TestSupport.server("Asia", true, "2");
        newOne.setServerFavorite(true);

        // The null entry must be skipped without error, and it adds no row: the count below stays
        // at two, the updated Chile plus the new Asia.
        dbs.insertServerAsList(new ArrayList<>(Arrays.asList(chile, null, newOne)));

        Server stored = dbs.getServerByName("Chile");
        assertEquals(id, (int) stored.getServerId());
        // The incoming Chile never sets a favourite, so true here can only come from the stored
        // row, while up, order and time take the incoming values.
        assertTrue(stored.isServerFavorite());
        assertFalse(stored.isServerIsUp());
        assertEquals("4", stored.getServerOrder());
        assertEquals("11:00", stored.getServerTime());
        // Asia was sent with its favourite set, yet a new name is stored without it.
        assertFalse(dbs.getServerByName("Asia").isServerFavorite());
        assertEquals(2, dbs.getServers().size());
        // A close-guard error that mentions CursorWindow means a cursor was left unclosed;
        // close-guard errors about anything else don't fail the test.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), open.getMessage().contains("CursorWindow"));
        }
    }

    @Test
    public void chileSoonGivesItsFavouriteToChileOnce() throws Exception {
        TestSupport.store(TestSupport.server("Chile Soon!", false, "1"), true);
        dbs.insertServerAsList(new ArrayList<>(Arrays.asList(TestSupport.server("Chile", true, "1"))));
        assertNull(dbs.getServerByName("Chile Soon!"));
        assertTrue(dbs.getServerByName("Chile").isServerFavorite());

        // Chile now already exists, so the same merge leaves the re-stored Chile Soon! row in
        // place.
        TestSupport.store(TestSupport.server("Chile Soon!", false, "1"), true);
        dbs.insertServerAsList(new ArrayList<>(Arrays.asList(TestSupport.server("Chile", true, "1"))));
        assertNotNull(dbs.getServerByName("Chile Soon!"));
    }
}
