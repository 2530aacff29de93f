/*
 * Shows every stop of one bus route, with the time the bus reaches each stop on a chosen round,
 * fetched from the server for the route ID passed in the launching intent. onCreate reads the
 * extras, binds views and calls PrepareDataFetching, which starts an AsyncRequest whose string
 * reply arrives in result. result parses the reply into routesList, one Routes per stop holding
 * that stop's round times, and hands off to SetData. SetData copies the first stop's times into
 * timeList, picks SelectedTimeId and binds AdapterRoutesTime. The change button opens a round
 * picker backed by AdapterTime that resets SelectedTimeId and redraws the stop list.
 */
package com.quarovia.ctubusguide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.model.Routes;
import com.quarovia.ctubusguide.model.Time;
import com.quarovia.ctubusguide.network.AsyncRequest;
import com.quarovia.ctubusguide.network.Config;
import com.quarovia.ctubusguide.network.OnResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StopByRoutesActivity extends BaseActivity implements OnResult<String>, View.OnClickListener {
    private String TAG = StopByRoutesActivity.class.getSimpleName();
    /**
     * Kept as a field so onDestroy can cancel the request that is still running.
     */
    private AsyncRequest asyncRequest;
    /**
     * Stops in server order; index 0 is drawn as the start and the last index as the end of the
     * route.
     */
    private List<Routes> routesList;

    private LinearLayout asr_layout_progress;
    private ProgressBar asr_progress_bar;
    private TextView asr_txt_reload;

    /**
     * Optional extras; when both are present, SetData preselects the round at this time for this
     * shelter instead of the next upcoming round.
     */
    private String RouteTime;
    private String ShelterName;

    private String RouteId;
    private String RouteName;
    private TextView asr_txt_time;
    private ListView asr_lv_routes;
    private AdapterRoutesTime adapterRoutesTime;
    private AdapterTime adapterTime;
    /**
     * Round times of the first stop only; it drives the header text, the round picker and the
     * round counts in the info dialog.
     */
    private List<Time> timeList;
    /**
     * Round index shared by every stop row; it stays 0, the first round, until SetData or the
     * picker changes it.
     */
    private int SelectedTimeId = 0;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // Only a request that FetchRoutesByTime has already created and isValid accepts gets
            // cancelled.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_stopbyroutes);

            // Must run before the title is set, since the title uses RouteName.
            GetExtras();

            setSupportActionBar(findViewById(R.id.asr_toolbar));
            setTitle("Route " + RouteName);
            showBackArrow();

            // GetIds creates the lists and adapters, so it must precede SetListener and
            // PrepareDataFetching, which use those views and lists.
            GetIds();
            SetListener();

            PrepareDataFetching();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void GetExtras() {
        try {
            RouteId = GetStringExtra(Config.EXTRA_ROUTE_ID, getIntent());
            RouteName = GetStringExtra(Config.EXTRA_ROUTE_NAME, getIntent());
            // The time and shelter extras each have their own try, so a failure on one leaves the
            // other and the required route extras already read.
            try {
                RouteTime = GetStringExtra(Config.EXTRA_ROUTE_TIME, getIntent());
            } catch (Exception e) {
                showLog(TAG, e);
            }
            try {
                ShelterName = GetStringExtra(Config.EXTRA_SHELTER_NAME, getIntent());
            } catch (Exception e) {
                showLog(TAG, e);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void GetIds() {
        try {
            asr_layout_progress = findViewById(R.id.asr_layout_progress);
            asr_progress_bar = findViewById(R.id.asr_progress_bar);
            asr_txt_reload = findViewById(R.id.asr_txt_reload);
            asr_txt_time = findViewById(R.id.asr_txt_time);
            asr_lv_routes = findViewById(R.id.asr_lv_routes);

            // Lists are created once here and filled later by result and SetData; the adapters
            // read these same instances.
            routesList = new ArrayList<>();
            timeList = new ArrayList<>();
            adapterRoutesTime = new AdapterRoutesTime();
            adapterTime = new AdapterTime();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetListener() {
        try {
            findViewById(R.id.asr_btn_change).setOnClickListener(this);
            asr_txt_reload.setOnClickListener(this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Shows the progress overlay with its spinner and either starts the fetch or, when offline,
     * swaps the spinner for the tappable reload text and shows the connection alert.
     */
    public void PrepareDataFetching() {
        try {
            showView(asr_layout_progress);
            showView(asr_progress_bar);
            hideView(asr_txt_reload);

            if (isConnectedToInternet())
                FetchRoutesByTime();
            else {
                hideView(asr_progress_bar);
                showView(asr_txt_reload);

                showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void FetchRoutesByTime() {
        try {
            String url = Config.BASE_URL + Config.URL_ROUTES_BY_TIME;

            HashMap<String, String> param = new HashMap<>();
            // The route ID, not the display name, is sent under the route-name parameter.
            param.put(Config.PARAM_URL_ROUTES_BY_TIME_ROUTE_NAME, RouteId);

            asyncRequest = new AsyncRequest(url, param, this, true);
            asyncRequest.execute();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void SetData() {
        try {
            // An empty or missing stop list leaves the overlay up with the reload text instead of
            // the spinner.
            if (routesList != null && routesList.size() > 0) {
                timeList.clear();
                // Rounds are counted from the first stop, so the picker offers exactly as many
                // rounds as that stop has times.
                timeList.addAll(routesList.get(0).getTimeList());

                if (isValid(ShelterName) && isValid(RouteTime)) {
                    // The labelled loop lets the inner match exit both loops at once.
                    loop_shelter:
                    for (int y = 0; y < routesList.size(); y++) {
                        // The whole name must equal ShelterName.
                        if (routesList.get(y).getShelterName().equals(ShelterName)) {
                            for (int z = 0; z < routesList.get(y).getTimeList().size(); z++) {
                                // A closed entry is compared through its fourth space-separated
                                // token, taken by GetSubString, instead of the full string.
                                if (!routesList.get(y).getTimeList().get(z).getBusTime().startsWith("Time Closed")) {
                                    if (GetStringToDate(routesList.get(y).getTimeList().get(z).getBusTime()).equals(GetStringToDate(RouteTime))) {
                                        SelectedTimeId = z;
                                        break loop_shelter;
                                    }
                                } else {
                                    if (GetStringToDate(GetSubString(routesList.get(y).getTimeList().get(z).getBusTime())).equals(GetStringToDate(RouteTime))) {
                                        SelectedTimeId = z;
                                        break loop_shelter;
                                    }
                                }
                            }
                            // Only the first stop whose name matches is searched; if none of its
                            // times match, SelectedTimeId keeps its previous value.
                            break loop_shelter;
                        }
                    }
                } else {
                    // Without a shelter and time, the first round whose first-stop time is later
                    // than now is selected; if none is later, the index stays where it was, 0 on
                    // first load.
                    for (int n = 0; n < timeList.size(); n++) {
                        if (!timeList.get(n).getBusTime().startsWith("Time Closed")) {
                            Date busTime = GetStringToDate(timeList.get(n).getBusTime());
                            Date currentTime = GetCurrentTime();

                            if (busTime.after(currentTime)) {
                                SelectedTimeId = n;
                                break;
                            }
                        } else {
                            Date busTime = GetStringToDate(GetSubString(timeList.get(n).getBusTime()));
                            Date currentTime = GetCurrentTime();

                            if (busTime.after(currentTime)) {
                                SelectedTimeId = n;
                                break;
                            }
                        }
                    }
                }

                // Guards the header against a first stop with no times, where index SelectedTimeId
                // would not exist.
                if (timeList.size() > 0) {
                    if (!timeList.get(SelectedTimeId).getBusTime().startsWith("Time Closed"))
                        asr_txt_time.setText(Html.fromHtml("<b>" + FormatTime(timeList.get(SelectedTimeId).getBusTime())));
                    else
                        asr_txt_time.setText(Html.fromHtml("<b>" + FormatTime(GetSubString(timeList.get(SelectedTimeId).getBusTime())) + " (Closed)"));
                }

                // Setting the adapter after SelectedTimeId is chosen makes the first draw of every
                // row use the picked round.
                asr_lv_routes.setAdapter(adapterRoutesTime);

                hideView(asr_layout_progress);
            } else {
                hideView(asr_progress_bar);
                showView(asr_txt_reload);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Held as a field because the item click listener inside DialogTime dismisses it.
     */
    private AlertDialog alertDialog;

    private void DialogTime() {
        try {
            alertDialog = new AlertDialog.Builder(StopByRoutesActivity.this).create();
            alertDialog.setCancelable(true);

            View alertView = LayoutInflater.from(this).inflate(R.layout.layout_list, null, false);
            // Hides the filter row of the shared list layout, which the round picker does not use.
            alertView.findViewById(R.id.ll_txt_filter).setVisibility(View.GONE);

            ListView ll_lv_list = alertView.findViewById(R.id.ll_lv_list);

            ll_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click position is used directly as the round index, which matches
                    // because AdapterTime lists timeList in order.
                    SelectedTimeId = i;
                    if (!timeList.get(SelectedTimeId).getBusTime().startsWith("Time Closed"))
                        asr_txt_time.setText(Html.fromHtml("<b>" + FormatTime(timeList.get(SelectedTimeId).getBusTime())));
                    else
                        asr_txt_time.setText(Html.fromHtml("<b>" + FormatTime(GetSubString(timeList.get(SelectedTimeId).getBusTime())) + " (Closed)"));
                    // Redraws every stop row so each shows its time for the newly picked round.
                    adapterRoutesTime.notifyDataSetChanged();

                    alertDialog.dismiss();
                }
            });

            ll_lv_list.setAdapter(adapterTime);

            alertDialog.setView(alertView);
            alertDialog.show();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Returns the fourth space-separated token, so "a b c d" gives "d"; with fewer than four
     * tokens the index error is caught and an empty string is returned.
     */
    public String GetSubString(String time) {
        String s = "";
        try {
            s = time.split(" ")[3];
        } catch (Exception e) {
            showLog(TAG, e);
        }
        return s;
    }

    /**
     * Builds a full-width dialog pinned to the bottom with the route's first and last stop, stop
     * and round counts, and the first and last round times.
     */
    private void InfoDialog() {
        try {
            Dialog dialog = new Dialog(this, R.style.DialogAnimation);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_info);

            Window window = dialog.getWindow();

            // If the dialog has no window, nothing is filled in and the dialog is never shown.
            if (isValid(window)) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.setCancelable(true);

                TextView ai_txt_title = dialog.findViewById(R.id.ai_txt_title);
                TextView ai_txt_info = dialog.findViewById(R.id.ai_txt_info);
                TextView ai_txt_key = dialog.findViewById(R.id.ai_txt_key);
                TextView ai_txt_value = dialog.findViewById(R.id.ai_txt_value);

                ai_txt_title.setText(Html.fromHtml("<b>Route " + RouteName));

                // Before data arrive, routesList is empty, so get(0) throws, the catch logs it,
                // and no dialog appears.
                ai_txt_info.setText(Html.fromHtml(routesList.get(0).getShelterName() + " <b>to</b> " + routesList.get(routesList.size() - 1).getShelterName()));

                String startTime;
                if (!timeList.get(0).getBusTime().startsWith("Time Closed"))
                    startTime = FormatTime(timeList.get(0).getBusTime());
                else
                    startTime = FormatTime(GetSubString(timeList.get(0).getBusTime())) + " (Closed)";

                String endTime;
                if (!timeList.get(timeList.size() - 1).getBusTime().startsWith("Time Closed"))
                    endTime = FormatTime(timeList.get(timeList.size() - 1).getBusTime());
                else
                    endTime = FormatTime(GetSubString(timeList.get(timeList.size() - 1).getBusTime())) + " (Closed)";

                ai_txt_key.setText(Html.fromHtml("Total Stops<br>Daily Rounds<br><br>First Round<br>Last Round"));
                // Daily Rounds is the size of the first stop's time list, and Total Stops is the
                // number of parsed stops.
                ai_txt_value.setText(Html.fromHtml(routesList.size() + "<br>" + timeList.size() + "<br><br>" + startTime + "<br>" + endTime));

                dialog.show();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            InfoDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.asr_btn_change:
                DialogTime();
                break;
            case R.id.asr_txt_reload:
                PrepareDataFetching();
                break;
        }
    }

    @Override
    public void result(String result) {
        try {
            hideView(asr_progress_bar);
            // Only a reply that starts with "[" is parsed as a JSON array; anything else shows the
            // server alert and the reload text.
            if (isValid(result) && result.startsWith("[")) {

                JSONArray jsonArray = new JSONArray(result);

                for (int d = 0; d < jsonArray.length(); d++) {
                    // Each array element becomes one stop, appended to routesList in array order.
                    JSONObject jsonObject = jsonArray.getJSONObject(d);

                    Routes routes = new Routes();
                    routes.setShelter(jsonObject.getString("shellter_nm"));
                    routes.setShelterName(jsonObject.getString("full_name"));

                    List<Time> stopTimes = new ArrayList<>();
                    // Rounds are read as keys "Rount_NO_1" up to Count minus 2; for Count "5" that
                    // is rounds 1 to 3. A non-numeric Count throws outside the inner try, which
                    // ends the whole parse in the outer catch.
                    for (int x = 0; x < Integer.valueOf(jsonObject.getString("Count")) - 2; x++) {
                        try {
                            Time time = new Time();
                            // A missing round key is logged and skipped, so this stop's list
                            // becomes shorter and later rounds shift to lower indexes.
                            time.setBusTime(jsonObject.getString("Rount_NO_" + (x + 1)));

                            stopTimes.add(time);
                        } catch (Exception ex) {
                            showLog(TAG, ex);
                        }
                    }
                    routes.setTimeList(stopTimes);

                    routesList.add(routes);
                }
                // SetData runs only after every stop is parsed, because it needs the first and the
                // matching stops complete.
                SetData();
            } else {
                showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");

                showView(asr_txt_reload);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Shared by both adapters; AdapterTime fills only txtName.
     */
    private class ViewHolder {
        TextView txtName;
        TextView txtCount;
        TextView txtTime;

        View lStart;
        View lEnd;
    }

    /**
     * One row per stop; a row's look depends on whether it is the first, a middle or the last
     * stop.
     */
    private class AdapterRoutesTime extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return isValid(routesList) ? routesList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // The item and ID are never used; clicks in this file work from the row position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StopByRoutesActivity.this).inflate(R.layout.activity_stopbyroute_row, viewGroup, false);
                holder = new ViewHolder();

                holder.txtName = convertView.findViewById(R.id.txtName);
                holder.txtCount = convertView.findViewById(R.id.txtCount);
                holder.txtTime = convertView.findViewById(R.id.txtTime);

                holder.lStart = convertView.findViewById(R.id.lStart);
                holder.lEnd = convertView.findViewById(R.id.lEnd);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Number, badge and colour are reset on every bind because a recycled row may still
            // carry the start or end styling.
            holder.txtCount.setText(String.valueOf(i + 1));
            holder.txtCount.setBackgroundResource(R.drawable.round_full);
            holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorDarkGrey));

            // SelectedTimeId is one round index applied to every stop; a stop whose time list is
            // shorter shows no time.
            if (SelectedTimeId >= routesList.get(i).getTimeList().size())
                holder.txtTime.setText("");
            else if (!routesList.get(i).getTimeList().get(SelectedTimeId).getBusTime().startsWith("Time Closed"))
                holder.txtTime.setText(FormatTime(routesList.get(i).getTimeList().get(SelectedTimeId).getBusTime()));
            else
                holder.txtTime.setText("(C) " + FormatTime(GetSubString(routesList.get(i).getTimeList().get(SelectedTimeId).getBusTime())));

            holder.txtName.setText(Html.fromHtml("<b>" + routesList.get(i).getShelterName()));

            // The first stop hides its upper connector and shows a green "S" badge in place of its
            // number.
            if (i == 0) {
                holder.lStart.setVisibility(View.INVISIBLE);
                holder.txtCount.setText("S");
                holder.txtCount.setBackgroundResource(R.drawable.round_full_green);
                holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
                holder.txtName.setText(Html.fromHtml("<b>" + routesList.get(i).getShelterName() + "</b>"));
            } else
                holder.lStart.setVisibility(View.VISIBLE);

            // The last stop hides its lower connector and its time and shows a red "E" badge; the
            // else branch restores both for recycled rows.
            if (i == routesList.size() - 1) {
                holder.lEnd.setVisibility(View.INVISIBLE);
                holder.txtCount.setText("E");
                holder.txtCount.setBackgroundResource(R.drawable.round_full_red);
                holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
                holder.txtName.setText(Html.fromHtml("<b>" + routesList.get(i).getShelterName() + "</b>"));

                holder.txtTime.setText("");
                holder.txtTime.setVisibility(View.GONE);
            } else {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.lEnd.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * One row per round in timeList, listed in order so the row position equals the round index
     * used by SelectedTimeId.
     */
    private class AdapterTime extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return isValid(timeList) ? timeList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StopByRoutesActivity.this).inflate(R.layout.adapter_search, viewGroup, false);
                holder = new ViewHolder();

                holder.txtName = convertView.findViewById(R.id.as_txt_title);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Closed rounds are listed by their fourth token with a " (Closed)" suffix, matching
            // the header text.
            if (!timeList.get(i).getBusTime().startsWith("Time Closed"))
                holder.txtName.setText(FormatTime(timeList.get(i).getBusTime()));
            else
                holder.txtName.setText(FormatTime(GetSubString(timeList.get(i).getBusTime())) + " (Closed)");

            return convertView;
        }
    }
}
