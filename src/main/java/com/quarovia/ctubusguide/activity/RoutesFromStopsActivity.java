/*
 * Shows the routes that serve one stop. onCreate reads the stop id, name and type from the intent,
 * sets the toolbar title, binds views and lists, then starts loading. Loading checks connectivity
 * and sends the stop id in an AsyncRequest. The reply comes back through result, which parses a
 * JSON array with Gson into tempList and hands it to SetData to choose the rows. Tapping the
 * reload text repeats the load, and tapping a row opens the stop list for that route.
 */
package com.quarovia.ctubusguide.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.model.ApiResponse;
import com.quarovia.ctubusguide.network.AsyncRequest;
import com.quarovia.ctubusguide.network.Config;
import com.quarovia.ctubusguide.network.OnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RoutesFromStopsActivity extends BaseActivity implements OnResult<String>, AdapterView.OnItemClickListener, View.OnClickListener {

    private String TAG = RoutesFromStopsActivity.class.getSimpleName();
    /**
     * tempList holds the raw response, timedList the routes with a time, and routesList what the
     * list shows.
     */
    private List<ApiResponse.RoutesFromStop> tempList, routesList;
    private List<ApiResponse.RoutesFromStop> timedList;

    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private AsyncRequest asyncRequest;

    private ListView arfs_lv_routes;
    private ProgressBar arfs_progress_bar;
    private TextView arfs_txt_reload;
    private LinearLayout arfs_layout_progress;
    /**
     * Filled from intent extras in GetExtras. The id goes into the request, name and type form the
     * title, and the name is passed on when a row is tapped.
     */
    private String STOP_ID, STOP_NAME, STOP_TYPE;
    private RouteAdapter routeAdapter;

    @Override
    protected void onDestroy() {
        try {
            // Once the screen is torn down, cancels the request if one was started.
            super.onDestroy();
            if (isValid(asyncRequest)) {
                asyncRequest.cancel(true);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_route_from_stops);
            // Extras must be read before setTitle uses STOP_NAME and STOP_TYPE; a missing extra
            // would appear as the text null.
            GetExtras();
            // The toolbar goes in before setTitle and showBackArrow, which need the action bar and
            // title view it sets up.
            setSupportActionBar(findViewById(R.id.arfs_toolbar));
            setTitle(STOP_NAME + " " + STOP_TYPE);
            showBackArrow();
            // GetIds creates the lists and adapter that SetListener and the fetch rely on, so it
            // must run before them.
            GetIds();
            SetListener();
            PrepareDataFetching();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    private void GetExtras() {
        try {
            STOP_ID = GetStringExtra(Config.EXTRA_STOP_ID, getIntent());
            STOP_NAME = GetStringExtra(Config.EXTRA_STOP_NAME, getIntent());
            STOP_TYPE = GetStringExtra(Config.EXTRA_STOP_TYPE, getIntent());
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void GetIds() {
        try {
            arfs_layout_progress = findViewById(R.id.arfs_layout_progress);
            arfs_progress_bar = findViewById(R.id.arfs_progress_bar);
            arfs_txt_reload = findViewById(R.id.arfs_txt_reload);
            arfs_lv_routes = findViewById(R.id.arfs_lv_routes);
            routesList = new ArrayList<>();
            tempList = new ArrayList<>();
            timedList = new ArrayList<>();
            routeAdapter = new RouteAdapter();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    private void SetListener() {
        try {
            arfs_lv_routes.setOnItemClickListener(this);
            arfs_txt_reload.setOnClickListener(this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    public void PrepareDataFetching() {
        try {
            // Each attempt starts with the spinner shown and the reload text hidden. When offline,
            // the spinner is swapped for the reload text and an alert explains why.
            showView(arfs_layout_progress);
            showView(arfs_progress_bar);
            hideView(arfs_txt_reload);
            if (isConnectedToInternet()) {
                FetchRoutesData();
            } else {
                hideView(arfs_progress_bar);
                showView(arfs_txt_reload);
                showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void FetchRoutesData() {
        try {
            // The stop id is the only parameter; the reply is delivered by calling result on this
            // activity.
            String url = Config.BASE_URL + Config.URL_ROUTES_BY_STOPS;
            HashMap<String, String> param = new HashMap<>();
            param.put(Config.PARAM_URL_ROUTES_BY_STOPS_ID, STOP_ID);
            asyncRequest = new AsyncRequest(url, param, this, true);
            asyncRequest.execute();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    public void SetData() {
        try {
            if (isValid(tempList)) {

                // Show only routes still to arrive; otherwise fall back to all timed routes, then to all routes
                for (int n = 0; n < tempList.size(); n++) {
                    // Take a stop with times 08:00:00, --- and 21:30:00. Checked at 12:00,
                    // timedList gets the two real times and routesList gets only 21:30. Checked at
                    // 22:00, routesList stays empty and falls back to both timed rows. If every
                    // time were ---, all rows would show.
                    if (!tempList.get(n).getBusTime().equals("---")) {
                        timedList.add(tempList.get(n));
                        // Both dates carry only a time of day, so after compares clock times
                        // within one day.
                        Date busTime = GetStringToDate(tempList.get(n).getBusTime());
                        Date currentTime = GetCurrentTime();
                        if (busTime.after(currentTime)) {
                            routesList.add(tempList.get(n));
                        }
                    }
                }

                if (!isValid(routesList)) {
                    if (isValid(timedList)) {
                        // routesList then refers to the same list object as timedList or tempList.
                        routesList = timedList;
                    } else {
                        routesList = tempList;
                    }
                }

                // The adapter is set only now, so the list draws from the final routesList; the
                // progress area is then hidden.
                arfs_lv_routes.setAdapter(routeAdapter);
                hideView(arfs_layout_progress);
            } else {
                // Keeps the progress area but swaps the spinner for the reload text.
                hideView(arfs_progress_bar);
                showView(arfs_txt_reload);
                showAlert("Error!\n\nNo scheduled routes found for this stop.\n" +
                        "\nPlease try again.");
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the reload text is registered for clicks here, so any click restarts loading.
        PrepareDataFetching();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Expects route names in the form number-direction: 12-U becomes 12 Up, and any other
        // direction letter becomes Down.
        String[] parts = routesList.get(position).getRouteName().split("-");
        StopByRouteIntent(this, routesList.get(position).getRouteId(),
                parts[0] + " " + (parts[1].equalsIgnoreCase("U") ? "Up" : "Down"),
                routesList.get(position).getBusTime(), STOP_NAME);
    }


    @Override
    public void result(String result) {
        try {
            hideView(arfs_progress_bar);
            // Only a reply that starts with [ is treated as a JSON route array. Any other text, or
            // an empty array, shows the server alert and the reload option.
            if (isValid(result) && result.startsWith("[")) {
                Gson gson = new Gson();
                // TypeToken keeps the generic element type, so Gson builds RoutesFromStop objects
                // rather than plain maps.
                Type type = new TypeToken<List<ApiResponse.RoutesFromStop>>() {
                }.getType();
                List<ApiResponse.RoutesFromStop> list = gson.fromJson(result, type);
                if (isValid(list)) {
                    tempList = list;
                    SetData();
                } else {
                    showAlert("An error occurred while connecting to the server!!\n" +
                            "\nOur servers might be overloaded right now. Please try after a while.");
                    showView(arfs_txt_reload);
                }
            } else {
                showAlert("An error occurred while connecting to the server!!\n" +
                        "\nOur servers might be overloaded right now. Please try after a while.");
                showView(arfs_txt_reload);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }


    private class ViewHolder {
        TextView adr_txt_title, adr_txt_time, adr_txt_type, adr_txt_destination;
    }

    /**
     * Renders routesList row by row. getItem and getItemId return fixed values, because the click
     * handler reads routesList by position.
     */
    private class RouteAdapter extends BaseAdapter {

        ViewHolder holder;

        @Override
        public int getCount() {
            // No rows while the list is null or empty.
            return isValid(routesList) ? routesList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row and caches its four text views in a ViewHolder; a recycled row
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(RoutesFromStopsActivity.this).inflate(R.layout.adapter_route_from_stops, parent, false);
                holder = new ViewHolder();
                holder.adr_txt_title = convertView.findViewById(R.id.adr_txt_title);
                holder.adr_txt_time = convertView.findViewById(R.id.adr_txt_time);
                holder.adr_txt_type = convertView.findViewById(R.id.adr_txt_type);
                holder.adr_txt_destination = convertView.findViewById(R.id.adr_txt_destination);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Uses the same number-direction split as onItemClick; Up is shown in red and Down in
            // green.
            String[] data = routesList.get(position).getRouteName().split("-");
            holder.adr_txt_title.setText(Html.fromHtml("<b>Route " + data[0]));

            if (data[1].equalsIgnoreCase("U")) {
                holder.adr_txt_type.setText("Up");
                holder.adr_txt_type.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.adr_txt_type.setText("Down");
                holder.adr_txt_type.setTextColor(getResources().getColor(R.color.colorGreen));
            }

            // --- marks a route without a time and is shown as is; a real time is converted to
            // 12-hour form and highlighted in color.
            if (routesList.get(position).getBusTime().equals("---")) {
                holder.adr_txt_time.setText(routesList.get(position).getBusTime());
            } else {
                holder.adr_txt_time.setText(Html.fromHtml("Arriving at " +
                        "<font color=#2196f3>" + FormatTime(routesList.get(position).getBusTime()) + "</font>"));
            }

            holder.adr_txt_destination.setText(Html.fromHtml("Towards " + routesList.get(position).getRouteDestination()));
            return convertView;
        }
    }
}
