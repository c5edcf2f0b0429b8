/*
 * Keeps a local SQLite copy of a server list and holds the SQL that builds a servers table and a
 * countries table, the latter seeded with a fixed list of names and two- and three-letter codes.
 * Callers construct the class, call open() to get a writable database, run reads or writes, and
 * finally call close(). insertServerAsList merges an incoming list into stored rows by server
 * name, so a favorite flag set on this device survives each refresh, then runs a one-time rename
 * step guarded by a shared-preference flag. All reads turn cursor rows into Server objects through
 * cursorToServer, which depends on a fixed column order.
 */
package cl.fendetia.pokemongo.server.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cl.fendetia.pokemongo.server.app.PokeGoServerApplication;
import cl.fendetia.pokemongo.server.remote.Server;
import cl.fendetia.pokemongo.server.utils.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Wraps one helper and, after open(), one writable database handle that every query and write
 * method uses; none of them opens the database on its own.
 */
public class DatabaseDataSource {

    /**
     * Table names used both in the create scripts and in every query, so renaming one here changes
     * the schema and all statements together.
     */
    public static final String SERVERS_TABLE_NAME = "servers";
    public static final String COUNTRIES_TABLE_NAME = "countries";

    /**
     * SQLite type names spliced into the create scripts; booleans such as status and favorite are
     * stored under the integer type as 0 or 1.
     */
    public static final String INTEGER = "integer";
    public static final String STRING = "text";

    /**
     * Preference key for the boolean that records whether fixChileanServer has already finished
     * its one-time change.
     */
    public static final String SERVER_WAS_FIXED = "server_was_fixed";

    /**
     * Builds the servers table with an autoincrement "_id" key and every other column declared not
     * null, so each insert must supply name, status, order, favorite and time; insertServer does
     * supply all five.
     */
    public static final String CREATE_SERVERS_SCRIPT =
            "create table " + SERVERS_TABLE_NAME + "(" +
                    ColumnServers.SERVER_ID + " " + INTEGER + " primary key autoincrement," +
                    ColumnServers.SERVER_NAME + " " + STRING + " not null," +
                    ColumnServers.SERVER_ESTATUS + " " + INTEGER + " not null," +
                    ColumnServers.SERVER_ORDER + " " + INTEGER + " not null," +
                    ColumnServers.SERVER_FAVORITE + " " + INTEGER + " not null," +
                    ColumnServers.SERVER_TIME + " " + STRING + " not null" +
                    ")";

    /**
     * Builds the countries table; its three text columns are not null and its key column is named
     * "_id" like the servers table.
     */
    public static final String CREATE_COUNTRIES_SCRIPT =
            "create table " + COUNTRIES_TABLE_NAME + "(" +
                    ColumnCountries.COUNTRY_ID + " " + INTEGER + " primary key autoincrement," +
                    ColumnCountries.COUNTRY_NAME + " " + STRING + " not null," +
                    ColumnCountries.COUNTRY_ISO2 + " " + STRING + " not null," +
                    ColumnCountries.COUNTRY_ISO3 + " " + STRING + " not null" +
                    ")";


    /**
     * Null until open() runs; any query or write before that fails with a NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Created once in the constructor and used by open() and close() to obtain and release the
     * database.
     */
    private DatabaseReaderDbHelper openHelper;

    /**
     * Column order for server queries. cursorToServer reads by position, so index 0 must stay the
     * id, 1 the name, 2 the time, 3 the order, 4 the favorite flag and 5 the status; reordering
     * this array breaks every read.
     */
    private static String [] serversColumns = new String[]{ColumnServers.SERVER_ID, ColumnServers.SERVER_NAME, ColumnServers.SERVER_TIME,
            ColumnServers.SERVER_ORDER, ColumnServers.SERVER_FAVORITE, ColumnServers.SERVER_ESTATUS};


    /**
     * Column names of the servers table; the id column is "_id", not "server_id".
     */
    public static class ColumnServers{
        public static final String SERVER_ID = "_id";
        public static final String SERVER_NAME = "server_name";
        public static final String SERVER_TIME = "server_time";
        public static final String SERVER_ORDER = "server_order";
        public static final String SERVER_FAVORITE = "server_favorite";
        public static final String SERVER_ESTATUS = "server_status";
    }



