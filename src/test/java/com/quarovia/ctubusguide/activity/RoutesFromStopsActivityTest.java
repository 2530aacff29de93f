/*
 * Tests the list of routes through one stop, fed offline: each case starts the activity with no
 * network, dismisses the connection alert, then passes a hand-built JSON reply to result(). The
 * cases cover which rows show (upcoming times first, else every timed route, else every route) and
 * the intent a tapped row sends to StopByRoutesActivity.
 */
package com.quarovia.ctubusguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RoutesFromStopsActivityTest extends AppTest {

    /**
     * Routes come as name and time pairs; each row's RouteId is its pair's offset in the array (0,
     * 2, 4 and so on), and every row has ShellterName "Zoo".
     */
    private static ListView offlineStop(String... routes) {
        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutesFromStopsActivity.class)
                .putExtra("StopId", "5").putExtra("StopName", "Lake Club").putExtra("StopType", "Down");
        RoutesFromStopsActivity stop = Robolectric.buildActivity(RoutesFromStopsActivity.class, intent).setup().get();
        assertEquals("Lake Club Down", text(stop, R.id.toolbar_title));
        assertEquals(CONNECTION_ALERT, alert());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < routes.length; i += 2)
            json.append(i == 0 ? "[" : ",").append("{\"RouteId\":\"").append(i).append("\",\"RouteName\":\"").append(routes[i])
                    .append("\",\"Srno\":\"1\",\"BusTime\":\"").append(routes[i + 1]).append("\",\"ShellterName\":\"Zoo\"}");
        stop.result(json + "]");
        return stop.findViewById(R.id.arfs_lv_routes);
    }

    @Test
    public void upcomingRoutesFirstThenAllTimedThenAll() {
        ListView upcoming = offlineStop("21-U", "23:59:59", "22A-D", "00:00:00", "45-U", "---");
        // 23:59:59 is upcoming until the last second of the day and 00:00:00 is already past, so
        // one row shows; from 23:59:59 on nothing is upcoming and both timed rows show.
        boolean beforeLast = LocalTime.now().isBefore(LocalTime.of(23, 59, 59));
        assertEquals(beforeLast ? 1 : 2, upcoming.getAdapter().getCount());
        View first = row(upcoming, 0);
        // The "-U" suffix is cut from the name and shown as the type "Up".
        assertEquals("Route 21", text(first, R.id.adr_txt_title));
        assertEquals("Up", text(first, R.id.adr_txt_type));
        assertEquals("Arriving at 11:59 PM", text(first, R.id.adr_txt_time));
        assertEquals("Towards Zoo", text(first, R.id.adr_txt_destination));

        // With no upcoming time, only the timed route shows and the "---" one is dropped.
        ListView timed = offlineStop("22A-D", "00:00:00", "45-U", "---");
        assertEquals(1, timed.getAdapter().getCount());
        assertEquals("Down", text(row(timed, 0), R.id.adr_txt_type));

        // With no timed route at all, every route shows and "---" is displayed as it is.
        ListView all = offlineStop("45-U", "---", "7-D", "---");
        assertEquals(2, all.getAdapter().getCount());
        assertEquals("---", text(row(all, 1), R.id.adr_txt_time));
    }

    @Test
    public void aRouteOpensTitledUpOrDownFromItsNameWithThatStopAndTime() {
        ListView routes = offlineStop("22A-D", "00:00:00", "21-U", "00:00:01");
        String[][] expected = {{"22A Down", "00:00:00"}, {"21 Up", "00:00:01"}};
        for (int i = 0; i < 2; i++) {
            clickRow(routes, i);
            Intent intent = shadowOf((RoutesFromStopsActivity) routes.getContext()).getNextStartedActivity();
            assertEquals(StopByRoutesActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i * 2), intent.getStringExtra("RouteId"));
            assertEquals(expected[i][0], intent.getStringExtra("RouteName"));
            assertEquals(expected[i][1], intent.getStringExtra("RouteTime"));
            // ShelterName carries the stop that was opened, Lake Club, not the row's ShellterName.
            assertEquals("Lake Club", intent.getStringExtra("ShelterName"));
        }
    }
}
