/*
 * Loads the route list from the server, shows it in a filterable ListView and opens a route's
 * stops on tap. Loading is lazy: setUserVisibleHint and onCreateView both call PrepareData, which
 * reuses Stored.ROUTES_LIST when it is valid, starts FetchData when online, or shows the reload
 * text when offline. The async reply arrives in result, which parses a JSON array, caches it in
 * Stored and attaches the adapter through SetData. Typing in the filter box runs RouteAdapter's
 * filter over tempList, the full list, and publishes the matches into routesList, which both the
 * adapter and onItemClick read.
 */
package com.quarovia.ctubusguide.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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
import com.quarovia.ctubusguide.util.Stored;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentRoutes extends FragmentBase implements OnResult<String>, AdapterView.OnItemClickListener,
        View.OnClickListener, TextWatcher {

    private static String TAG = FragmentRoutes.class.getSimpleName();
    /**
     * Stays true until SetData first attaches the adapter, so a failed or offline load leaves it
     * set and the load is tried again the next time the page becomes visible.
     */
    private boolean isFirstRun = true;

    // Views
    private LinearLayout fr_layout_progress;
    private ProgressBar fr_bar_progress;
    private TextView fr_txt_reload;
    private EditText ll_txt_filter;
    private ListView ll_lv_list;

    // List
    private List<ApiResponse.Routes> routesList;
    /**
     * Full unfiltered list that every filter pass searches, while routesList is what is shown.
     * After a load both point to the same list until the first filter result replaces routesList.
     */
    private List<ApiResponse.Routes> tempList;

    // Async
    private AsyncRequest asyncRequest;

    // Adapter
    private RouteAdapter routeAdapter;

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Cancels the request FetchData may still have running once the fragment leaves its
            // activity.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Works with the check in onCreateView: whichever of the two runs last, while the page is
     * visible and still on its first run, starts the load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page shown before its view exists loads in onCreateView instead.
        if (isVisibleToUser && isFirstRun && isValid(getView()))
            PrepareData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            routesList = new ArrayList<>();
            tempList = new ArrayList<>();
            routeAdapter = new RouteAdapter();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        GetIds(view);
        SetListener();
        if (getUserVisibleHint() && isFirstRun)
            PrepareData();
        return view;
    }

    private void GetIds(View viewId) {
        try {
            fr_layout_progress = viewId.findViewById(R.id.fr_layout_progress);
            fr_bar_progress = viewId.findViewById(R.id.fr_bar_progress);
            fr_txt_reload = viewId.findViewById(R.id.fr_txt_reload);
            ll_txt_filter = viewId.findViewById(R.id.ll_txt_filter);
            ll_lv_list = viewId.findViewById(R.id.ll_lv_list);

            // The progress state is shown from the start; SetData hides fr_layout_progress once
            // the list is attached, and the reload text appears only after a failure.
            showView(fr_layout_progress);
            showView(fr_bar_progress);
            hideView(fr_txt_reload);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetListener() {
        try {
            fr_txt_reload.setOnClickListener(this);
            ll_lv_list.setOnItemClickListener(this);
            ll_txt_filter.addTextChangedListener(this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void PrepareData() {
        try {
            if (isValid(Stored.ROUTES_LIST)) {
                routesList = Stored.ROUTES_LIST;
                // Both fields share one list object here; filtering builds new lists rather than
                // editing it, so the cached list stays whole.
                tempList = routesList;
                SetData();
                return;
            }
            // Offline, the progress layout stays up but the spinner is swapped for the reload
            // text, which onClick uses to retry.
            if (isConnectedToInternet()) {
                showView(fr_layout_progress);
                showView(fr_bar_progress);
                hideView(fr_txt_reload);
                FetchData();
            } else {
                hideView(fr_bar_progress);
                showView(fr_txt_reload);
                showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void FetchData() {
        try {
            String url = Config.BASE_URL + Config.URL_ROUTES;
            HashMap<String, String> param = new HashMap<>();
            asyncRequest = new AsyncRequest(url, param, this, true);
            asyncRequest.execute();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void result(String response) {
        try {
            // The spinner is hidden on every reply, success or failure; on failure the reload text
            // is shown alongside the alert.
            hideView(fr_bar_progress);
            // Only a body starting with "[" is parsed, since a JSON array of routes is expected;
            // an object, error page or empty body goes to the failure alert.
            if (isValid(response) && response.startsWith("[")) {
                // try to get model class object
                Gson gson = new Gson();
                Type type = new TypeToken<List<ApiResponse.Routes>>() {
                }.getType();
                List<ApiResponse.Routes> list = gson.fromJson(response, type);
                if (isValid(list)) {
                    routesList = list;
                    // Caching in Stored lets later PrepareData calls, including from a new
                    // instance of this fragment, skip the network.
                    Stored.ROUTES_LIST = list;
                    tempList = routesList;
                    SetData();
                } else {
                    showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
                    showView(fr_txt_reload);
                }
            } else {
                showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
                showView(fr_txt_reload);
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void SetData() {
        try {
            ll_lv_list.setAdapter(routeAdapter);
            hideView(fr_layout_progress);
            // This is the only place isFirstRun is cleared, so only a successful load stops
            // further automatic loads on visibility.
            isFirstRun = false;
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every keystroke; clearing the box restores the full list.
        routeAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // The progress state is shown first; PrepareData may switch straight back to the reload
        // text if still offline.
        showView(fr_layout_progress);
        showView(fr_bar_progress);
        hideView(fr_txt_reload);
        PrepareData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads routesList, the filtered list on screen, so the tapped position matches the row.
        // Status "U" in any case gives the title suffix " Up" and any other status gives " Down",
        // so route "12" with status "D" opens as "12 Down".
        StopByRouteIntent(getActivity(), routesList.get(position).getRouteId(), routesList.get(position).getStatus().equalsIgnoreCase("U") ? routesList.get(position).getRouteName() + " Up" : routesList.get(position).getRouteName() + " Down");
    }

    private class RouteAdapter extends BaseAdapter implements Filterable {
        ViewHolder holder;

        @Override
        public int getCount() {
            // Counts the list currently shown, which may be filtered; when isValid rejects it
            // there are no rows.
            return FragmentBase.isValid(routesList) ? routesList.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered. Its ViewHolder is
                // stored in the tag so recycled rows skip findViewById.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_routes, viewGroup, false);
                holder = new ViewHolder();
                holder.ar_txt_route = convertView.findViewById(R.id.ar_txt_route);
                holder.ar_txt_type = convertView.findViewById(R.id.ar_txt_type);
                holder.ar_txt_detail = convertView.findViewById(R.id.ar_txt_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.ar_txt_route.setText(Html.fromHtml("<b>Route " + routesList.get(position).getRouteName()));
            holder.ar_txt_detail.setText(Html.fromHtml(routesList.get(position).getRouteSource() + " <b>to</b> " + routesList.get(position).getRouteDestination()));
            // Same status rule as onItemClick: "U" in any case shows a red "Up", and everything
            // else a green "Down".
            if (routesList.get(position).getStatus().equalsIgnoreCase("U")) {
                holder.ar_txt_type.setText("Up");
                holder.ar_txt_type.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.ar_txt_type.setText("Down");
                holder.ar_txt_type.setTextColor(getResources().getColor(R.color.colorGreen));
            }
            return convertView;
        }

        @Override
        public android.widget.Filter getFilter() {

            return new android.widget.Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Replaces the displayed list with the result list and refreshes the rows,
                    // leaving tempList as the full source for the next query.
                    routesList = (List<ApiResponse.Routes>) results.values;
                    routeAdapter.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence cs) {

                    FilterResults results = new FilterResults();
                    if (cs != null && cs.toString().length() > 0) {
                        List<ApiResponse.Routes> auxData = new ArrayList<ApiResponse.Routes>();
                        for (int i = 0; i < tempList.size(); i++) {
                            // Matches on "Route " plus the name, lowercased and trimmed, against
                            // the query lowercased and trimmed. Query "1" matches "Route 12" and
                            // "Route 21", while " Route 1 " becomes "route 1" and matches "Route
                            // 12" but not "Route 21". Because of the prefix, the query "route"
                            // matches every row.
                            if (("Route " + tempList.get(i).getRouteName()).toLowerCase().trim().contains(cs.toString().toLowerCase().trim())) {
                                auxData.add(tempList.get(i));
                            }
                        }
                        results.count = auxData.size();
                        results.values = auxData;
                    } else {
                        // A null or empty query shows a copy of tempList again; neither list is
                        // changed here, off the UI thread.
                        synchronized (this) {
                            results.values = new ArrayList<>(tempList);
                            results.count = tempList.size();
                        }
                    }
                    return results;
                }
            };
        }
    }

    private class ViewHolder {
        TextView ar_txt_route, ar_txt_detail, ar_txt_type;
    }
}
