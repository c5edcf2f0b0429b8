/*
 * Turns the favourites screen into a list of every stored server through three hooks: the list is
 * read unfiltered, a tap on the heart flips the favourite flag both ways, and rows that are not
 * favourites stay visible.
 */
package cl.fendetia.pokemongo.server.fragment;

import android.view.View;

import cl.fendetia.pokemongo.server.remote.Server;
import cl.fendetia.pokemongo.server.sql.DatabaseDataSource;

import java.util.ArrayList;

/**
 * Lists every stored server. Its heart makes a server a favourite or takes it out again.
 */
public class HomeFragment extends FavoriteFragment {

    @Override
    protected ArrayList<Server> readServers(DatabaseDataSource dbs) {
        // getServers answers null for an empty table.
        ArrayList<Server> servers = dbs.getServers();
        // Never returns null, so callers need no null check.
        return servers != null ? servers : new ArrayList<Server>();
    }

    @Override
    protected boolean favoriteAfterTap(Server server) {
        return !server.isServerFavorite();
    }

    @Override
    protected int nonFavoriteVisibility() {
        return View.VISIBLE;
    }
}
