/*
 * Tests the routes and stops tabs of the main screen, the screens they open, and offline loading.
 * A route row opens StopByRoutesActivity. A stop row opens RoutesFromStopsActivity, whose rows in
 * turn open StopByRoutesActivity for that round. The stop test fixes TransitService.clock, so the
 * next arrival it reports does not depend on the real time. The offline test alerts first, then
 * adds a connected Wi-Fi network to Robolectric's ConnectivityManager shadow before reloading. It
 * then starts a fresh activity offline and expects the routes to be shown from the earlier load.
 */
package com.quarovia.ctubusguide.fragment;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.activity.MainActivity;
import com.quarovia.ctubusguide.activity.RoutesFromStopsActivity;
import com.quarovia.ctubusguide.activity.StopByRoutesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import transit.TransitService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RoutesAndStopsTest extends AppTest {

    @Test
    public void routesLoadOnTheirTabFilterByRouteNameAndOpenTheTappedRoute() {
        MainActivity main = startMain();
        ListView list = showTab(main, 1, FragmentRoutes.class);
        assertEquals(6, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Route 21", text(first, R.id.ar_txt_route));
        assertEquals("Up", text(first, R.id.ar_txt_type));
        assertEquals("Railway Station to Sector 43 Interstate Bus Terminal", text(first, R.id.ar_txt_detail));

        ((EditText) ((View) list.getParent()).findViewById(R.id.ll_txt_filter)).setText(" ROUTE 22 ");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        clickRow(list, 1);
        StopByRoutesActivity route = follow(main, StopByRoutesActivity.class);
        // The route screen's title is "Route " followed by the route name and the tapped row's
        // direction.
        assertEquals("Route 22A Down", text(route, R.id.toolbar_title));
        ListView stops = route.findViewById(R.id.asr_lv_routes);
        // The stop list is filled asynchronously, so its adapter is null until the load ends.
        waitUntil(() -> stops.getAdapter() != null);
        assertEquals(8, stops.getAdapter().getCount());
    }

    @Test
    public void aStopListsItsRoutesWithTheNextTimeAndOpensThatRound() {
        // The replacement reads 23:00: only route 22A still has a round at Sector 17 (at 23:06),
        // so it is the one listed whether or not that time is still ahead of the app's clock.
        ZoneId zone = ZoneId.systemDefault();
        // TransitService reads "now" from this static clock when listing routes at a stop, so the
        // fixed instant decides which round counts as the next one.
        TransitService.clock = Clock.fixed(LocalDate.now().atTime(23, 0).atZone(zone).toInstant(), zone);
        MainActivity main = startMain();
        ListView list = showTab(main, 2, FragmentStops.class);
        ((EditText) ((View) list.getParent()).findViewById(R.id.ll_txt_filter)).setText("sector 17");
        // The filter matches this place once for each direction, giving two rows, with the Up stop
        // first.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sector 17 Bus Stand", text(row(list, 0), R.id.ads_txt_stop));
        assertEquals("Up", text(row(list, 0), R.id.ads_txt_type));
        clickRow(list, 0);

        RoutesFromStopsActivity stop = follow(main, RoutesFromStopsActivity.class);
        // The title joins the stop's full name with its direction word.
        assertEquals("Sector 17 Bus Stand Up", text(stop, R.id.toolbar_title));
        ListView routes = stop.findViewById(R.id.arfs_lv_routes);
        waitUntil(() -> routes.getAdapter() != null);
        assertEquals(1, routes.getAdapter().getCount());
        View route = row(routes, 0);
        assertEquals("Route 22A", text(route, R.id.adr_txt_title));
        // TransitService sends the time as 23:06:00 (HH:mm:ss), and the screen shows it in 12-hour
        // form as 11:06 PM.
        assertEquals("Arriving at 11:06 PM", text(route, R.id.adr_txt_time));
        // The destination is the full name of the last stop of that route direction.
        assertEquals("Towards Old Town Square", text(route, R.id.adr_txt_destination));
        clickRow(routes, 0);

        StopByRoutesActivity round = follow(stop, StopByRoutesActivity.class);
        assertEquals("Route 22A Up", text(round, R.id.toolbar_title));
        ListView stops = round.findViewById(R.id.asr_lv_routes);
        waitUntil(() -> stops.getAdapter() != null);
        // The round screen shows this round's time as 11:00 PM, and the tapped stop, third in the
        // list, shows 11:06 PM.
        assertEquals("11:00 PM", text(round, R.id.asr_txt_time));
        assertEquals("Sector 17 Bus Stand", text(row(stops, 2), R.id.txtName));
        assertEquals("11:06 PM", text(row(stops, 2), R.id.txtTime));
    }

    @Test
    public void offlineTabsAlertAndOfferReloadThatLoadsOnceOnlineAndIsKept() {
        // Going offline before start makes selecting the tab hit the connection check instead of
        // loading.
        offline();
        MainActivity main = startMain();
        View routes = fragment(main, FragmentRoutes.class).getView();
        ((TabLayout) main.findViewById(R.id.am_tabs)).getTabAt(1).select();
        assertEquals(CONNECTION_ALERT, alert());
        View reload = routes.findViewById(R.id.fr_txt_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // After the failed attempt, only the reload link is shown and the progress bar stays
        // hidden.
        assertEquals(View.GONE, routes.findViewById(R.id.fr_bar_progress).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network makes the app's connectivity check pass for the reload.
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        reload.performClick();
        ListView list = routes.findViewById(R.id.ll_lv_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        // The progress layout is hidden once the routes have loaded.
        assertEquals(View.GONE, routes.findViewById(R.id.fr_layout_progress).getVisibility());

        // A later screen, offline again, shows the routes kept from that load.
        offline();
        MainActivity again = startMain();
        ((TabLayout) again.findViewById(R.id.am_tabs)).getTabAt(1).select();
        // The adapter is read straight after the tab is selected, with no wait, because the six
        // routes are already at hand and need no network.
        assertEquals(6, ((ListView) fragment(again, FragmentRoutes.class).getView().findViewById(R.id.ll_lv_list)).getAdapter().getCount());
    }
}
