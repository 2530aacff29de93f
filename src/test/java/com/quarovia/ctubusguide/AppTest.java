/*
 * Serves as the shared base for the Robolectric tests. Before each test it starts the transit
 * stub, points the app at the URL it returns, and sets the three lists in Stored to null so each
 * test starts with none loaded. The static helpers drive the UI as a user would (starting
 * MainActivity, selecting tabs, tapping drawer and list rows) and read back text, fragments,
 * started intents and dialogs. Background fetches run on real threads while UI work waits on the
 * main looper, so tests call waitUntil, which alternates idling the looper with checking a
 * condition.
 */
package com.quarovia.ctubusguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovia.ctubusguide.activity.MainActivity;
import com.quarovia.ctubusguide.util.Stored;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.util.function.BooleanSupplier;

import transit.TransitService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the transit service replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void pointAtService() {
        System.setProperty("transit.base.url", TransitService.start());
        TransitService.clock = Clock.systemDefaultZone();
        Stored.ROUTES_LIST = null;
        Stored.STOPS_LIST = null;
        Stored.PLACES_LIST = null;
    }

    /** Runs the main looper until the condition holds; background fetches run on real threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten-second deadline; each pass idles the main looper before checking, so a condition
        // that queued UI work satisfies passes without any sleep.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void offline() {
        // Removes every network from Robolectric's shadow of the connectivity service, so looking
        // up the active network finds none.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).clearAllNetworks();
    }

    public static MainActivity startMain() {
        // setup() takes the activity through create, start and resume, so its views and the Home
        // tab fragments exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects a Home tab whose list has not loaded yet, and waits for it to load. */
    public static ListView showTab(MainActivity main, int tab, Class<? extends Fragment> type) {
        // Works for the Routes and Stops tabs because the pager keeps all three fragments and
        // their views from the start; a tab that has already loaded fails the assertNull.
        ListView list = fragment(main, type).getView().findViewById(R.id.ll_lv_list);
        assertNull(list.getAdapter());
        ((TabLayout) main.findViewById(R.id.am_tabs)).getTabAt(tab).select();
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens a drawer row the way a tap does. */
    public static void openSection(MainActivity main, int row) {
        RecyclerView drawer = main.findViewById(R.id.am_rv_drawer);
        // getChildAt counts laid-out rows, which match adapter positions only while the drawer
        // list is unscrolled; the idle runs the fragment transaction that commit() only queued.
        drawer.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Searches only the activity's own fragment manager, not child fragments, and returns the
        // first match.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Starts the activity that the last screen asked for, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static View row(ListView list, int position) {
        // Builds a new row straight from the adapter rather than the one on screen, so it reflects
        // the adapter's data even before the list lays out.
        return list.getAdapter().getView(position, null, list);
    }

    public static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    /** The row whose TextView id reads the given text. */
    public static int find(ListView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (text(row(list, i), id).equals(value))
                return i;
        throw new AssertionError("no row " + value);
    }

    public static View bind(RecyclerView list, int position) {
        // Always creates a holder of view type 0, so this suits adapters with a single row type.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The newest dialog that is not a progress dialog, once one shows. */
    public static Dialog dialog() {
        // Keeps waiting while the newest dialog is a progress dialog or not yet showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert that shows, which is then closed. */
    public static String alert() {
        AlertDialog dialog = (AlertDialog) dialog();
        // Dismissing first means a later dialog() call waits for a new dialog instead of returning
        // this one.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * These must match the app's alert text exactly, since the results of alert() are compared
     * with assertEquals.
     */
    public static final String SERVER_ERROR = "An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.";
    public static final String CONNECTION_ALERT = "Connection Alert!!\n\nThere might be a problem with your internet connection. Please try again after ensuring your internet is functional";
}
