/*
 * Hosts the app's screens in one content frame: a fresh start puts the favourites screen there,
 * and every later screen replaces it on the back stack. The action bar's home button toggles the
 * navigation drawer. The search box sends each change of its text to the active screen when that
 * screen implements FragmentAction. Back closes the drawer first, then lets a FavoriteFragment
 * consume it, and only then falls through to the default handling. onCreate also registers the
 * activity with the application object, so code outside it can reach the current instance.
 */
package cl.fendetia.pokemongo.server.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import cl.fendetia.pokemongo.server.fragment.FavoriteFragment;
import cl.fendetia.pokemongo.server.fragment.FragmentAction;
import cl.fendetia.pokemongo.server.utils.DialogHelper;

/**
 * Holds the screens in its content frame, the navigation drawer and the action bar's search box.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate after setContentView; onOptionsItemSelected and onBackPressed use it
     * without a null check, so neither may run before onCreate.
     */
    private NavigationDrawer navigationDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only on a fresh start: after a recreation the fragment manager restores the frame's
        // fragment itself, and replacing it would throw that restored screen away. commitNow makes
        // the fragment present before onCreate returns, so getActiveFragment answers at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, FavoriteFragment.newInstance())
                    .commitNow();
        }
        navigationDrawer = new NavigationDrawer(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PokeGoServerApplication.getInstance().setMainActivity(this);
    }

    /**
     * Whatever fragment sits in the content frame right now, or null if none has been committed
     * there.
     */
    public Fragment getActiveFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Puts a new instance of the given screen in the content frame, on the back stack.
     */
    public void replaceFragment(Class<? extends Fragment> fragmentClass) {
        Fragment fragment;
        try {
            // Reflection needs a public no-argument constructor; a class without one fails here,
            // wrapped as IllegalArgumentException, before any transaction starts.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        // addToBackStack lets Back pop this screen and bring the previous one back; commit is
        // asynchronous, so the new screen is in the frame only after the main looper has run.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void showErrorDownloadingData() {
        DialogHelper.showErrorDownloadingData(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves submit to the SearchView's own handling; filtering already happens
                // on every change of the text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty box is sent as null, the same value a collapse sends, so clearing the
                // text and closing the box both remove the filter.
                searchQuery(newText.isEmpty() ? null : newText);
                return true;
            }
        });
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing drops the filter so the active screen shows its whole list again.
                searchQuery(null);
                return true;
            }
        });
        return true;
    }

    private void searchQuery(String query) {
        Fragment fragment = getActiveFragment();
        // A screen that does not implement FragmentAction ignores the search.
        if (fragment instanceof FragmentAction) {
            ((FragmentAction) fragment).searchQuery(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer instead of navigating up.
            if (navigationDrawer.isOpen()) {
                navigationDrawer.close();
            } else {
                navigationDrawer.open();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getActiveFragment();
        // The drawer takes Back first. Otherwise a FavoriteFragment, or a subclass such as
        // HomeFragment since instanceof matches those too, may consume it by returning true; only
        // when it does not does the activity pop the back stack or finish.
        if (navigationDrawer.isOpen()) {
            navigationDrawer.close();
        } else if (!(fragment instanceof FavoriteFragment) || !((FavoriteFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
