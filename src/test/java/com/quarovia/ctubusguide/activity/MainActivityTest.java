/*
 * Drives MainActivity as a user would. It checks the start state with three Home tabs, that each
 * drawer row opens its section, and the content of the Map, Fares, Passes and About sections.
 * Sections open through openSection, which taps the row and idles the main looper so the fragment
 * transaction has committed before the checks. The expected texts and counts are the app's own, so
 * changing those means changing these tests.
 */
package com.quarovia.ctubusguide.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quarovia.ctubusguide.AppTest;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.fragment.FragmentAbout;
import com.quarovia.ctubusguide.fragment.FragmentFares;
import com.quarovia.ctubusguide.fragment.FragmentFeedback;
import com.quarovia.ctubusguide.fragment.FragmentHelpline;
import com.quarovia.ctubusguide.fragment.FragmentMaps;
import com.quarovia.ctubusguide.fragment.FragmentPass;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeTabsAndDrawerRowsOpenTheirSections() {
        MainActivity main = startMain();
        // Home shows the app name rather than "Home" because ShowSection uses R.string.app_name
        // for position 0.
        assertEquals("Bus Guide", text(main, R.id.toolbar_title));
        TabLayout tabs = main.findViewById(R.id.am_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Search", tabs.getTabAt(0).getText());
        assertEquals("Routes", tabs.getTabAt(1).getText());
        assertEquals("Stops", tabs.getTabAt(2).getText());

        String[] titles = {"Home", "Map", "Fares", "Passes", "Helpline", "Feedback", "About"};
        // Home's entry is null since Home shows the pager and puts nothing in the frame.
        Class<?>[] sections = {null, FragmentMaps.class, FragmentFares.class, FragmentPass.class,
                FragmentHelpline.class, FragmentFeedback.class, FragmentAbout.class};
        RecyclerView drawer = main.findViewById(R.id.am_rv_drawer);
        // All seven rows are laid out at once, so getChildAt(i) is row i.
        assertEquals(7, drawer.getChildCount());
        // Walks from About down to Home, so the last step checks that returning to Home brings the
        // pager back after sections have been shown.
        for (int i = 6; i >= 0; i--) {
            assertEquals(titles[i], text(drawer.getChildAt(i), R.id.ad_txt_title));
            openSection(main, i);
            assertEquals(i == 0 ? "Bus Guide" : titles[i], text(main, R.id.toolbar_title));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.am_pager).getVisibility());
            if (i > 0) {
                // findFragmentById returns the fragment most recently placed in the frame by the
                // replace in ShowSection.
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.am_frame);
                assertEquals(sections[i], shown.getClass());
                assertEquals(View.VISIBLE, main.findViewById(R.id.am_frame).getVisibility());
            }
        }
    }

    @Test
    public void mapShowsTheMapImageFromAssets() throws Exception {
        MainActivity main = startMain();
        openSection(main, 1);
        WebView map = fragment(main, FragmentMaps.class).getView().findViewById(R.id.fm_web_map);
        // Robolectric's WebView records the URL without loading it, so the next line checks that
        // the asset really exists.
        assertEquals("file:///android_asset/maps/route_map.jpg", shadowOf(map).getLastLoadedUrl());
        assertNotNull(main.getAssets().open("maps/route_map.jpg"));
    }

    @Test
    public void faresShowTheNonAcAcAndNoteTables() {
        MainActivity main = startMain();
        openSection(main, 2);
        View fares = fragment(main, FragmentFares.class).getView();
        LinearLayout nonAc = fares.findViewById(R.id.ff_layout_non_ac);
        LinearLayout ac = fares.findViewById(R.id.ff_layout_ac);
        assertEquals(3, nonAc.getChildCount());
        assertEquals(3, ac.getChildCount());
        assertEquals(1, ((LinearLayout) fares.findViewById(R.id.ff_layout_msg)).getChildCount());
        assertEquals("Upto 5 Km", text(nonAc.getChildAt(0), R.id.af_txt_key));
        assertEquals("\u20B9 10", text(nonAc.getChildAt(0), R.id.af_txt_value));
        assertEquals("\u20B9 25", text(ac.getChildAt(2), R.id.af_txt_value));
    }

    @Test
    public void passesAreNumberedAndTheFootnoteRowIsBlank() {
        MainActivity main = startMain();
        openSection(main, 3);
        RecyclerView list = fragment(main, FragmentPass.class).getView().findViewById(R.id.lrv_list);
        // Seventeen items, the last of them (index 16) a footnote whose number and key fields stay
        // blank.
        assertEquals(17, list.getAdapter().getItemCount());
        View first = bind(list, 0);
        assertEquals("S no. 1", text(first, R.id.ap_txt_sno));
        assertEquals("Daily Passes", text(first, R.id.ap_txt_title));
        assertEquals("Non AC Buses\nTri-City\nRs.50/- per day per person", text(first, R.id.ap_txt_value));
        View footnote = bind(list, 16);
        assertEquals("", text(footnote, R.id.ap_txt_sno));
        assertEquals("", text(footnote, R.id.ap_txt_key));
        assertEquals("Smart Card fee of Rs.30/- for bus passes will be charged extra", text(footnote, R.id.ap_txt_title));
    }

    @Test
    public void aboutShowsVersionAndOpensShareReviewAndSimilarApps() {
        MainActivity main = startMain();
        openSection(main, 6);
        View about = fragment(main, FragmentAbout.class).getView();
        assertEquals("1.0", text(about, R.id.fa_txt_version));

        about.findViewById(R.id.fa_btn_share).performClick();
        // Share wraps the SEND intent in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Hey there, Download Bus Guide app from the play store. https://play.google.com/store/apps/details?id=com.quarovia.ctubusguide",
                share.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.fa_btn_review).performClick();
        // Review and Similar apps each start one activity, and each one's data string is checked
        // in turn.
        assertEquals("https://play.google.com/store/apps/details?id=com.quarovia.ctubusguide", shadowOf(main).getNextStartedActivity().getDataString());
        about.findViewById(R.id.fa_btn_similar).performClick();
        assertEquals("market://search?q=pub:Example+Developer", shadowOf(main).getNextStartedActivity().getDataString());

        // With no app store to open it, the store page is not opened and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.playIntent();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
