/*
 * A plain mutable holder for one server. RemoteDataManager.parse fills the name, up flag, order
 * and time, and the stored form adds the id and the favourite flag. There is no validation and no
 * equals or hashCode, so two objects for the same server compare unequal.
 */
package cl.fendetia.pokemongo.server.remote;

/**
 * One game server as the status document and the local database describe it. The order is kept
 * as text and the favourite flag is local only: the status document never sets it.
 */
public class Server {

    /**
     * Boxed so it can be null; servers built by parse never get an id.
     */
    private Integer serverId;
    private String serverName;
    private String serverTime;
    private String serverOrder;
    private boolean serverFavorite;
    private boolean serverIsUp;

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getServerOrder() {
        return serverOrder;
    }

    public void setServerOrder(String serverOrder) {
        this.serverOrder = serverOrder;
    }

    public boolean isServerFavorite() {
        return serverFavorite;
    }

    public void setServerFavorite(boolean serverFavorite) {
        this.serverFavorite = serverFavorite;
    }

    public boolean isServerIsUp() {
        return serverIsUp;
    }

    public void setServerIsUp(boolean serverIsUp) {
        this.serverIsUp = serverIsUp;
    }
}
