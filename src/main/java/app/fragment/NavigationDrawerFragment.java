/*
 * Navigation drawer whose ListView shows titles and icons from the subclass through a
 * NavigationDrawerAdapter. The host activity must implement NavigationDrawerCallbacks, which
 * onAttach enforces. onCreateView builds the list with an empty adapter, and onViewCreated then
 * creates the DrawerLayout, fills the items and sets the highlighted row. Every row tap goes
 * through selectItem, which records the position, checks the row, closes the drawer, tells the
 * host and updates the adapter. The selected position survives recreation through the saved state
 * bundle. A shared preference flag records whether the drawer has ever been opened; on a fresh
 * start before that, the drawer opens by itself.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tools.apps.filemanager.R;

import app.artwork.MusicPreferences;
import app.artwork.ThemeColors;
import app.lists.NavigationDrawerAdapter;

public abstract class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener {

    public NavigationDrawerAdapter adapter;
    /**
     * Filled only by setupListBackground; getActionBar returns null while it is null.
     */
    private Activity activity;
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private ListView listView;
    /**
     * True only when onCreate received a saved state bundle; it suppresses the automatic drawer
     * opening and picks the restored highlight.
     */
    private boolean hasSavedState;
    /**
     * In-memory copy of the "navigation_drawer_learned" preference, set once the user opens the
     * drawer.
     */
    private boolean drawerLearned;

    private int selectedPosition = 0;

    /**
     * Also captures the host activity. It runs from onCreateView when the activity is present, and
     * otherwise from onActivityCreated.
     */
    private void setupListBackground() {
        activity = getActivity();
        if (hasBackground()) {
            listView.setBackgroundResource(MusicPreferences.getMusicInstance(activity).getDrawerBackground(hasBackground()));
        }
    }

    /**
     * Every step is null-checked, so it works before the drawer exists or after detach. Example:
     * position 2 stores 2, checks row 2, closes the drawer, reports 2 to the host and highlights 2
     * in the adapter.
     */
    static void selectItem(NavigationDrawerFragment drawerFragment, int position) {
        drawerFragment.selectedPosition = position;
        if (drawerFragment.listView != null) {
            drawerFragment.listView.setItemChecked(position, true);
        }
        if (drawerFragment.drawerLayout != null) {
            drawerFragment.drawerLayout.closeDrawer(Gravity.START);
        }
        if (drawerFragment.callbacks != null) {
            drawerFragment.callbacks.onNavigationDrawerItemSelected(position);
        }
        if (drawerFragment.adapter != null) {
            drawerFragment.adapter.setSelectedPosition(position);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skipped when onCreateView already ran setupListBackground.
        if (activity == null) {
            setupListBackground();
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback interface fails at attach time with a
        // clearer message.
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            // Reads 0 if the key is missing, matching the field's default.
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            hasSavedState = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        if (ThemeColors.getInstance().modified) {
            root = inflater.inflate(R.layout.fragment_navigation_drawer_dark, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_navigation_drawer_light, container, false);
        }
        // These layouts hold the storage drawer's list and rows, which a ListView cannot contain,
        // so this list is made here and takes the theme's background from them.
        listView = new ListView(inflater.getContext());
        // setupListBackground below may replace this background with the drawer background
        // resource when hasBackground is true.
        listView.setBackground(root.getBackground());

        if (getActivity() != null) {
            setupListBackground();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(NavigationDrawerFragment.this, position);
            }
        });

        // Starts with empty arrays; onViewCreated supplies the real titles and icons.
        adapter = new NavigationDrawerAdapter(getActivity(), new String[0], new int[0], hasBackground());

        // The subclass configures the list before the adapter is attached.
        setupListView(listView);

        listView.setAdapter(adapter);
        // Checks the restored position, or 0 on a fresh start.
        listView.setItemChecked(selectedPosition, true);

        return listView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem after detach does not call the old host.
        callbacks = null;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Without this guard getActivity could be null once the fragment is removed.
        if (!isAdded()) {
            return;
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (!isAdded()) {
            return;
        }
        if (!drawerLearned) {
            drawerLearned = true;
            // The in-memory flag is set first, so the preference is written only on the first
            // opening per fragment instance.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).commit();
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // not used
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // not used
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Depends on onViewCreated having assigned drawerLayout.
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // createDrawerLayout must return a non-null layout because it is used right away below.
        drawerLayout = createDrawerLayout();
        adapter.setItems(getTitles(), getIconIds());
        // A restored fragment highlights the row the list checks, not the initial one.
        adapter.setSelectedPosition(hasSavedState ? selectedPosition : getInitialPosition());
        adapter.notifyDataSetChanged();
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        }

        // Opens automatically only on a fresh start before the user has ever opened the drawer.
        if (!drawerLearned && !hasSavedState) {
            drawerLayout.openDrawer(Gravity.START);
        }

        drawerLayout.addDrawerListener(this);

        super.onViewCreated(view, savedInstanceState);
    }

    private ActionBar getActionBar() {
        // Requires the host to be an AppCompatActivity.
        return activity == null ? null : ((AppCompatActivity) activity).getSupportActionBar();
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    protected abstract void setupListView(ListView listView);

    protected abstract int getInitialPosition();

    protected abstract DrawerLayout createDrawerLayout();

    protected abstract String[] getTitles();

    protected abstract int[] getIconIds();

    protected abstract boolean hasBackground();

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }


}
