/*
 * Drawer fragment that shows storage locations and bookmarks from StorageListLoader in a
 * RecyclerView, plus a settings row and an app manager row. The hosting activity must implement
 * NavigationCallbacks, which gets the bookmark and position of each tapped list item. setUp needs
 * the adapter and activity that setupList fills in; it starts loader 100, whose results replace
 * the adapter's items. The selected position survives recreation through saved state. The first
 * time the drawer opens, a shared preference records it, and once set this flag stops setUp from
 * opening the drawer on its own.
 */
package com.rentenix.filemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.activities.SettingsActivity;
import com.rentenix.filemanager.adapters.StorageAdapter;
import com.rentenix.filemanager.background.StorageListLoader;
import com.rentenix.filemanager.models.Bookmark;
import com.tools.apps.filemanager.R;

import app.adapters.ClickableViewHolder;
import app.artwork.ThemeColors;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener, View.OnClickListener, LoaderManager.LoaderCallbacks{
	private NavigationCallbacks callbacks;
	private DrawerLayout drawerLayout;
	/**
	 * Mirrors the navigation_drawer_learned preference; while it is false and no state was
	 * restored, setUp opens the drawer.
	 */
	private boolean drawerLearned;
	/**
	 * Set when the fragment is recreated from saved state; it suppresses the automatic drawer
	 * opening in setUp.
	 */
	private boolean restored;
	/**
	 * selectItem ignores position 0, so the default selection starts at 1.
	 */
	private int selectedPosition = 1;
	private RecyclerView recyclerView;
	public StorageAdapter adapter;
    /**
     * Filled by setupList; onActivityCreated treats null here as "list not built yet".
     */
    private AppCompatActivity activity;
    @Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);

	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
		if (savedInstanceState != null){
			selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			restored = true;
		}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View layout = null;
    	// Chooses the dark or light layout from the shared ThemeColors flag; both layouts must
    	// contain the listview, rl_container and rl_app_manager views, or the lookups below return
    	// null.
    	if(ThemeColors.getInstance().modified){
    		layout = inflater.inflate(R.layout.fragment_navigation_drawer_dark, container, false);
        }
        else{
        	layout = inflater.inflate(R.layout.fragment_navigation_drawer_light, container, false);
        }
		recyclerView = layout.findViewById(R.id.listview);
		View settingsRow = layout.findViewById(R.id.rl_container);
		View appManagerRow = layout.findViewById(R.id.rl_app_manager);
		settingsRow.setOnClickListener(this);
		appManagerRow.setOnClickListener(this);
		// The list is built here when an activity is already attached; otherwise onActivityCreated
		// builds it because activity is still null.
		if(getActivity() != null){
			setupList();
		}
		return layout;
	}

	@Override
	public void onDetach(){
		super.onDetach();
		callbacks = null;
	}

    private void setupList(){
        activity = (AppCompatActivity) getActivity();
		adapter = new StorageAdapter();
		adapter.setHeader(true);
        adapter.setSelectedPosition(selectedPosition);
        adapter.setListener(new ClickableViewHolder.ItemActionListener(){
            @Override
			public void onItemClick(View view, int position){
				selectItem(NavigationDrawerFragment.this, position);
			}

			@Override
			public boolean onItemLongClick(View view, int position){
				return false;
			}

            @Override
            public void onItemSelected(View view, int position){

            }
        });
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		if (!isAdded()) {
			return;
		}
		if (!drawerLearned) {
			drawerLearned = true;
			// commit writes the flag synchronously, so it is stored before this method returns.
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).commit();
		}

	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	@Override
	public void onDrawerClosed(View drawerView) {

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == android.R.id.home) {
			// This relies on setUp having set drawerLayout; before that, the call throws
			// NullPointerException.
			drawerLayout.openDrawer(Gravity.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		if(activity == null){
			setupList();
		}
		setHasOptionsMenu(true);

	}

    @Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
	}

	/**
	 * Returns false only when setUp has not run; it returns true even if the drawer was already
	 * closed.
	 */
	public boolean closeDrawer(){
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(Gravity.START);
			return true;
		} else {
			return false;
		}
	}

	public boolean isDrawerOpen(){
		return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
	}

	/**
	 * Must run after setupList, because it uses adapter and activity. It shows the menu icon as
	 * the home button and starts listening to drawer events last.
	 */
	public void setUp(DrawerLayout dLayout, int position){
		drawerLayout = dLayout;
        // The given position changes only the adapter's highlight; selectedPosition keeps its
        // earlier value, and that earlier value is what onSaveInstanceState saves until an item is
        // tapped.
        adapter.setSelectedPosition(position);
		// initLoader reuses an existing loader 100 and its data instead of loading again;
		// restartLoader below forces a fresh load.
		activity.getSupportLoaderManager().initLoader(100, null, this);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		if (!drawerLearned && !restored) {
			drawerLayout.openDrawer(Gravity.START);
		}
		drawerLayout.addDrawerListener(this);
    }

	public void setItems(ArrayList<Bookmark> list) {
		// The adapter takes the passed list object itself, not a copy, so later changes to that
		// list reach the adapter.
		adapter.items = list;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order: store the position, close the drawer, pass the adapter's bookmark at that position to
	 * the activity, then move the adapter's highlight.
	 */
	private static void selectItem(NavigationDrawerFragment f, int position) {
		if(position == 0) return;
		f.selectedPosition = position;
		if (f.drawerLayout != null) {
			f.drawerLayout.closeDrawer(Gravity.START);
		}
		// callbacks becomes null after onDetach; then only the local selection and highlight
		// change.
		if (f.callbacks != null) {
			f.callbacks.onNavigationItemSelected(f.adapter.getItem(position), position);
		}
		if(f.adapter != null) f.adapter.setSelectedPosition(position);
	}

	public void restartLoader(){
		activity.getSupportLoaderManager().restartLoader(100, null, this);
	}

	@Override
	public Loader<ArrayList<Bookmark>> onCreateLoader(int id, Bundle args){
		return new StorageListLoader(activity);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		setItems((ArrayList<Bookmark>) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Attaching to a context that is not a NavigationCallbacks fails with a
			// ClassCastException carrying a clearer message.
			callbacks = (NavigationCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onClick(final View view){
		if(drawerLayout != null) drawerLayout.closeDrawer(Gravity.START);
		// The row action runs 350 ms after the drawer starts closing, on a Handler bound to the
		// current thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dropped once the fragment has left its activity, e.g. after a rotation.
				if (!isAdded()) return;
				int i = view.getId();
				// The settings row opens SettingsActivity; the app manager row asks MainActivity
				// to open a tab titled with the app_manager string, so the host must be a
				// MainActivity.
				if (i == R.id.rl_container) {
					Intent intent = new Intent(activity, SettingsActivity.class);
					startActivity(intent);
					return;
				}
				if (i == R.id.rl_app_manager) {
					((MainActivity)activity).openInNewTab("Apps",activity.getString(R.string.app_manager));
				}

			}
		}, 350);
	}

	/**
	 * Implemented by the host activity, which onAttach checks; it receives the adapter's bookmark
	 * at the tapped position together with that position.
	 */
	public interface NavigationCallbacks {
		void onNavigationItemSelected(Bookmark bookmark, int position);
	}
}
