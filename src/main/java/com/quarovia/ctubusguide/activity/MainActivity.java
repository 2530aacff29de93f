/*
 * Builds the launcher screen: a toolbar with a drawer toggle, a drawer list with one row per entry
 * in SECTIONS, and a content area that is either the three-page Home pager with its tabs or a
 * single frame holding one section's fragment. onCreate finds the views, wires the pager and
 * drawer in SetData, then opens Home through ShowSection(0). A tap on a drawer row passes that
 * row's adapter position to ShowSection, which swaps the visibility of the two areas and, for any
 * position above zero, puts a new fragment from SectionFragment into the frame. An exception
 * during setup goes to showLog instead of ending the activity.
 */
package com.quarovia.ctubusguide.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.adapter.AdapterDrawer;
import com.quarovia.ctubusguide.fragment.FragmentAbout;
import com.quarovia.ctubusguide.fragment.FragmentFares;
import com.quarovia.ctubusguide.fragment.FragmentFeedback;
import com.quarovia.ctubusguide.fragment.FragmentHelpline;
import com.quarovia.ctubusguide.fragment.FragmentMaps;
import com.quarovia.ctubusguide.fragment.FragmentPass;
import com.quarovia.ctubusguide.fragment.FragmentRoutes;
import com.quarovia.ctubusguide.fragment.FragmentSearch;
import com.quarovia.ctubusguide.fragment.FragmentStops;
import com.quarovia.ctubusguide.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a navigation drawer of sections, with Home as three tabs (Search, Routes, Stops).
 */
public class MainActivity extends BaseActivity {

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * A drawer row's adapter position, its index here and the number that ShowSection and
     * SectionFragment switch on are one and the same, so reordering this array means reordering
     * the switch too.
     */
    private static final String[] SECTIONS = {"Home", "Map", "Fares", "Passes", "Helpline", "Feedback", "About"};
    /**
     * Gives the pager its page count and tab labels, and the position test in getItem must keep
     * the same order.
     */
    private static final String[] TABS = {"Search", "Routes", "Stops"};

    private DrawerLayout am_drawer;
    private TabLayout am_tabs;
    private ViewPager am_pager;
    private View am_frame;
    private RecyclerView am_rv_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: views exist only after setContentView, the toggle
        // needs am_drawer from GetIds, and ShowSection needs the pager and tabs that SetData sets
        // up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            Toolbar toolbar = findViewById(R.id.am_toolbar);
            setSupportActionBar(toolbar);

            GetIds();
            // Both accessibility strings are the app name; syncState then draws the toggle icon to
            // match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, am_drawer, toolbar, R.string.app_name, R.string.app_name);
            am_drawer.addDrawerListener(toggle);
            toggle.syncState();

            SetData();
            ShowSection(0);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void GetIds() {
        am_drawer = findViewById(R.id.am_drawer);
        am_tabs = findViewById(R.id.am_tabs);
        am_pager = findViewById(R.id.am_pager);
        am_frame = findViewById(R.id.am_frame);
        am_rv_drawer = findViewById(R.id.am_rv_drawer);
    }

    private void SetData() {
        // FragmentRoutes and FragmentStops load when their tab is first shown, so Search comes
        // first, and all three stay alive so that none is rebuilt with its data gone.
        am_pager.setOffscreenPageLimit(2);
        // getItem is asked for a fragment only when the fragment manager does not already hold
        // that page, and any position other than 0 or 1 yields FragmentStops.
        am_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentSearch() : position == 1 ? new FragmentRoutes() : new FragmentStops();
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TABS[position];
            }
        });
        am_tabs.setupWithViewPager(am_pager);

        List<NavDrawerItem> drawerItemList = new ArrayList<>();
        for (String section : SECTIONS) {
            NavDrawerItem item = new NavDrawerItem();
            item.setTitle(section);
            item.setIcon(R.drawable.ic_drawer_item);
            drawerItemList.add(item);
        }
        am_rv_drawer.setLayoutManager(new LinearLayoutManager(this));
        am_rv_drawer.setAdapter(new AdapterDrawer(this, drawerItemList));
        // AdapterDrawer has no click handling, so each row gets its listener as it is shown.
        am_rv_drawer.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        ShowSection(am_rv_drawer.getChildAdapterPosition(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Position 0 is Home: tabs and pager shown, frame hidden, title set to the app name. Any other
     * position hides the pager and replaces the frame's fragment; for example 2 sets the title
     * "Fares" and shows a new FragmentFares. Going back to Home leaves the last section's fragment
     * in the hidden frame.
     */
    private void ShowSection(int position) {
        setTitle(position == 0 ? getString(R.string.app_name) : SECTIONS[position]);
        am_tabs.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        am_pager.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        am_frame.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position > 0)
            getSupportFragmentManager().beginTransaction().replace(R.id.am_frame, SectionFragment(position)).commit();
        // This also runs on the first call from onCreate, when the drawer is still closed.
        am_drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns a new instance on every call, so reopening a section starts it fresh; 6, and any
     * value outside 1 to 5, gives FragmentAbout.
     */
    private Fragment SectionFragment(int position) {
        switch (position) {
            case 1:
                // MainActivityTest expects this argument to make the map load maps/route_map.jpg
                // from the app's assets.
                Fragment maps = new FragmentMaps();
                Bundle args = new Bundle();
                args.putString("ImageId", "route_map");
                maps.setArguments(args);
                return maps;
            case 2:
                return new FragmentFares();
            case 3:
                return new FragmentPass();
            case 4:
                return new FragmentHelpline();
            case 5:
                return new FragmentFeedback();
            default:
                return new FragmentAbout();
        }
    }
}
