/*
 * Tests the search fragment. The user picks a source and destination from a place-picker dialog,
 * then searches, and the test checks the routes screen that opens and the stop-list screen it
 * leads to. places() taps a place field and returns the picker's list. pick() then taps the row
 * whose title matches, so the tests do not depend on where a place sits in the list. The other
 * tests check that empty fields alert in order (source first), that the switch button swaps the
 * two fields, and that the picker's filter works.
 */
package com.quarovia.ctubusguide.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.activity.MainActivity;
import com.quarovia.ctubusguide.activity.SearchRoutesActivity;
import com.quarovia.ctubusguide.activity.StopByRoutesActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FragmentSearchTest extends AppTest {

    private static ListView places(View search, int field) {
        search.findViewById(field).performClick();
        return dialog().findViewById(R.id.ll_lv_list);
    }

    private static void pick(View search, int field, String place) {
        ListView list = places(search, field);
        // find() locates the row by its title text, and its result is used as the row position to
        // click.
        clickRow(list, find(list, R.id.as_txt_title, place));
    }

    @Test
    public void searchListsTheDirectRoutesBetweenTwoPlacesAndOpensOne() {
        MainActivity main = startMain();
        View search = fragment(main, FragmentSearch.class).getView();
        pick(search, R.id.fs_txt_from, "Sector 17");
        pick(search, R.id.fs_txt_to, "Sector 43");
        search.findViewById(R.id.fs_btn_search).performClick();

        SearchRoutesActivity routes = follow(main, SearchRoutesActivity.class);
        // The toolbar title joins the two picked place names with " To ".
        assertEquals("Sector 17 To Sector 43", text(routes, R.id.toolbar_title));
        ListView list = routes.findViewById(R.id.abr_lv_stop);
        // The results adapter is set only after loading finishes, so reading it earlier would give
        // null.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Route 21", text(first, R.id.ar_txt_route));
        assertEquals("Up", text(first, R.id.ar_txt_type));
        assertEquals("Sector 17 Bus Stand to Sector 43 Interstate Bus Terminal", text(first, R.id.ar_txt_detail));
        // The second result is the opposite direction of a route serving both places.
        assertEquals("Down", text(row(list, 1), R.id.ar_txt_type));

        clickRow(list, 1);
        Intent intent = shadowOf(routes).getNextStartedActivity();
        assertEquals(StopByRoutesActivity.class.getName(), intent.getComponent().getClassName());
        // The opened screen receives the route's id and a RouteName that joins the route name with
        // its direction word, as in "22A Down".
        assertEquals("202", intent.getStringExtra("RouteId"));
        assertEquals("22A Down", intent.getStringExtra("RouteName"));
    }

    @Test
    public void emptyPlacesAlertInOrderAndSwitchSwapsThem() {
        MainActivity main = startMain();
        View search = fragment(main, FragmentSearch.class).getView();
        TextView from = search.findViewById(R.id.fs_txt_from);
        TextView to = search.findViewById(R.id.fs_txt_to);
        // With both fields empty, the source alert is the one shown.
        search.findViewById(R.id.fs_btn_search).performClick();
        assertEquals("Select bus Source", alert());
        // The text is set directly, bypassing the picker, which is enough for the empty-field
        // checks.
        from.setText("Sector 17");
        search.findViewById(R.id.fs_btn_search).performClick();
        assertEquals("Select bus Destination", alert());

        search.findViewById(R.id.fs_btn_switch).performClick();
        // The swap moves the empty source into the destination and "Sector 17" into the source's
        // old place, so the next search again lacks a source.
        assertEquals("", from.getText().toString());
        assertEquals("Sector 17", to.getText().toString());
        search.findViewById(R.id.fs_btn_search).performClick();
        assertEquals("Select bus Source", alert());
        // None of the three searches started another screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void placesFilterNarrowsByAnyPartIgnoringCaseAndClearingRestoresAll() {
        MainActivity main = startMain();
        ListView list = places(fragment(main, FragmentSearch.class).getView(), R.id.fs_txt_to);
        // The filter box is a sibling of the list inside the picker's layout.
        EditText filter = ((View) list.getParent()).findViewById(R.id.ll_txt_filter);
        assertEquals(16, list.getAdapter().getCount());
        filter.setText("sec");
        // The filter does not apply synchronously, so the test waits for the count. Lowercase
        // "sec" still matches names containing "Sector", narrowing 16 places to 2.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sector 43", text(row(list, 1), R.id.as_txt_title));
        // Clicking a filtered row must write that row's name, not the name at the same position in
        // the unfiltered list.
        clickRow(list, 1);
        assertEquals("Sector 43", text(fragment(main, FragmentSearch.class).getView(), R.id.fs_txt_to));
        filter.setText("");
        waitUntil(() -> list.getAdapter().getCount() == 16);
    }
}