    /**
     * Column names of the countries table; the two code columns are named alpha_2 and alpha_3.
     */
    public static class ColumnCountries{
        public static final String COUNTRY_ID = "_id";
        public static final String COUNTRY_NAME = "name";
        public static final String COUNTRY_ISO2 = "alpha_2";
        public static final String COUNTRY_ISO3 = "alpha_3";
    }


    /**
     * One multi-row INSERT that seeds the countries table with name, two-letter code and
     * three-letter code for each row; ids come from autoincrement. Apostrophes inside names are
     * doubled, as in 'Cote d''Ivoire', which is SQL's escape for a quote within a literal, so any
     * row added here must follow the same rule or the whole statement fails to parse.
     */
    public static final String INSERT_COUNTRIES_SCRIPT =
            "INSERT INTO " + COUNTRIES_TABLE_NAME + " ("
                    + ColumnCountries.COUNTRY_NAME + ", "
                    + ColumnCountries.COUNTRY_ISO2 + ", "
                    + ColumnCountries.COUNTRY_ISO3 +
                    ") VALUES"
                    +
                    "    ('Afghanistan', 'af', 'afg')," +
                    "    ('Aland Islands', 'ax', 'ala')," +
                    "    ('Albania', 'al', 'alb')," +
                    "    ('Algeria', 'dz', 'dza')," +
                    "    ('American Samoa', 'as', 'asm')," +
                    "    ('Andorra', 'ad', 'and')," +
                    "    ('Angola', 'ao', 'ago')," +
                    "    ('Anguilla', 'ai', 'aia')," +
                    "    ('Antarctica', 'aq', '')," +
                    "    ('Antigua and Barbuda', 'ag', 'atg')," +
                    "    ('Argentina', 'ar', 'arg')," +
                    "    ('Armenia', 'am', 'arm')," +
                    "    ('Aruba', 'aw', 'abw')," +
                    "    ('Australia', 'au', 'aus')," +
                    "    ('Austria', 'at', 'aut')," +
                    "    ('Azerbaijan', 'az', 'aze')," +
                    "    ('Bahamas', 'bs', 'bhs')," +
                    "    ('Bahrain', 'bh', 'bhr')," +
                    "    ('Bangladesh', 'bd', 'bgd')," +
                    "    ('Barbados', 'bb', 'brb')," +
                    "    ('Belarus', 'by', 'blr')," +
                    "    ('Belgium', 'be', 'bel')," +
                    "    ('Belize', 'bz', 'blz')," +
                    "    ('Benin', 'bj', 'ben')," +
                    "    ('Bermuda', 'bm', 'bmu')," +
                    "    ('Bhutan', 'bt', 'btn')," +
                    "    ('Bolivia', 'bo', 'bol')," +
                    "    ('Bonaire, Sint Eustatius and Saba', 'bq', 'bes')," +
                    "    ('Bosnia and Herzegovina', 'ba', 'bih')," +
                    "    ('Botswana', 'bw', 'bwa')," +
                    "    ('Bouvet Island', 'bv', '')," +
                    "    ('Brazil', 'br', 'bra')," +
                    "    ('British Indian Ocean Territory', 'io', '')," +
                    "    ('Brunei Darussalam', 'bn', 'brn')," +
                    "    ('Bulgaria', 'bg', 'bgr')," +
                    "    ('Burkina Faso', 'bf', 'bfa')," +
                    "    ('Burundi', 'bi', 'bdi')," +
                    "    ('Cambodia', 'kh', 'khm')," +
                    "    ('Cameroon', 'cm', 'cmr')," +
                    "    ('Canada', 'ca', 'can')," +
                    "    ('Cape Verde', 'cv', 'cpv')," +
                    "    ('Cayman Islands', 'ky', 'cym')," +
                    "    ('Central African Republic', 'cf', 'caf')," +
                    "    ('Chad', 'td', 'tcd')," +
                    "    ('Chile', 'cl', 'chl')," +
                    "    ('China', 'cn', 'chn')," +
                    "    ('Christmas Island', 'cx', '')," +
                    "    ('Cocos (Keeling) Islands', 'cc', '')," +
                    "    ('Colombia', 'co', 'col')," +
                    "    ('Comoros', 'km', 'com')," +
                    "    ('Congo', 'cg', 'cog')," +
                    "    ('Congo, The Democratic Republic of the', 'cd', 'cod')," +
                    "    ('Cook Islands', 'ck', 'cok')," +
                    "    ('Costa Rica', 'cr', 'cri')," +
                    "    ('Cote d''Ivoire', 'ci', 'civ')," +
                    "    ('Croatia', 'hr', 'hrv')," +
                    "    ('Cuba', 'cu', 'cub')," +
                    "    ('Curacao', 'cw', 'cuw')," +
                    "    ('Cyprus', 'cy', 'cyp')," +
                    "    ('Czech Republic', 'cz', 'cze')," +
                    "    ('Denmark', 'dk', 'dnk')," +
                    "    ('Djibouti', 'dj', 'dji')," +
                    "    ('Dominica', 'dm', 'dma')," +
                    "    ('Dominican Republic', 'do', 'dom')," +
                    "    ('Ecuador', 'ec', 'ecu')," +
                    "    ('Egypt', 'eg', 'egy')," +
                    "    ('El Salvador', 'sv', 'slv')," +
                    "    ('Equatorial Guinea', 'gq', 'gnq')," +
                    "    ('Eritrea', 'er', 'eri')," +
                    "    ('Estonia', 'ee', 'est')," +
                    "    ('Ethiopia', 'et', 'eth')," +
                    "    ('Falkland Islands (Malvinas)', 'fk', 'flk')," +
                    "    ('Faroe Islands', 'fo', 'fro')," +
                    "    ('Fiji', 'fj', 'fji')," +
                    "    ('Finland', 'fi', 'fin')," +
                    "    ('France', 'fr', 'fra')," +
                    "    ('French Guiana', 'gf', 'guf')," +
                    "    ('French Polynesia', 'pf', 'pyf')," +
                    "    ('French Southern Territories', 'tf', '')," +
                    "    ('Gabon', 'ga', 'gab')," +
                    "    ('Gambia', 'gm', 'gmb')," +
                    "    ('Georgia', 'ge', 'geo')," +
                    "    ('Germany', 'de', 'deu')," +
                    "    ('Ghana', 'gh', 'gha')," +
                    "    ('Gibraltar', 'gi', 'gib')," +
                    "    ('Greece', 'gr', 'grc')," +
                    "    ('Greenland', 'gl', 'grl')," +
                    "    ('Grenada', 'gd', 'grd')," +
                    "    ('Guadeloupe', 'gp', 'glp')," +
                    "    ('Guam', 'gu', 'gum')," +
                    "    ('Guatemala', 'gt', 'gtm')," +
                    "    ('Guernsey', 'gg', 'ggy')," +
                    "    ('Guinea', 'gn', 'gin')," +
                    "    ('Guinea-Bissau', 'gw', 'gnb')," +
                    "    ('Guyana', 'gy', 'guy')," +
                    "    ('Haiti', 'ht', 'hti')," +
                    "    ('Heard Island and McDonald Islands', 'hm', '')," +
                    "    ('Holy See (Vatican City State)', 'va', 'vat')," +
                    "    ('Honduras', 'hn', 'hnd')," +
                    "    ('Hong Kong', 'hk', 'hkg')," +
                    "    ('Hungary', 'hu', 'hun')," +
                    "    ('Iceland', 'is', 'isl')," +
                    "    ('India', 'in', 'ind')," +
                    "    ('Indonesia', 'id', 'idn')," +
                    "    ('Iran, Islamic Republic of', 'ir', 'irn')," +
                    "    ('Iraq', 'iq', 'irq')," +
                    "    ('Ireland', 'ie', 'irl')," +
                    "    ('Isle of Man', 'im', 'imn')," +
                    "    ('Israel', 'il', 'isr')," +
                    "    ('Italy', 'it', 'ita')," +
                    "    ('Jamaica', 'jm', 'jam')," +
                    "    ('Japan', 'jp', 'jpn')," +
                    "    ('Jersey', 'je', 'jey')," +
                    "    ('Jordan', 'jo', 'jor')," +
                    "    ('Kazakhstan', 'kz', 'kaz')," +
                    "    ('Kenya', 'ke', 'ken')," +
                    "    ('Kiribati', 'ki', 'kir')," +
                    "    ('Korea, Democratic People''s Republic of', 'kp', 'prk')," +
                    "    ('Korea, Republic of', 'kr', 'kor')," +
                    "    ('Kuwait', 'kw', 'kwt')," +
                    "    ('Kyrgyzstan', 'kg', 'kgz')," +
                    "    ('Lao People''s Democratic Republic', 'la', 'lao')," +
                    "    ('Latvia', 'lv', 'lva')," +
                    "    ('Lebanon', 'lb', 'lbn')," +
                    "    ('Lesotho', 'ls', 'lso')," +
                    "    ('Liberia', 'lr', 'lbr')," +
                    "    ('Libyan Arab Jamahiriya', 'ly', 'lby')," +
                    "    ('Liechtenstein', 'li', 'lie')," +
                    "    ('Lithuania', 'lt', 'ltu')," +
                    "    ('Luxembourg', 'lu', 'lux')," +
                    "    ('Macao', 'mo', 'mac')," +
                    "    ('Macedonia, The former Yugoslav Republic of', 'mk', 'mkd')," +
                    "    ('Madagascar', 'mg', 'mdg')," +
                    "    ('Malawi', 'mw', 'mwi')," +
                    "    ('Malaysia', 'my', 'mys')," +
                    "    ('Maldives', 'mv', 'mdv')," +
                    "    ('Mali', 'ml', 'mli')," +
                    "    ('Malta', 'mt', 'mlt')," +
                    "    ('Marshall Islands', 'mh', 'mhl')," +
                    "    ('Martinique', 'mq', 'mtq')," +
                    "    ('Mauritania', 'mr', 'mrt')," +
                    "    ('Mauritius', 'mu', 'mus')," +
                    "    ('Mayotte', 'yt', 'myt')," +
                    "    ('Mexico', 'mx', 'mex')," +
                    "    ('Micronesia, Federated States of', 'fm', 'fsm')," +
                    "    ('Moldova, Republic of', 'md', 'mda')," +
                    "    ('Monaco', 'mc', 'mco')," +
                    "    ('Mongolia', 'mn', 'mng')," +
                    "    ('Montenegro', 'me', 'mne')," +
                    "    ('Montserrat', 'ms', 'msr')," +
                    "    ('Morocco', 'ma', 'mar')," +
                    "    ('Mozambique', 'mz', 'moz')," +
                    "    ('Myanmar', 'mm', 'mmr')," +
                    "    ('Namibia', 'na', 'nam')," +
                    "    ('Nauru', 'nr', 'nru')," +
                    "    ('Nepal', 'np', 'npl')," +
                    "    ('Netherlands', 'nl', 'nld')," +
                    "    ('New Caledonia', 'nc', 'ncl')," +
                    "    ('New Zealand', 'nz', 'nzl')," +
                    "    ('Nicaragua', 'ni', 'nic')," +
                    "    ('Niger', 'ne', 'ner')," +
                    "    ('Nigeria', 'ng', 'nga')," +
                    "    ('Niue', 'nu', 'niu')," +
                    "    ('Norfolk Island', 'nf', 'nfk')," +
                    "    ('Northern Mariana Islands', 'mp', 'mnp')," +
                    "    ('Norway', 'no', 'nor')," +
                    "    ('Oman', 'om', 'omn')," +
                    "    ('Pakistan', 'pk', 'pak')," +
                    "    ('Palau', 'pw', 'plw')," +
                    "    ('Palestinian Territory, Occupied', 'ps', 'pse')," +
                    "    ('Panama', 'pa', 'pan')," +
                    "    ('Papua New Guinea', 'pg', 'png')," +
                    "    ('Paraguay', 'py', 'pry')," +
                    "    ('Peru', 'pe', 'per')," +
                    "    ('Philippines', 'ph', 'phl')," +
                    "    ('Pitcairn', 'pn', 'pcn')," +
                    "    ('Poland', 'pl', 'pol')," +
                    "    ('Portugal', 'pt', 'prt')," +
                    "    ('Puerto Rico', 'pr', 'pri')," +
                    "    ('Qatar', 'qa', 'qat')," +
                    "    ('Reunion', 're', 'reu')," +
                    "    ('Romania', 'ro', 'rou')," +
                    "    ('Russian Federation', 'ru', 'rus')," +
                    "    ('Rwanda', 'rw', 'rwa')," +
                    "    ('Saint Barthelemy', 'bl', 'blm')," +
                    "    ('Saint Helena, Ascension and Tristan Da Cunha', 'sh', 'shn')," +
                    "    ('Saint Kitts and Nevis', 'kn', 'kna')," +
                    "    ('Saint Lucia', 'lc', 'lca')," +
                    "    ('Saint Martin (French Part)', 'mf', 'maf')," +
                    "    ('Saint Pierre and Miquelon', 'pm', 'spm')," +
                    "    ('Saint Vincent and The Grenadines', 'vc', 'vct')," +
                    "    ('Samoa', 'ws', 'wsm')," +
                    "    ('San Marino', 'sm', 'smr')," +
                    "    ('Sao Tome and Principe', 'st', 'stp')," +
                    "    ('Saudi Arabia', 'sa', 'sau')," +
                    "    ('Senegal', 'sn', 'sen')," +
                    "    ('Serbia', 'rs', 'srb')," +
                    "    ('Seychelles', 'sc', 'syc')," +
                    "    ('Sierra Leone', 'sl', 'sle')," +
                    "    ('Singapore', 'sg', 'sgp')," +
                    "    ('Sint Maarten (Dutch Part)', 'sx', 'sxm')," +
                    "    ('Slovakia', 'sk', 'svk')," +
                    "    ('Slovenia', 'si', 'svn')," +
                    "    ('Solomon Islands', 'sb', 'slb')," +
                    "    ('Somalia', 'so', 'som')," +
                    "    ('South Africa', 'za', 'zaf')," +
                    "    ('South Georgia and The South Sandwich Islands', 'gs', '')," +
                    "    ('South Sudan', 'ss', 'ssd')," +
                    "    ('Spain', 'es', 'esp')," +
                    "    ('Sri Lanka', 'lk', 'lka')," +
                    "    ('Sudan', 'sd', 'sdn')," +
                    "    ('Suriname', 'sr', 'sur')," +
                    "    ('Svalbard and Jan Mayen', 'sj', 'sjm')," +
                    "    ('Swaziland', 'sz', 'swz')," +
                    "    ('Sweden', 'se', 'swe')," +
                    "    ('Switzerland', 'ch', 'che')," +
                    "    ('Syrian Arab Republic', 'sy', 'syr')," +
                    "    ('Taiwan, Province of China', 'tw', '')," +
                    "    ('Tajikistan', 'tj', 'tjk')," +
                    "    ('Tanzania, United Republic of', 'tz', 'tza')," +
                    "    ('Thailand', 'th', 'tha')," +
                    "    ('Timor-Leste', 'tl', 'tls')," +
                    "    ('Togo', 'tg', 'tgo')," +
                    "    ('Tokelau', 'tk', 'tkl')," +
                    "    ('Tonga', 'to', 'ton')," +
                    "    ('Trinidad and Tobago', 'tt', 'tto')," +
                    "    ('Tunisia', 'tn', 'tun')," +
                    "    ('Turkey', 'tr', 'tur')," +
                    "    ('Turkmenistan', 'tm', 'tkm')," +
                    "    ('Turks and Caicos Islands', 'tc', 'tca')," +
                    "    ('Tuvalu', 'tv', 'tuv')," +
                    "    ('Uganda', 'ug', 'uga')," +
                    "    ('Ukraine', 'ua', 'ukr')," +
                    "    ('United Arab Emirates', 'ae', 'are')," +
                    "    ('United Kingdom', 'gb', 'gbr')," +
                    "    ('United States', 'us', 'usa')," +
                    "    ('United States Minor Outlying Islands', 'um', '')," +
                    "    ('Uruguay', 'uy', 'ury')," +
                    "    ('Uzbekistan', 'uz', 'uzb')," +
                    "    ('Vanuatu', 'vu', 'vut')," +
                    "    ('Venezuela, Bolivarian Republic of', 've', 'ven')," +
                    "    ('Viet Nam', 'vn', 'vnm')," +
                    "    ('Virgin Islands, British', 'vg', 'vgb')," +
                    "    ('Virgin Islands, U.S.', 'vi', 'vir')," +
                    "    ('Wallis and Futuna', 'wf', 'wlf')," +
                    "    ('Western Sahara', 'eh', 'esh')," +
                    "    ('Yemen', 'ye', 'yem')," +
                    "    ('Zambia', 'zm', 'zmb')," +
                    "    ('Zimbabwe', 'zw', 'zwe')";


