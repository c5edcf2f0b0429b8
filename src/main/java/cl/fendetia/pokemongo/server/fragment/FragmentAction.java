/*
 * Declares the search and reload calls that a list screen answers, as FavoriteFragment does.
 */
package cl.fendetia.pokemongo.server.fragment;

public interface FragmentAction {
        void searchQuery(String query);

        void setForceReload(boolean forceReload);
        void refreshLocalContent();
        void refreshRemoteContent();
}
