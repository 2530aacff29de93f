/*
 * Exercises the date, time and network-failure helpers that MainActivity inherits from
 * BaseActivity. Valid dates and times come back reformatted and malformed ones as empty strings or
 * null. Both an offline start and a refused connection end with an alert and the reload link
 * visible.
 */
package com.quarovia.ctubusguide.activity;

import android.content.Intent;
import android.view.View;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.network.AsyncRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BaseActivityTest extends AppTest {

    @Test
    public void dateAndTimeHelpersFormatAndGiveEmptyOrNullOnBadInput() {
        MainActivity activity = startMain();
        // For example the 24-hour "14:30:00" becomes "02:30 PM", and the day-month-year
        // "05-03-2019" becomes "05 Mar 2019".
        assertEquals("02:30 PM", activity.FormatTime("14:30:00"));
        assertEquals("05 Mar 2019", activity.FormatDate("05-03-2019"));
        assertEquals("05 Mar", activity.FormatHistoryDate("05-03-2019"));
        assertEquals("2019", activity.FormatHistoryYear("05-03-2019"));
        assertEquals("02:30 PM", activity.FormatHistoryTime("05-03-2019 14:30:00"));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), activity.GetCurrentDate());

        // Each input here breaks its expected format (a slash separator, null, empty, missing
        // seconds or no digits) and yields an empty string rather than an exception.
        assertEquals("", activity.FormatDate("05/03/2019"));
        assertEquals("", activity.FormatHistoryDate(null));
        assertEquals("", activity.FormatHistoryYear(""));
        assertEquals("", activity.FormatHistoryTime("05-03-2019 14:30"));
        assertEquals("", activity.FormatTime("---"));
        // GetStringToDate needs hours, minutes and seconds, so "14:30" gives null.
        assertNull(activity.GetStringToDate("14:30"));
        assertNull(activity.GetStringToDate("---"));

        // Clock times share one base date, so only the time of day is compared.
        Date now = activity.GetCurrentTime();
        assertTrue(activity.GetStringToDate("14:30:00").after(activity.GetStringToDate("09:15:00")));
        assertFalse(now.before(activity.GetStringToDate("00:00:00")));
        assertFalse(now.after(activity.GetStringToDate("23:59:59")));
    }

    @Test
    public void offlineThenNothingListeningShowTheirAlertsAndReload() throws Exception {
        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchRoutesActivity.class)
                .putExtra("Source", "Zoo").putExtra("Destination", "Lake");
        SearchRoutesActivity search = Robolectric.buildActivity(SearchRoutesActivity.class, intent).setup().get();
        assertEquals(CONNECTION_ALERT, alert());
        assertEquals(View.VISIBLE, search.findViewById(R.id.abr_txt_reload).getVisibility());

        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the request below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new AsyncRequest("http://127.0.0.1:" + port + "/CTU_SP_BetweenRoutes", new HashMap<String, String>(), search, true).execute();
        // The shadow still reports no network, yet this request ends in the server-error alert,
        // not the connection alert, and the progress bar is hidden again.
        assertEquals(SERVER_ERROR, alert());
        assertEquals(View.VISIBLE, search.findViewById(R.id.abr_txt_reload).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.abr_progress_bar).getVisibility());
    }
}
