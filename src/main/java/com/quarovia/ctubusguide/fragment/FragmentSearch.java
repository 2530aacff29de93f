/*
 * Lets the user pick a source and a destination place and then start a route search. Tapping
 * either field records which one was tapped in TYPE and opens a filterable dialog of places. The
 * places come from the shared Stored.PLACES_LIST cache when it is set; otherwise they come from a
 * network request whose JSON reply arrives in result(), which fills the cache and opens the
 * dialog. placesList is what the adapter shows and the item click reads, while tempList holds the
 * full list that the filter searches. The search button checks both fields and the connection
 * before passing the trimmed names to searchRoutesIntent.
 */
package com.quarovia.ctubusguide.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ListView;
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
 * The fragment is the click listener for both text fields and both buttons, and receives the
 * places reply through OnResult.
 */
public class FragmentSearch extends FragmentBase implements OnResult<String>, View.OnClickListener {
    private String TAG = FragmentSearch.class.getSimpleName();

    private TextView fs_txt_from, fs_txt_to;

    /**
     * Records which field opened the dialog, so an item click fills the right one: Config.TYPE_FROM
     * is the source field and Config.TYPE_TO the destination field.
     */
    private int TYPE = 0;

    /**
     * placesList is the list currently shown, possibly filtered; tempList is the full list that
     * every filter pass reads. After a load both point at the same list until the first filter
     * result replaces placesList.
     */
    private List<ApiResponse.Places> placesList, tempList;

    /**
     * Kept so onDetach can cancel a places request that is still pending.
     */
    private AsyncRequest asyncRequest;

    /**
     * Held so the item click listener can dismiss the dialog after filling a field.
     */
    private AlertDialog alertDialog;

    /**
     * A single adapter, created in onCreate and reused for every dialog, reads the fragment's
     * current lists rather than holding its own.
     */
    private PlacesAdapter placesAdapter;

    public FragmentSearch() {

    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Asks any pending places request to stop once the fragment is detached.
            if (isValid(asyncRequest))
                asyncRequest.cancel(true);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Starting from empty lists means the first tap on a field falls through to
            // FetchPlaces.
            placesList = new ArrayList<>();
            tempList = new ArrayList<>();
            placesAdapter = new PlacesAdapter();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        GetIds(view);
        // GetIds must run first because SetListener calls methods on the two text fields it
        // assigns.
        SetListener(view);
        return view;
    }

