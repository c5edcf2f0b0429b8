/*
 * Holds one parsed status document. Its fields are final, but getServers returns the list itself,
 * so a change a caller makes to it reaches every reader of the held document.
 */
package cl.fendetia.pokemongo.server.remote;

import java.util.ArrayList;

/**
 * The status document: when the status server last updated it, whether the servers that it no
 * longer lists are to be cleared, and the servers themselves.
 */
public class ServerInfo {

    private final String lastUpd;
    private final boolean clean;
    private final ArrayList<Server> servers;

    public ServerInfo(String lastUpd, boolean clean, ArrayList<Server> servers) {
        this.lastUpd = lastUpd;
        this.clean = clean;
        this.servers = servers;
    }

    public String getLastUpd() {
        return lastUpd;
    }

    public boolean isClean() {
        return clean;
    }

    public ArrayList<Server> getServers() {
        return servers;
    }
}
