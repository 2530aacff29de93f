/*
 * Tests the stop-by-stop view of one route, online through the first route of the Routes tab and
 * offline by passing hand-built JSON to result() after the connection alert. It checks which round
 * is shown, how closed rounds are marked, that the change dialog moves the times, and the info
 * dialog's summary. Checks that depend on the clock work out their expected values from
 * LocalTime.now(), so they hold at any hour.
 */
package com.quarovia.ctubusguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.fragment.FragmentRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StopByRoutesActivityTest extends AppTest {

    /**
     * Matches the app's 12-hour display, so 13:00 formats as "01:00 PM".
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /** Route 21 Up's rounds in stubs/transit-data.txt; the sixth is closed. */
    private static final String[] ROUTE_21_UP = {"05:00", "06:30", "08:00", "09:30", "11:00", "13:00", "15:00", "17:00", "19:00", "21:00", "22:30"};

    @Test
    public void aRouteShowsItsStopsAtTheNextRoundAndChangeAndInfoWork() {
        MainActivity main = startMain();
        ListView routes = showTab(main, 1, FragmentRoutes.class);
        clickRow(routes, 0);
        StopByRoutesActivity route = follow(main, StopByRoutesActivity.class);
        ListView stops = route.findViewById(R.id.asr_lv_routes);
        waitUntil(() -> stops.getAdapter() != null);
        LocalTime now = LocalTime.now().withNano(0);

        assertEquals("Route 21 Up", text(route, R.id.toolbar_title));
        assertEquals(9, stops.getAdapter().getCount());
        // The first stop is marked S, the last E and those between by number; the last stop shows
        // no time.
        assertEquals("S", text(row(stops, 0), R.id.txtCount));
        assertEquals("2", text(row(stops, 1), R.id.txtCount));
        assertEquals("E", text(row(stops, 8), R.id.txtCount));
        assertEquals(View.GONE, row(stops, 8).findViewById(R.id.txtTime).getVisibility());
        // next is the first round strictly after now and wraps to the first round once all have
        // passed; at 12:00 it lands on index 5, 13:00, shown as "01:00 PM (Closed)", and at 23:00
        // it wraps to "05:00 AM".
        int next = 0;
        while (next < ROUTE_21_UP.length && !LocalTime.parse(ROUTE_21_UP[next]).isAfter(now))
            next++;
        next = next == ROUTE_21_UP.length ? 0 : next;
        assertEquals(LocalTime.parse(ROUTE_21_UP[next]).format(SHOWN) + (next == 5 ? " (Closed)" : ""), text(route, R.id.asr_txt_time));

        route.findViewById(R.id.asr_btn_change).performClick();
        ListView rounds = dialog().findViewById(R.id.ll_lv_list);
        assertEquals(11, rounds.getAdapter().getCount());
        assertEquals("01:00 PM (Closed)", text(row(rounds, 5), R.id.as_txt_title));
        // Choosing the 06:30 round moves the header and the stop times; stop 2 is reached four
        // minutes in, at 06:34 AM.
        clickRow(rounds, 1);
        assertEquals("06:30 AM", text(route, R.id.asr_txt_time));
        assertEquals("06:34 AM", text(row(stops, 1), R.id.txtTime));

        shadowOf(route).clickMenuItem(R.id.action_info);
        View info = dialog().getWindow().getDecorView();
        assertEquals("Route 21 Up", text(info, R.id.ai_txt_title));
        assertEquals("Railway Station to Sector 43 Interstate Bus Terminal", text(info, R.id.ai_txt_info));
        // Nine stops and eleven rounds, a blank line, then the first and last round times.
        assertEquals("9\n11\n\n05:00 AM\n10:30 PM", text(info, R.id.ai_txt_value));
    }

    private static StopByRoutesActivity offlineRoute(String shelter, String time) {
        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopByRoutesActivity.class)
                .putExtra("RouteId", "9").putExtra("RouteName", "9 Up").putExtra("ShelterName", shelter).putExtra("RouteTime", time);
        StopByRoutesActivity route = Robolectric.buildActivity(StopByRoutesActivity.class, intent).setup().get();
        assertEquals(CONNECTION_ALERT, alert());
        assertEquals(View.VISIBLE, route.findViewById(R.id.asr_txt_reload).getVisibility());
        return route;
    }

    private static String stop(String name, String... times) {
        // Count is the number of rounds plus two, and rounds are keyed from Rount_NO_1 upward, so
        // stop("A", "08:50:00") gives
        // {"shellter_nm":"A","full_name":"A","Count":"3","Rount_NO_1":"08:50:00"}.
        StringBuilder json = new StringBuilder("{\"shellter_nm\":\"" + name + "\",\"full_name\":\"" + name + "\",\"Count\":\"" + (times.length + 2) + "\"");
        for (int i = 0; i < times.length; i++)
            json.append(",\"Rount_NO_").append(i + 1).append("\":\"").append(times[i]).append('"');
        return json + "}";
    }

    @Test
    public void fromAStopTheRoundIsTheOneAtThatStopAndTimeClosedOrNot() {
        // The shelter name, parentheses included, and 10:00:00 match B Stop's closed second round;
        // the header shows that round at the first stop, 09:50, marked closed, and B's row shows
        // "(C) 10:00 AM".
        StopByRoutesActivity route = offlineRoute("B Stop (Gate 2)", "10:00:00");
        route.result("[" + stop("A Stop", "08:50:00", "Time Closed at 09:50:00", "10:50:00") + ","
                + stop("B Stop (Gate 2)", "09:00:00", "Time Closed at 10:00:00", "11:00:00") + ","
                + stop("C Stop", "09:10:00", "Time Closed at 10:10:00", "11:10:00") + "]");
        ListView stops = route.findViewById(R.id.asr_lv_routes);
        assertEquals("09:50 AM (Closed)", text(route, R.id.asr_txt_time));
        assertEquals("(C) 10:00 AM", text(row(stops, 1), R.id.txtTime));

        shadowOf(route).clickMenuItem(R.id.action_info);
        View info = dialog().getWindow().getDecorView();
        // The summary runs from the first stop's name to the last one's, with A Stop's first and
        // last rounds as the times.
        assertEquals("A Stop to C Stop", text(info, R.id.ai_txt_info));
        assertEquals("3\n3\n\n08:50 AM\n10:50 AM", text(info, R.id.ai_txt_value));
    }

    @Test
    public void otherwiseTheNextRoundAfterNowClosedOrNotAndABadReplyOffersReload() {
        StopByRoutesActivity route = offlineRoute(null, null);
        // A reply that is not JSON shows the server-error alert and offers reload, and the same
        // activity can then take a good reply.
        route.result("<html>busy</html>");
        assertEquals(SERVER_ERROR, alert());
        assertEquals(View.VISIBLE, route.findViewById(R.id.asr_txt_reload).getVisibility());

        // B Stop lacks its second round, which shows no time there.
        route.result("[" + stop("A Stop", "00:00:00", "Time Closed at 23:59:59") + "," + stop("B Stop", "00:05:00") + ","
                + stop("C Stop", "00:10:00", "Time Closed at 00:09:59") + "]");
        // Round 1 starts at 00:00:00 and is past, while round 2, closed at 23:59:59, is next until
        // that last second, after which the choice wraps to round 1 at 12:00 AM. B Stop has no
        // round 2, so its row is blank while round 2 is shown.
        boolean beforeLast = LocalTime.now().isBefore(LocalTime.of(23, 59, 59));
        assertEquals(beforeLast ? "11:59 PM (Closed)" : "12:00 AM", text(route, R.id.asr_txt_time));
        assertEquals(beforeLast ? "" : "12:05 AM", text(row(route.findViewById(R.id.asr_lv_routes), 1), R.id.txtTime));
        assertEquals(View.GONE, route.findViewById(R.id.asr_layout_progress).getVisibility());
    }
}
