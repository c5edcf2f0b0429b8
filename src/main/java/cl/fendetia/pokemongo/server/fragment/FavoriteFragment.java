/*
 * Lists the favourite servers stored in the local database in a RecyclerView, sorted by each
 * server's order text and narrowed by the current search query. refreshLocalContent reads the
 * database only while the dirty flag is set, rebuilds allServer and filteredServer, and redraws;
 * searchQuery filters allServer into filteredServer. A swipe to refresh asks RemoteDataManager for
 * new data, and the callback stores the update time, writes the downloaded servers to the database
 * and reloads. Tapping a row's heart saves the flag from favoriteAfterTap and reloads. The
 * protected hooks readServers, favoriteAfterTap and nonFavoriteVisibility decide which servers
 * appear and how a tap and a non-favourite row behave.
 */
package cl.fendetia.pokemongo.server.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cl.fendetia.pokemongo.server.app.MainFragment;
import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.app.R;
import cl.fendetia.pokemongo.server.remote.RemoteDataManager;
import cl.fendetia.pokemongo.server.remote.Server;
import cl.fendetia.pokemongo.server.remote.ServerInfo;
import cl.fendetia.pokemongo.server.sql.DatabaseDataSource;
import cl.fendetia.pokemongo.server.utils.DateUtils;
import cl.fendetia.pokemongo.server.utils.ServerFilter;
import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class FavoriteFragment extends MainFragment implements FragmentAction {

    /**
     * Every server read on the last reload, sorted in place by sortByOrder. It is null until the
     * first reload, which searchQuery checks.
     */
    private Server[] allServer;





    private TextView title;
    /**
     * The server whose heart was tapped most recently.
     */
    private Server favoriteServer = null;
    /**
     * This is the array the adapter reads. It is either allServer itself or a filtered result of
     * queryText.
     */
    private Server[] filteredServer;

    private String queryText;
    /**
     * Gate for refreshLocalContent. The database is read only while this is true, and each reload
     * sets it back to false.
     */
    private boolean dirty = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ServerFilter serverFilter = new ServerFilter();

    private final ServerAdapter serverAdapter = new ServerAdapter();


    public FavoriteFragment() {
        // Required empty public constructor
    }


    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_server_info, container, false);

        // The title first shows the last-update text from RemoteDataManager's server info, if one
        // is loaded. The forced refreshLocalContent below then replaces it with the stored update
        // time.
        title = (TextView) v.findViewById(android.support.design.R.id.title);
        ServerInfo serverInfo = RemoteDataManager.getInstance().getServerInfo();
        if (serverInfo != null) {
            title.setText(serverInfo.getLastUpd() != null ? serverInfo.getLastUpd() : "");
        }

        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.shopList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(serverAdapter);

        setHasOptionsMenu(true);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshRemoteContent();

                    }
                }
        );

        // Loads and sorts now so filteredServer exists before the RecyclerView asks getItemCount.
        dirty = true;
        refreshLocalContent();

        return v;
    }

    /**
     * Opens a data source, reads through readServers and closes it. If the open throws, the trace
     * is printed and the read still runs.
     */
    private ArrayList<Server> loadFromDatabase() {
        DatabaseDataSource dbs = new DatabaseDataSource(PokeGoServerApplication.getInstance().getApplicationContext());
        try {
            dbs.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        ArrayList<Server> remoteServers = readServers(dbs);
        dbs.close();
        return remoteServers;
    }

    /**
     * The servers that this screen lists: the favourites.
     */
    protected ArrayList<Server> readServers(DatabaseDataSource dbs) {
        return dbs.getFavoritesServers();
    }

    /**
     * The favourite flag that a tap on the heart gives: here it always takes the server out.
     */
    protected boolean favoriteAfterTap(Server server) {
        return false;
    }

    /**
     * How a non-favourite row shows: hidden on this screen.
     */
    protected int nonFavoriteVisibility() {
        return View.GONE;
    }

    /**
     * Writes every server of the last download into the database. It is called only from the
     * download callback, once the server info exists.
     */
    private void updateDatabase() {
        DatabaseDataSource dbs = new DatabaseDataSource(PokeGoServerApplication.getInstance().getApplicationContext());
        try {
            dbs.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        dbs.insertServerAsList(RemoteDataManager.getInstance().getServerInfo().getServers());
        dbs.close();
    }

    @Override
    public void setForceReload(boolean forceReload) {
        this.dirty = forceReload;
    }

    @Override
    public void refreshLocalContent() {
        if (dirty) {
            String localTime = SharedPreferencesUtils.getStringPreference(PokeGoServerApplication.getInstance().getApplicationContext(), PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED);
            // With no stored time, the title shows only the label followed by a space.
            if (localTime == null || localTime.isEmpty()) {
                localTime = "";
            }
            String lastUpdate = getString(R.string.server_date_updated);
            title.setText(lastUpdate + " " + localTime);
            ArrayList<Server> remoteServers = loadFromDatabase();

            allServer = remoteServers.toArray(new Server[remoteServers.size()]);
            filteredServer = allServer;
            // filteredServer is the same array as allServer here, so the in-place sort also orders
            // allServer, which searchQuery then filters.
            sortByOrder();
            // Reapplies the remembered query so that a reload keeps the user's filter. While
            // queryText is null, the whole list stays.
            searchQuery(queryText);
            serverAdapter.notifyDataSetChanged();
            dirty = false;
        }
    }

    @Override
    public void refreshRemoteContent() {
        final RemoteDataManager rmd = RemoteDataManager.getInstance();
        rmd.setLoadFromCache(false);

        // A failed load leaves its callback for the error dialog's Retry; a new pull replaces it.
        rmd.removeCallback(remoteDataManagerCallback);
        // On success the order matters. The update time is stored and shown first, then the
        // downloaded servers are written, and only after that is dirty set and the list reloaded,
        // so the reload reads the new rows.
        remoteDataManagerCallback = new RemoteDataManager.Callback() {
            @Override
            public void onDataLoaded() {
                setLocaltimeUpdated();
                updateDatabase();
                dirty = true;
                refreshLocalContent();

                // Flags the application so that other screens know the data changed.
                PokeGoServerApplication.getInstance().setForceReload(true);

                mSwipeRefreshLayout.setRefreshing(false);
                // The callback removes itself after one success, so a later load doesn't run it
                // again.
                rmd.removeCallback(remoteDataManagerCallback);
            }

            @Override
            protected void onError() {
                mSwipeRefreshLayout.setRefreshing(false);
                getMainActivity().showErrorDownloadingData();
            }
        };
        rmd.addCallback(remoteDataManagerCallback);


        rmd.load();
    }

    /**
     * The callback of the latest pull, null before the first one. It is removed on the next pull,
     * after a success and in onDestroy.
     */
    private RemoteDataManager.Callback remoteDataManagerCallback;

    /**
     * Stores the current local time under SHARED_PREFS_REMOTE_UPDATED, where refreshLocalContent
     * reads it, and shows it in the title at once.
     */
    private void setLocaltimeUpdated() {
        String localTime = DateUtils.getLocaltime();
        SharedPreferencesUtils.setStringPreference(PokeGoServerApplication.getInstance().getApplicationContext(), PokeGoServerApplication.SHARED_PREFS_REMOTE_UPDATED, localTime);

        String lastUpdate = getString(R.string.server_date_updated);
        title.setText(lastUpdate + " " + localTime);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load that ends after the screen is gone must not reach it.
        RemoteDataManager.getInstance().removeCallback(remoteDataManagerCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sorts filteredServer in place by serverOrder, ignoring case. A null server, or one with a
     * null name or order, sorts before every complete server, and two such servers compare equal.
     * For example, the orders "b", null and "A" sort as null, "A", "b".
     */
    private void sortByOrder() {
        Arrays.sort(filteredServer, new Comparator<Server>() {
            @Override
            public int compare(final Server s1, final Server s2) {
                if (s1 == null || s1.getServerName() == null || s1.getServerOrder() == null) {
                    return s2 == null || s2.getServerName() == null || s2.getServerOrder() == null ? 0 : -1;
                }
                if (s2 == null || s2.getServerName() == null || s2.getServerOrder() == null) {
                    return 1;
                }

                return s1.getServerOrder().compareToIgnoreCase(s2.getServerOrder());
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void searchQuery(@Nullable String query) {
        // Ignored until the first database load. A null query restores the full list, and
        // queryText keeps the query for the reloads that follow.
        if (allServer != null) {
            queryText = query;
            if (query == null) {
                filteredServer = allServer;
            } else {
                filteredServer = serverFilter.filter(allServer, query);
            }
            serverAdapter.notifyDataSetChanged();
        }
    }



    public boolean onBackPressed() {
        return false;
    }


    /**
     * Binds filteredServer[position] to an item_server row. It reads the field on every call, so
     * reassigning filteredServer and then notifying is enough to show a new list.
     */
    private class ServerAdapter extends RecyclerView.Adapter {

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView address;
            TextView distance;
            ImageView statusIcon;
            ImageView favoriteIcon;


            public ViewHolder(View itemView) {
                super(itemView);

                address = ((TextView)itemView.findViewById(R.id.address));
                distance = ((TextView)itemView.findViewById(R.id.distance));
                statusIcon = ((ImageView)itemView.findViewById(R.id.arrow_indicator));
                favoriteIcon = ((ImageView)itemView.findViewById(R.id.flag_indicator));
            }
        }


        final DecimalFormat decimalFormat = new DecimalFormat("#.##");


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater(null).inflate(R.layout.item_server, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder)viewHolder;
            Server server = filteredServer[position];

            String serverName;
            if (server.getServerName() == null) {
                serverName = "";
            } else {
                serverName = server.getServerName();
            }
            // Names are rendered as HTML, so tags in a name format the text instead of being
            // shown.
            holder.address.setText(Html.fromHtml(serverName));

            String serverTime;
            if (server.getServerTime() == null) {
                serverTime = "";
            } else {
                serverTime = server.getServerTime();
            }
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(serverTime);

            // Tapping the heart sets the favorite flag that favoriteAfterTap gives and saves it. On
            // success it reloads the list and flags other screens to reload.
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The listener keeps the position from bind time and looks the server up in
                    // filteredServer when tapped.
                    favoriteServer = filteredServer[position];
                    favoriteServer.setServerFavorite(favoriteAfterTap(favoriteServer));

                    DatabaseDataSource dbs = new DatabaseDataSource(PokeGoServerApplication.getInstance().getApplicationContext());
                    try {
                        dbs.open();
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                    boolean result = dbs.updateServer(favoriteServer);
                    dbs.close();

                    // Only a successful update reloads the list, flags the application and shows
                    // the toast.
                    if (result) {
                        dirty = true;

                        refreshLocalContent();

                        PokeGoServerApplication.getInstance().setForceReload(true);
                        Toast.makeText(PokeGoServerApplication.getInstance().getApplicationContext(), R.string.server_favorite_success, Toast.LENGTH_LONG).show();

                    }


                }
            });



            // A row with an empty name gets blank status and heart images and skips the favourite
            // handling below.
            if (serverName == null || serverName.length() <= 0) {

                holder.statusIcon.setImageResource(R.drawable.blank_pixel);
                holder.favoriteIcon.setImageResource(R.drawable.blank_pixel);
            } else {
                // Shows a check when the server is up and a cross otherwise.
                if (server.isServerIsUp()) {
                    holder.statusIcon.setImageResource(R.drawable.checked_mark);
                } else {
                    holder.statusIcon.setImageResource(R.drawable.delete_cross);
                }
                // Non-favorites take nonFavoriteVisibility: hidden with GONE here rather than
                // removed, so they still count in getItemCount and keep their positions.
                if (server.isServerFavorite()) {
                    holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_active);
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                    holder.itemView.setVisibility(nonFavoriteVisibility());
                }
            }

        }

        @Override
        public int getItemCount() {
            return filteredServer.length;
        }
    }
}
