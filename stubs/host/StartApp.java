// Stand-in for the device the app runs on: starts the transit service replacement
// (transit.TransitService) on a free loopback port, points the app at it through the
// "transit.base.url" setting, launches MainActivity under Robolectric and prints what the main
// screen shows. Run it with the start command in README.md.
package host;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transit.TransitService;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.setProperty("transit.base.url", TransitService.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        TabLayout tabs = activity.findViewById(R.id.am_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        RecyclerView drawer = activity.findViewById(R.id.am_rv_drawer);
        for (int i = 0; i < drawer.getChildCount(); i++)
            System.out.println("Drawer: " + ((TextView) drawer.getChildAt(i).findViewById(R.id.ad_txt_title)).getText());
    }
}