    private void GetIds(View viewId) {
        try {
            fs_txt_from = viewId.findViewById(R.id.fs_txt_from);
            fs_txt_to = viewId.findViewById(R.id.fs_txt_to);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void SetListener(View viewId) {
        try {
            fs_txt_from.setOnClickListener(FragmentSearch.this);
            fs_txt_to.setOnClickListener(FragmentSearch.this);
            viewId.findViewById(R.id.fs_btn_switch).setOnClickListener(FragmentSearch.this);
            viewId.findViewById(R.id.fs_btn_search).setOnClickListener(FragmentSearch.this);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Checks run in order: an empty source alerts first, then an empty destination, then the
     * connection, and only then is the search launched. Example: source "Sector 17" with an empty
     * destination shows "Select bus Destination". Emptiness is tested on untrimmed text, but
     * trimmed text is sent.
     */
    public void VerifyData() {
        try {
            if (fs_txt_from.getText().toString().equalsIgnoreCase("")) {
                showAlert("Select bus Source");
            } else if (fs_txt_to.getText().toString().equalsIgnoreCase("")) {
                showAlert("Select bus Destination");
            } else if (isConnectedToInternet()) {
                searchRoutesIntent(getActivity(), fs_txt_from.getText().toString().trim(), fs_txt_to.getText().toString().trim());
            } else {
                showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Swaps the two fields' trimmed text; swapping "Mall" with an empty field leaves the source
     * empty and the destination "Mall".
     */
    public void SwitchData() {
        try {
            String from = fs_txt_from.getText().toString().trim();
            String to = fs_txt_to.getText().toString().trim();
            fs_txt_from.setText(to);
            fs_txt_to.setText(from);
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Uses the cache when it holds a valid list and skips the request. Otherwise, if online, it
     * shows progress and sends a request with no parameters whose reply goes to result(). When
     * offline it only shows the connection alert, and no dialog opens.
     */
    private void FetchPlaces() {
        try {
            if (isValid(Stored.PLACES_LIST)) {
                placesList = Stored.PLACES_LIST;
                // Both names point at the same cached list, so filtering starts from the full
                // list.
                tempList = placesList;
                DialogPlaces();
            } else if (isConnectedToInternet()) {
                showProgress();
                String url = Config.BASE_URL + Config.URL_PLACES;
                HashMap<String, String> param = new HashMap<>();
                asyncRequest = new AsyncRequest(url, param, FragmentSearch.this, true);
                asyncRequest.execute();
            } else {
                showConnectionAlert();
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    private void DialogPlaces() {
        try {
            // Resets the shown list to the full list so a filter from an earlier dialog does not
            // carry over, since the new filter box starts empty.
            placesList = tempList;
            // A new dialog and view are built on each open; which field gets filled is decided
            // later from TYPE, which onClick sets before this runs.
            alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setCancelable(true);

            View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list, null, false);
            TextView ll_txt_filter = alertView.findViewById(R.id.ll_txt_filter);
            ListView ll_lv_list = alertView.findViewById(R.id.ll_lv_list);

            ll_txt_filter.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    // Each keystroke filters asynchronously, and the result reaches placesList
                    // through publishResults.
                    placesAdapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                              final int after) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                }
            });
            ll_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes placesList, the list the adapter is showing now, so a click
                    // on a filtered row gets the matching place. The name is shown in ProperCase;
                    // for example, "ISBT 43" becomes "Isbt 43".
                    if (TYPE == Config.TYPE_FROM)
                        fs_txt_from.setText(ProperCase(placesList.get(position).getPlaceName()));
                    else if (TYPE == Config.TYPE_TO)
                        fs_txt_to.setText(ProperCase(placesList.get(position).getPlaceName()));
                    alertDialog.dismiss();
                }
            });
            ll_lv_list.setAdapter(placesAdapter);
            alertDialog.setView(alertView);
            alertDialog.show();
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Capitalises the first character and lowercases the rest: "sECTOR 17" gives "Sector 17" and
     * "a" gives "A". inputVal must not be null, because length() is called on it first.
     */
    private String ProperCase(String inputVal) {
        // Empty strings should be returned as-is.
        if (inputVal.length() == 0)
            return "";
        if (inputVal.length() == 1)
            return inputVal.toUpperCase();
        return inputVal.substring(0, 1).toUpperCase() + inputVal.substring(1).toLowerCase();
    }

    @Override
    public void onClick(View view) {
        // For both fields, TYPE is set before DialogPlaces or FetchPlaces runs, because the dialog
        // may open at once or later from result() and reads TYPE only when a row is clicked.
        switch (view.getId()) {
            case R.id.fs_txt_from:
                TYPE = Config.TYPE_FROM;
                if (isValid(placesList))
                    DialogPlaces();
                else
                    FetchPlaces();
                break;
            case R.id.fs_txt_to:
                TYPE = Config.TYPE_TO;
                if (isValid(placesList))
                    DialogPlaces();
                else
                    FetchPlaces();
                break;
            case R.id.fs_btn_switch:
                SwitchData();
                break;
            case R.id.fs_btn_search:
                VerifyData();
                break;
        }
    }

    @Override
    public void result(String result) {
        try {
            // Progress is dismissed before any check so it goes away on success and on failure
            // alike.
            dismissProgress();
            if (isValid(result) && result.startsWith("[")) {                     //If result is valid then code proceeds
                // Only a reply that starts with "[" (a JSON array) reaches Gson. An empty parsed
                // list gets the same alert as a rejected reply.
                Gson gson = new Gson();
                Type type = new TypeToken<List<ApiResponse.Places>>() {
                }.getType();
                List<ApiResponse.Places> list = gson.fromJson(result, type);
                if (isValid(list)) {
                    placesList = list;
                    // Storing the list in Stored.PLACES_LIST lets later opens skip the request.
                    Stored.PLACES_LIST = list;
                    tempList = placesList;
                    DialogPlaces();
                } else {
                    showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
                }
            } else {
                showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
            }
        } catch (Exception ex) {
            showLog(TAG, ex);
        }
    }

    /**
     * Keeps a row's title view in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView as_txt_title;
    }

    private class PlacesAdapter extends BaseAdapter implements Filterable {
        ViewHolder holder;

        @Override
        public int getCount() {
            // Counts the current, possibly filtered, list; the count is zero when isValid rejects
            // it.
            return isValid(placesList) ? placesList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through the adapter, because the click handler reads
            // placesList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_search, viewGroup, false);
                holder = new ViewHolder();
                holder.as_txt_title = view.findViewById(R.id.as_txt_title);
                view.setTag(holder);

            } else {
                holder = ((ViewHolder) view.getTag());
            }

            holder.as_txt_title.setText(ProperCase(placesList.get(position).getPlaceName()));

            return view;
        }

        @Override
        public android.widget.Filter getFilter() {
            // A new Filter is built on each call. Android runs performFiltering on a worker thread
            // and publishResults on the UI thread, so placesList is replaced only on the UI
            // thread.
            return new android.widget.Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // From here on placesList no longer aliases tempList, so tempList keeps the
                    // full list for the next query.
                    placesList = (List<ApiResponse.Places>) results.values;
                    placesAdapter.notifyDataSetChanged();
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
                        // Case-insensitive substring match on the place name: the query "sec"
                        // keeps "Sector 17" and "Secretariat" and drops "Mall", in tempList order.
                        ArrayList<ApiResponse.Places> auxData = new ArrayList<>();
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getPlaceName().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