    /**
     * Only builds the helper; no database is opened until open() is called.
     */
    public DatabaseDataSource(Context context) {
        openHelper = new DatabaseReaderDbHelper(context);
    }

    /**
     * Must run before any other method that touches the database, since they all use the handle
     * stored here.
     */
    public void open() throws SQLException {
        database = openHelper.getWritableDatabase();
    }
    /**
     * Closes through the helper, so the handle from open() should not be used afterwards unless
     * open() is called again.
     */
    public void close() {
        openHelper.close();
    }

    /**
     * Starts a transaction on the open database; pair each call with endTransaction().
     */
    public void beginTransaction(){
        database.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so everything written since
     * beginTransaction() is committed; no method here ends a transaction without committing.
     */
    public void endTransaction(){
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Merges an incoming server list into the table by name: a name already stored has its row
     * updated in place, and a new name gets a new row. Example: if the table holds "Chile" with id
     * 3 and favorite 1, and the incoming list has "Chile" as up with a new time, row 3 receives
     * the new time, status and order while keeping favorite 1. A null or empty list does nothing,
     * including no fix step.
     */
    public void insertServerAsList(ArrayList<Server> pServerList) {
        // Null or empty input skips both the merge and fixChileanServer.
        if(pServerList != null && pServerList.size() >= 1){
            for(int pointer = 0 ; pointer < pServerList.size() ; pointer++){
                Server remoteServer = pServerList.get(pointer);
                if(remoteServer != null){
                    // Lookup by exact name; if several rows share a name, getServerByName returns
                    // only the first, so only that one is updated.
                    Server localServer = getServerByName(remoteServer.getServerName());
                    // Only time, status and order are copied from the incoming server. The stored
                    // object keeps its own id and favorite flag, which updateServer then writes
                    // back unchanged.
                    if(localServer != null){
                        localServer.setServerTime(remoteServer.getServerTime());
                        localServer.setServerIsUp(remoteServer.isServerIsUp());
                        localServer.setServerOrder(remoteServer.getServerOrder());
                        updateServer(localServer);
                    }else{
                        // New rows always start as non-favorite, because insertServer writes 0 for
                        // the favorite column.
                        insertServer(remoteServer);
                    }
                }
            }
            // Runs after the whole list is merged, so a freshly inserted "Chile" row can already
            // be found and receive the copied favorite flag.
            fixChileanServer();
        }
    }

    /**
     * One-time step: deletes the row named "Chile Soon!" and moves its favorite flag onto the row
     * named "Chile". The preference flag is set only when the "Chile Soon!" row was found, so if
     * it is absent the check runs again on every later merge.
     */
    private void fixChileanServer(){
        // Reads through the application instance's context, so the application object must be
        // created before this runs; a missing preference counts as false.
        boolean serverWasFixed = SharedPreferencesUtils.getBooleanPreference(PokeGoServerApplication.getInstance().getApplicationContext(), SERVER_WAS_FIXED, false);
        if(!serverWasFixed){
            Server _localChileanServer = getServerByName("Chile Soon!");
            if(_localChileanServer != null){
                // Deletes by id, yet the in-memory object still holds its favorite flag, which is
                // read below after the row is gone.
                removeServer(_localChileanServer);

                // If no "Chile" row exists, the old row is still removed and the flag is still
                // set, so the favorite choice is lost and the step will not run again.
                Server newChileanServer = getServerByName("Chile");
                if(newChileanServer != null){
                    newChileanServer.setServerFavorite(_localChileanServer.isServerFavorite());
                    updateServer(newChileanServer);
                }

                // Set only after the removal, so a failure before this line leaves the step able
                // to run again on the next merge.
                SharedPreferencesUtils.setBooleanPreference(PokeGoServerApplication.getInstance().getApplicationContext(), SERVER_WAS_FIXED, true);

            }
        }
    }

    /**
     * Deletes every server not marked as favorite, for example before a fresh list is merged;
     * favorites remain and are updated by name when that list is merged.
     */
    public void cleanServersNoFavorites() {
        String selection = ColumnServers.SERVER_FAVORITE + " = ? ";
        String[] selectionArgs = new String[]{"0"};
        database.delete(SERVERS_TABLE_NAME, selection, selectionArgs);
    }



    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The status
     * boolean is stored as 1 for up and 0 for down.
     */
    public long insertServer(Server pServer) {
        ContentValues values = new ContentValues();
        values.put(ColumnServers.SERVER_NAME, pServer.getServerName());
        values.put(ColumnServers.SERVER_ESTATUS, pServer.isServerIsUp() ? 1 : 0);
        // The favorite flag of the passed Server is ignored here; a new row is always non-favorite
        // until updateServer sets it.
        values.put(ColumnServers.SERVER_FAVORITE, 0);
        values.put(ColumnServers.SERVER_ORDER, pServer.getServerOrder());
        values.put(ColumnServers.SERVER_TIME, pServer.getServerTime());
        return database.insert(SERVERS_TABLE_NAME, null , values);
    }

    /**
     * Deletes every row with this exact name and returns how many rows were removed.
     */
    public long removeServer(String pServerName){
        return database.delete(SERVERS_TABLE_NAME, ColumnServers.SERVER_NAME + " = ? ", new String[]{pServerName});
    }

    /**
     * Deletes by the server's id only, so the other fields of the object do not matter; returns
     * the number of rows removed.
     */
    public long removeServer(Server pServer){
        return database.delete(SERVERS_TABLE_NAME, ColumnServers.SERVER_ID + " = ? ", new String[]{String.valueOf(pServer.getServerId())});
    }

    /**
     * Writes every column except the id back to the row with the server's id and returns true only
     * if at least one row changed. A null server or a server without an id returns false and
     * touches nothing, so objects that were never read from the table, such as raw incoming ones,
     * cannot be saved this way.
     */
    public boolean updateServer(Server pServer){
        boolean returnValue = false;
        if(pServer != null && pServer.getServerId() != null){
            ContentValues values = new ContentValues();
            values.put(ColumnServers.SERVER_NAME, pServer.getServerName());
            values.put(ColumnServers.SERVER_ESTATUS, pServer.isServerIsUp() ? 1 : 0);
            values.put(ColumnServers.SERVER_FAVORITE, pServer.isServerFavorite() ? 1 : 0);
            values.put(ColumnServers.SERVER_ORDER, pServer.getServerOrder());
            values.put(ColumnServers.SERVER_TIME, pServer.getServerTime());
            // Matches on id, so a changed name is written to the same row rather than creating
            // another one.
            int resultUpdate = database.update(SERVERS_TABLE_NAME,values, ColumnServers.SERVER_ID + " = ?", new String[]{String.valueOf(pServer.getServerId())});
            if(resultUpdate > 0){
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Returns every stored server in the order the query yields them, with no sorting by the order
     * column. When the table is empty it returns null rather than an empty list, so callers must
     * check for null.
     */
    public ArrayList<Server> getServers(){

        String[] columns = new String[]{ColumnServers.SERVER_ID, ColumnServers.SERVER_NAME, ColumnServers.SERVER_TIME,
                ColumnServers.SERVER_ORDER, ColumnServers.SERVER_FAVORITE, ColumnServers.SERVER_ESTATUS};

        ArrayList<Server> servers = new ArrayList<Server>();
        // A null selection means no filter, so all rows are returned.
        Cursor cursor = database.query(SERVERS_TABLE_NAME, columns, null, null, null, null, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Server server = cursorToServer(cursor);
                servers.add(server);
                cursor.moveToNext();
            }
        }else{
            // The empty list built above is dropped; null is the result for an empty table.
            servers = null;
        }
        cursor.close();
        return servers;
    }

    /**
     * Returns only rows whose favorite column is 1. Unlike getServers, an empty result is an empty
     * list, not null.
     */
    public ArrayList<Server> getFavoritesServers(){

        String selection = ColumnServers.SERVER_FAVORITE + " = ? ";
        String[] selectionArgs = new String[]{"1"};

        String[] columns = new String[]{ColumnServers.SERVER_ID, ColumnServers.SERVER_NAME, ColumnServers.SERVER_TIME,
                ColumnServers.SERVER_ORDER, ColumnServers.SERVER_FAVORITE, ColumnServers.SERVER_ESTATUS};

        ArrayList<Server> servers = new ArrayList<Server>();
        // The flag is matched as the string "1"; SQLite compares it against the stored integer 1,
        // which is how insertServer and updateServer store true.
        Cursor cursor = database.query(SERVERS_TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Server server = cursorToServer(cursor);
                servers.add(server);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return servers;
    }


    /**
     * Returns rows whose favorite column is 0, the same rows cleanServersNoFavorites would delete;
     * an empty result is an empty list.
     */
    public ArrayList<Server> getNoFavoritesServers(){

        String selection = ColumnServers.SERVER_FAVORITE + " = ? ";
        String[] selectionArgs = new String[]{"0"};

        ArrayList<Server> servers = new ArrayList<Server>();
        Cursor cursor = database.query(SERVERS_TABLE_NAME, serversColumns, selection, selectionArgs, null, null, null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Server server = cursorToServer(cursor);
                servers.add(server);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return servers;
    }

    /**
     * Returns the first row whose name matches exactly, or null when the name is null or no row
     * matches. insertServerAsList uses this to decide between updating and inserting.
     */
    public Server getServerByName(String pServerName){
        Server server = null;
        if(pServerName != null){
            String selection = ColumnServers.SERVER_NAME + " = ? ";
            String[] selectionArgs = new String[]{pServerName + ""};
            Cursor cursor = database.query(SERVERS_TABLE_NAME, serversColumns, selection, selectionArgs, null, null, null);
            // Only the first matching row is read; any further rows with the same name are
            // ignored.
            if(cursor.getCount() > 0){

                cursor.moveToFirst();
                server = cursorToServer(cursor);
            }
            // Closed in both branches, but only after reading, because the Server copies its
            // values out of the cursor before this line.
            cursor.close();
        }
        return server;
    }



    /**
     * Builds a Server from the cursor's current row by column position, so the query must use the
     * order in serversColumns. The cursor is not moved or closed here; the calling loop does that.
     */
    private Server cursorToServer(Cursor cursor) {
        Server server = new Server();
        server.setServerId(cursor.getInt(0));
        server.setServerName(cursor.getString(1));
        server.setServerTime(cursor.getString(2));
        // The order column is declared integer but read here as a string, so a stored 3 comes back
        // as the text "3".
        server.setServerOrder(cursor.getString(3));
        // Only the exact value 1 counts as favorite; 0 or any other stored number reads as false.
        server.setServerFavorite(cursor.getInt(4) == 1);
        // Same rule for status: 1 means up, and any other number, such as 0, means down.
        server.setServerIsUp(cursor.getInt(5) == 1);
        return server;
    }

}
