/*
 * Narrows a server array to the entries whose names match a search query, using NormalizedMatcher
 * and keeping the original order.
 */
package cl.fendetia.pokemongo.server.utils;

import cl.fendetia.pokemongo.server.remote.Server;

import java.util.ArrayList;
import java.util.List;

public class ServerFilter {

    private NormalizedMatcher matcher;

    public ServerFilter() {
        matcher = new NormalizedMatcher();
    }

    /**
     * Returns a new array. An empty query splits into one empty word, which every name contains,
     * so all servers are kept.
     */
    public Server[] filter(Server[] servers, String query) {

        List<Server> result = new ArrayList<>();

        for (Server s : servers) {
            if (matchServer(s, query)) {
                result.add(s);
            }
        }

        return result.toArray(new Server[result.size()]);

    }

    private boolean matchServer(Server server, String query) {

        return matcher.contains(query, server.getServerName());

    }

}
