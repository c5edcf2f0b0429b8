/*
 * Builds and runs the side menu of MainActivity. It fills a list with a header, one menu item that
 * targets HomeFragment, and a divider, and shows them in the drawer's ListView through an inner
 * adapter. It keeps one menu item marked as the one that matches the active fragment. Tapping a
 * menu item marks it, closes the drawer and, CLICK_DELAY_MILLIS later, asks the activity to
 * replace the fragment with the item's target class. The mark is worked out again when the drawer
 * opens and on every fragment back stack change, since the object registers itself as the back
 * stack listener. The constructor looks its views up by id, so the activity's layout must already
 * be set.
 */
package cl.fendetia.pokemongo.server.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cl.fendetia.pokemongo.server.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawer implements FragmentManager.OnBackStackChangedListener {
    /**
     * The fragment switch is posted this many milliseconds after a tap, while the mark and close()
     * happen at once.
     */
    public static final int CLICK_DELAY_MILLIS = 250;

    private final MainActivity activity;
    private DrawerLayout drawerLayout;

    private FrameLayout drawerFrame;

    private LayoutInflater layoutInflater;
    private DrawerAdapter drawerAdapter;
    /**
     * Rows in display order. The adapter reads positions straight from this list, so the click
     * listener's position indexes it directly.
     */
    private List<DrawerItem> drawerItems = new ArrayList<>();

    public NavigationDrawer(final MainActivity activity) {
        this.activity = activity;
        inflateNavigationDrawer();
    }

    /**
     * The steps run in a fixed order: the items must exist before the adapter is built and set,
     * and the adapter must exist before setSelectedItem, which calls notifyDataSetChanged on it.
     */
    @SuppressLint("InflateParams")
    private void inflateNavigationDrawer() {
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Registers this object so that onBackStackChanged can re-mark the menu item after each
        // fragment change.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(this);

        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        addDrawerItems();

        drawerAdapter = new DrawerAdapter();

        drawerFrame = (FrameLayout) activity.findViewById(R.id.drawer_frame);
        final ListView drawerList = (ListView) activity.findViewById(R.id.drawer_list);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // mark active menu item
        final Fragment activeFragment = activity.getActiveFragment();
        // If no fragment is active yet, nothing is marked.
        if (activeFragment != null) {
            setSelectedItem(getDrawerItemByFragment(activeFragment));
        }
    }

    /**
     * The header comes first and the divider last, so the single menu item sits at position 1.
     */
    private void addDrawerItems() {
        final Resources res = activity.getResources();


        drawerItems.add(new DrawerHeader());
        // The icon goes through the DrawerMenuItem constructor, which wraps and mutates it. The
        // null theme argument loads the drawable without a theme.
        drawerItems.add(new DrawerMenuItem(ResourcesCompat.getDrawable(res, R.drawable.arrow_right, null), res.getString(R.string.home), HomeFragment.class));


        drawerItems.add(new DrawerDivider());
    }

    /**
     * Marks only the menu item that is identical (==) to selectedItem and clears every other one,
     * so a null argument clears every mark. Header and divider rows are skipped. The redraw then
     * shows the mark as each row's activated state.
     */
    private void setSelectedItem(final DrawerMenuItem selectedItem) {
        for (DrawerItem item : drawerItems) {
            if (item.getType() == DrawerItemType.MENU_ITEM) {
                DrawerMenuItem menuItem = (DrawerMenuItem) item;
                if (menuItem == selectedItem) {
                    menuItem.setSelected(true);
                } else {
                    menuItem.setSelected(false);
                }
            }
        }
        drawerAdapter.notifyDataSetChanged();
    }

    public void close() {
        drawerLayout.closeDrawer(drawerFrame);
    }

    public void open() {
        // Refreshes the mark from the active fragment before showing the drawer. With no active
        // fragment, or no matching item, every mark is cleared.
        setSelectedItem(getDrawerItemByFragment(activity.getActiveFragment()));
        drawerLayout.openDrawer(drawerFrame);
    }

    /**
     * Returns the first menu item whose target class equals the fragment's exact runtime class, so
     * a subclass of a target does not match. For example, an active HomeFragment returns the home
     * item. Returns null for a null fragment or when nothing matches.
     */
    private DrawerMenuItem getDrawerItemByFragment(final Fragment fragment) {
        if (fragment != null) {
            for (DrawerItem item : drawerItems) {
                if (item.getType() == DrawerItemType.MENU_ITEM) {
                    DrawerMenuItem menuItem = (DrawerMenuItem) item;
                    if (menuItem.getTargetFragmentClass() == fragment.getClass()) {
                        return menuItem;
                    }
                }
            }
        }
        return null;
    }

    public boolean isOpen() {
        return drawerLayout.isDrawerOpen(drawerFrame);
    }

    public void setDrawerLockMode() {
        // Keeps the drawer closed and stops the user from swiping it open; setDrawerUnlockMode
        // lifts this.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setDrawerUnlockMode() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private enum DrawerItemType {
        HEADER,
        MENU_ITEM,
        DIVIDER
    }

    /**
     * Each row kind reports its type and its layout. The adapter uses the type to decide whether a
     * recycled view fits.
     */
    private abstract class DrawerItem {
        public abstract DrawerItemType getType();
        public abstract int getLayoutResource();
    }

    private class DrawerHeader extends DrawerItem {

        @Override
        public DrawerItemType getType() {
            return DrawerItemType.HEADER;
        }

        @Override
        public int getLayoutResource() {
            return R.layout.drawer_header;
        }
    }

    private class DrawerDivider extends DrawerItem {

        @Override
        public DrawerItemType getType() {
            return DrawerItemType.DIVIDER;
        }

        @Override
        public int getLayoutResource() {
            return R.layout.drawer_divider;
        }
    }

    private class DrawerMenuItem extends DrawerItem {
        private String title;
        private Drawable icon;
        private Class<? extends Fragment> target;
        /**
         * Changed only through setSelectedItem. The adapter shows it as the row's activated state.
         */
        private boolean selected = false;

        public DrawerMenuItem(final Drawable icon, final String title, final Class<? extends Fragment> target) {
            this.title = title;
            this.target = target;

            // The wrapped drawable is mutated so that changes to it don't reach other users of the
            // same resource. Bounds are set on the drawable that was passed in, from its intrinsic
            // size.
            if (icon != null) {
                this.icon = DrawableCompat.wrap(icon);
                this.icon.mutate();
                final int h = icon.getIntrinsicHeight();
                final int w = icon.getIntrinsicWidth();
                icon.setBounds( 0, 0, w, h );
            }
        }

        @Override
        public DrawerItemType getType() {
            return DrawerItemType.MENU_ITEM;
        }

        @Override
        public int getLayoutResource() {
            return R.layout.drawer_item;
        }

        public String getTitle() {
            return title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public Class<? extends Fragment> getTargetFragmentClass() {
            return target;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private class DrawerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return drawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return drawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a row only while the list stays the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DrawerItem item = (DrawerItem) getItem(position);
            // A recycled view is reused only if its tag, the item it was first inflated for, has
            // the same row type. Otherwise a fresh layout is inflated and tagged. For example, a
            // divider view offered for the menu item's position is thrown away and drawer_item is
            // inflated.
            if (convertView == null || ((DrawerItem) convertView.getTag()).getType() != item.getType()) {
                convertView = layoutInflater.inflate(item.getLayoutResource(), null);
                convertView.setTag(item);
            }

            // Only menu rows take bound data. Header and divider layouts are shown as inflated.
            if (item.getType() == DrawerItemType.MENU_ITEM) {
                final DrawerMenuItem menuItem = (DrawerMenuItem) item;

                final TextView textView = (TextView) convertView.findViewById(R.id.text);
                textView.setText(menuItem.getTitle());
                textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), null, null, null);
                textView.setActivated(menuItem.isSelected());
            }

            return convertView;
        }
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Posts onto the main thread's looper, where the fragment replacement then runs.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            final DrawerItem item = drawerItems.get(position);
            // Taps on the header or the divider do nothing.
            if (item.getType() == DrawerItemType.MENU_ITEM) {
                final DrawerMenuItem menuItem = (DrawerMenuItem) item;

                // The runnable keeps the item captured at tap time, so the delayed switch targets
                // that item's fragment class.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.replaceFragment(menuItem.getTargetFragmentClass());
                    }
                }, CLICK_DELAY_MILLIS);

                setSelectedItem(menuItem);
                close();
            }
        }
    }

    /**
     * Called by the fragment manager after each back stack change. Unlike open(), it leaves the
     * old mark in place when no fragment is active.
     */
    @Override
    public void onBackStackChanged() {
        Fragment fragment = activity.getActiveFragment();
        if (fragment != null) {
            // A screen without an item clears the mark.
            setSelectedItem(getDrawerItemByFragment(fragment));
        }
    }
}
