/*
 * Shows a filterable list of bus stops and opens the routes for a tapped stop. Loading begins in
 * onCreateView or in setUserVisibleHint, whichever finds the page visible with its view built. It
 * takes Stored.STOPS_LIST when that is cached and otherwise requests the stops, whose JSON reply
 * reaches result(). isFirstRun stays true until SetData attaches the adapter, so after a failed
 * load both the reload text and later visibility changes try again. stopList is what the adapter
 * and the row click read, and tempList is the full list that every filter pass searches.
 */
package com.quarovia.ctubusguide.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

/**
 * The fragment itself handles reload clicks, row clicks and changes to the filter text.
 */
public class FragmentStops extends FragmentBase implements OnResult<String>, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    private static String TAG = FragmentStops.class.getSimpleName();
    // ---------- XML Variables ------------ //
    private LinearLayout fr_layout_progress;

    private ProgressBar fr_bar_progress;

    /**
     * Shown when loading fails or there is no connection; tapping it retries through onClick.
     */
    private TextView fr_txt_reload;

    private EditText ll_txt_filter;

    private ListView ll_lv_list;
    // ---------- XML Variables ------------ //


    // Stop Data Variable //
    private List<ApiResponse.Stops> stopList, tempList;
    private StopsAdapter stopsAdapter;

    private AsyncRequest asyncRequest;

    /**
     * True until SetData shows the list; both load triggers check it, so once a load succeeds they
     * stop loading again.
     */
    private boolean isFirstRun = true;

    public FragmentStops() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Asks any pending stops request to stop when the fragment is detached.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page shown before its view exists loads in onCreateView instead.
        if (isVisibleToUser && isFirstRun && isValid(getView())) {
            PrepareData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            stopList = new ArrayList<>();
            tempList = new ArrayList<>();
            stopsAdapter = new StopsAdapter();
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_routes, container, false);
        GetIds(view);
        SetListener();
        // Covers a page that is already visible when its view is created, because
        // setUserVisibleHint skips loading while getView() is null.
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

            // The layout starts in the loading state, with progress showing and the reload prompt
            // hidden.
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

    /**
     * Prefers the cache. Otherwise, when online, it restores the loading state and requests data.
     * When offline it swaps the spinner for the reload prompt so the user can retry.
     */
    public void PrepareData() {
        try {
            if (isValid(Stored.STOPS_LIST)) {
                stopList = Stored.STOPS_LIST;
                // Pointing both names at the cached list means filtering starts from the full
                // list.
                tempList = stopList;
                SetData();
            } else if (isConnectedToInternet()) {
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
            // Getting List of Stops
            String url = Config.BASE_URL + Config.URL_STOPS;
            HashMap<String, String> param = new HashMap<>();
            // Sends an empty parameter map; the reply is delivered to result() on this fragment.
            asyncRequest = new AsyncRequest(url, param, FragmentStops.this, true);
            asyncRequest.execute();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    public void SetData() {
        try {
            // Rows appear once the adapter is attached, and the adapter reads stopList each time
            // it draws.
            ll_lv_list.setAdapter(stopsAdapter);
            hideView(fr_layout_progress);
            // The flag is cleared only after data is shown, so a failed load can be tried again.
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
        // Each change filters asynchronously; an empty box restores the full list.
        stopsAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // Only the reload text has this listener, so every click here is a retry.
        showView(fr_layout_progress);
        showView(fr_bar_progress);
        hideView(fr_txt_reload);
        PrepareData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes stopList, the list currently shown (possibly filtered), so it matches
        // the tapped row. A status of "U" in any case maps to "Up", and every other value maps to
        // "Down"; getStatus() must not return null.
        routesFromStopsIntent(getActivity(), stopList.get(position).getStopId(), stopList.get(position).getStopName(), stopList.get(position).getStatus().equalsIgnoreCase("U") ? "Up" : "Down");
    }

    @Override
    public void result(String result) {
        try {
            // Only the spinner is hidden here. The progress layout stays until SetData hides it,
            // which leaves room for the reload prompt on failure.
            hideView(fr_bar_progress);
            if (isValid(result) && result.startsWith("[")) {                     //If result is valid then code proceeds
                Gson gson = new Gson();
                // A reply that does not start with "[", or that parses to an empty list, shows the
                // alert and the reload prompt.
                Type type = new TypeToken<List<ApiResponse.Stops>>() {
                }.getType();
                List<ApiResponse.Stops> list = gson.fromJson(result, type);
                if (isValid(list)) {
                    stopList = list;
                    // Caching the list lets later visits show it without a request.
                    Stored.STOPS_LIST = list;
                    tempList = stopList;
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

    /**
     * Holds a row's two text views in its tag for reuse when rows are recycled.
     */
    private class ViewHolder {
        TextView ads_txt_stop, ads_txt_type;
    }

    private class StopsAdapter extends BaseAdapter implements Filterable {
        ViewHolder holder;

        @Override
        public int getCount() {
            // Counts the shown list, which after a filter may be a subset of tempList.
            return stopList != null ? stopList.size() : 0;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_stops, viewGroup, false);
                holder = new ViewHolder();
                holder.ads_txt_stop = view.findViewById(R.id.ads_txt_stop);
                holder.ads_txt_type = view.findViewById(R.id.ads_txt_type);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Stop names are shown bold through Html.fromHtml.
            holder.ads_txt_stop.setText(Html.fromHtml("<b>" + stopList.get(position).getStopName() + "</>"));
            // A status of "U" gives a red "Up" and "D" gives a green "Down", ignoring case; any
            // other status sets neither the text nor the colour.
            if (stopList.get(position).getStatus().equalsIgnoreCase("U")) {
                holder.ads_txt_type.setText("Up");
                holder.ads_txt_type.setTextColor(getResources().getColor(R.color.colorRed));
            } else if (stopList.get(position).getStatus().equalsIgnoreCase("D")) {
                holder.ads_txt_type.setText("Down");
                holder.ads_txt_type.setTextColor(getResources().getColor(R.color.colorGreen));
            }
            return view;
        }

        @Override
        public android.widget.Filter getFilter() {
            return new android.widget.Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces only the shown list; tempList keeps the full set for later queries.
                    stopList = (List<ApiResponse.Stops>) results.values;
                    stopsAdapter.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // An empty or null query restores a copy of the full list; neither list is
                    // changed here, off the UI thread.
                    if (constraint == null || !(constraint.toString().length() > 0)) {
                        synchronized (this) {
                            results.values = new ArrayList<>(tempList);
                            results.count = tempList.size();
                        }
                    } else {
                        // Name and query are both lowercased and trimmed before the substring
                        // test, so " bus " matches "Bus Stand". Results keep tempList order.
                        ArrayList<ApiResponse.Stops> auxData = new ArrayList<>();
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getStopName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                                auxData.add(tempList.get(i));
                            }
                        }
                        results.count = auxData.size();
                        results.values = auxData;
                    }
                    return results;
                }
            };
        }
    }
}
