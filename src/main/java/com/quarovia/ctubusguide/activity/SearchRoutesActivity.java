/*
 * Shows the bus routes that run between a source and a destination stop read from the launching
 * intent. onCreate reads the extras, binds views and listeners, then PrepareDataFetching checks
 * connectivity and FetchRoutesData posts both stop names through an AsyncRequest that is given
 * this activity as its OnResult callback, so the response arrives in result. result parses the
 * JSON array into routesList, expands each route's embedded stop string into StopDetails, and
 * hands over to DoneFetchingData, which fills abr_lv_stop with one row per route. The three
 * adapters share routesList and sheltersList: tapping a RouteAdapter row copies that route's stops
 * into sheltersList and switches abr_lv_stop over to StopAdapter.
 */
package com.quarovia.ctubusguide.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRoutesActivity extends BaseActivity implements OnResult<String>,View.OnClickListener{

    private String TAG= SearchRoutesActivity.class.getSimpleName();

    private LinearLayout abr_layout_progress,abr_layout_message;
    private ProgressBar abr_progress_bar;
    private TextView abr_txt_reload,abr_txt_msg;
    private ListView abr_lv_stop,abr_lv_route;

    /**
     * Stop names from the intent extras; they feed the title, the request parameters and the
     * message text.
     */
    private String STOP_SOURCE,STOP_DESTINATION;
    private AsyncRequest asyncRequest;
    /**
     * Starts empty in GetIds and is replaced as a whole in result; every adapter indexes it by row
     * position.
     */
    private List<ApiResponse.RoutesBetweenStop> routesList;
    /**
     * Holds the stops of the route last tapped in RouteAdapter; it stays null until then, so
     * StopAdapter reports zero rows.
     */
    private List<ApiResponse.RoutesBetweenStop.StopDetails>sheltersList;

    private RouteAdapter routeAdapter;
    private StopAdapter stopAdapter;
    private int SelectedRoutePosition=0;

    @Override
    protected void onDestroy()
    {
        try
        {
            super.onDestroy();
            // asyncRequest is still null when no fetch was started, for example when the device
            // was offline, so it is checked before cancel.
            if(isValid(asyncRequest)){asyncRequest.cancel(true);}
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_routes);

            // Must run before setTitle, which builds "Source To Destination" from the fields it
            // fills.
            GetExtras();

            setSupportActionBar(findViewById(R.id.abr_toolbar));
            setTitle(STOP_SOURCE + " To "+STOP_DESTINATION);
            showBackArrow();

            // Runs before SetListener and PrepareDataFetching because both act on the view fields
            // it assigns.
            GetIds();

            SetListener();

            PrepareDataFetching();

        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    private void GetExtras()
    {
        try
        {
            STOP_SOURCE=GetStringExtra(Config.EXTRA_SOURCE,getIntent());
            STOP_DESTINATION=GetStringExtra(Config.EXTRA_DESTINATION,getIntent());
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    private void GetIds()
    {
        try
        {
            abr_layout_progress=findViewById(R.id.abr_layout_progress);
            abr_progress_bar=findViewById(R.id.abr_progress_bar);
            abr_txt_reload=findViewById(R.id.abr_txt_reload);
            abr_layout_message=findViewById(R.id.abr_layout_message);
            abr_txt_msg=findViewById(R.id.abr_txt_msg);
            abr_lv_route=findViewById(R.id.abr_lv_route);
            abr_lv_stop=findViewById(R.id.abr_lv_stop);

            // An empty list keeps the adapter counts defined before any response arrives.
            routesList=new ArrayList<>();
            routeAdapter=new RouteAdapter();
            stopAdapter=new StopAdapter();
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    private void SetListener()
    {
        try
        {
            abr_lv_stop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes routesList, and the title gets an Up or Down
                    // suffix from the status, compared case-insensitively; route name "12" with
                    // status "u" opens as "12 Up".
                    StopByRouteIntent(SearchRoutesActivity.this,
                            routesList.get(position).getRouteId(),
                            (routesList.get(position).getStatus().equalsIgnoreCase("U"))?routesList.get(position).getRouteName()+ " Up":routesList.get(position).getRouteName()+ " Down","","");
                }
            });
            abr_txt_reload.setOnClickListener(this);
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    /**
     * Used both at startup and from the reload text, so it first resets the screen to the loading
     * state. When offline, it hides the spinner, shows the reload text and raises the connection
     * alert, so no request is made.
     */
    public void PrepareDataFetching()
    {
        try
        {
            showView(abr_layout_progress);
            showView(abr_progress_bar);

            hideView(abr_txt_reload);
            hideView(abr_layout_message);

            if(isConnectedToInternet())
            {
                FetchRoutesData();
            }
            else
            {
                hideView(abr_progress_bar);
                showView(abr_txt_reload);

                showConnectionAlert();
            }

        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    public void FetchRoutesData()
    {
        try
        {
            String url=Config.BASE_URL+Config.URL_ROUTES_BETWEEN_STOPS;

            HashMap<String,String>param=new HashMap<>();
            // The source goes under the UP key and the destination under the DOWN key.
            param.put(Config.PARAM_URL_ROUTES_BETWEEN_STOPS_UP,STOP_SOURCE);
            param.put(Config.PARAM_URL_ROUTES_BETWEEN_STOPS_DOWN,STOP_DESTINATION);

            // Passing this makes result the receiver of the response; the field is kept so
            // onDestroy can cancel it.
            asyncRequest=new AsyncRequest(url,param,this,true);
            asyncRequest.execute();
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    /**
     * Called only from result once routesList holds the parsed routes. It reads the first route,
     * so it needs at least one route; an exception here is only logged.
     */
    public void DoneFetchingData()
    {
        try
        {
            if(isValid(routesList))
            {
                abr_txt_msg.setText(Html.fromHtml("<b>"+STOP_SOURCE+" To "+STOP_DESTINATION));

                // The first route's NR flag controls the banner: "0" hides it, "1" shows it, and
                // any other value leaves it hidden as PrepareDataFetching set it.
                if(routesList.get(0).getNR().equals("0")){hideView(abr_layout_message);}
                else if(routesList.get(0).getNR().equals("1")){showView(abr_layout_message);}

                // A new adapter is made on each successful fetch, so a reload redraws from the new
                // routesList.
                RouteBetweenStopsAdapter adapter=new RouteBetweenStopsAdapter();
                abr_lv_stop.setAdapter(adapter);

                hideView(abr_layout_progress);
                hideView(abr_lv_route);
            }
            else
            {
                // With no routes, the reload text also tells the user that no direct routes were
                // found.
                hideView(abr_progress_bar);
                showView(abr_txt_reload);
                abr_txt_reload.setText(Html.fromHtml("Reload<br><br> No Direct Routes Found."));
            }
        }
        catch (Exception ex){showLog(TAG,ex);}
    }

    @Override
    public void onClick(View view)
    {
        // Only the reload text is handled; it restarts the whole fetch from PrepareDataFetching.
        switch (view.getId())
        {
            case R.id.abr_txt_reload:
                PrepareDataFetching();
                break;
            default:
                break;
        }
    }

    @Override
    public void result (String result)
    {
        try
        {
            hideView(abr_progress_bar);
            if(isValid(result)&&result.startsWith("["))
            {
                Gson gson=new Gson();
                Type type=new TypeToken<List<ApiResponse.RoutesBetweenStop>>(){}.getType();
                List<ApiResponse.RoutesBetweenStop> list=gson.fromJson(result,type);

                if(isValid(list))
                {
                    // The parsed list replaces routesList only when it passes isValid; otherwise
                    // the old list is kept.
                    routesList=list;

                    for (int z=0;z<routesList.size();z++)
                    {
                        // Each route carries its stops as a JSON array string
                        if(isValid(routesList.get(z).getCol()))
                        {
                            JSONArray infoArray=new JSONArray(routesList.get(z).getCol());
                            // Each route gets its own new list; the sheltersList field stays
                            // untouched here.
                            List<ApiResponse.RoutesBetweenStop.StopDetails>stopDetailsList=new ArrayList<>();

                            for (int j = 0; j < infoArray.length(); j++)
                            {
                                JSONObject infoObject = infoArray.getJSONObject(j);
                                // StopDetails is an inner class of RoutesBetweenStop, which is an
                                // inner class of ApiResponse, so each instance needs a fresh chain
                                // of enclosing objects.
                                ApiResponse.RoutesBetweenStop.StopDetails stopDetails=new ApiResponse().new RoutesBetweenStop().new StopDetails();
                                // The keys are spelled as the server sends them. getString throws
                                // if a key is missing; the catch below then shows the alert and
                                // the reload text instead of DoneFetchingData.
                                stopDetails.setShelterId(infoObject.getString("ShelltorId"));
                                stopDetails.setShelterName(infoObject.getString("shelltorName"));
                                stopDetailsList.add(stopDetails);
                            }

                            // Routes whose stop string is empty keep no stop list, and the
                            // adapters then show placeholders or nothing for them.
                            routesList.get(z).setStopDetailsList(stopDetailsList);
                        }
                    }
                    DoneFetchingData();
                }
                else
                {
                    showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
                    showView(abr_txt_reload);
                }
            }
            else
            {
                showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
                showView(abr_txt_reload);
            }
        }
        catch (Exception ex)
        {
            showLog(TAG,ex);
            showAlert("An error occurred while connecting to the server!!\n\nOur servers might be overloaded right now. Please try after a while.");
            showView(abr_txt_reload);
        }
    }

    /**
     * Lists one row per route in abr_lv_stop, showing the route name, its end points and its
     * direction.
     */
    private class RouteBetweenStopsAdapter extends BaseAdapter
    {
        /**
         * Overwritten on every getView call and used only within that call.
         */
        ViewHolder holder;
        @Override
        public int getCount (){return isValid(routesList)?routesList.size():0;}

        @Override
        public Object getItem (int position){return null;}

        @Override
        public long getItemId (int position){return 0;}

        @Override
        public View getView (final int position, View convertView, ViewGroup parent)
        {
            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if(convertView==null)
            {
                convertView= LayoutInflater.from(SearchRoutesActivity.this).inflate(R.layout.adapter_routes,parent,false);
                holder=new ViewHolder();
                holder.ar_txt_route=convertView.findViewById(R.id.ar_txt_route);
                holder.ar_txt_type=convertView.findViewById(R.id.ar_txt_type);
                holder.ar_txt_detail=convertView.findViewById(R.id.ar_txt_detail);

                convertView.setTag(holder);
            }
            else{holder=(ViewHolder)convertView.getTag();}

            holder.ar_txt_route.setText(Html.fromHtml("<b>Route " +routesList.get(position).getRouteName()));

            // Shows the first and last stop names; with stops A, B, C the row reads "A to C", a
            // single stop A gives "A to A", and no stops gives "-- to --".
            if(isValid(routesList.get(position).getStopDetailsList())){holder.ar_txt_detail.setText(Html.fromHtml(
                    routesList.get(position).getStopDetailsList().get(0).getShelterName()+" <b>to</b> "+
                            routesList.get(position).getStopDetailsList().get(routesList.get(position).getStopDetailsList().size()-1).getShelterName()));}
            else {holder.ar_txt_detail.setText(Html.fromHtml("-- <b>to</b> --"));}

            // "U" in either case means Up, shown in red; every other status is treated as Down, in
            // green.
            if (routesList.get(position).getStatus().equalsIgnoreCase("U"))
            {
                holder.ar_txt_type.setText("Up");
                holder.ar_txt_type.setTextColor(getResources().getColor(R.color.colorRed));
            }

            else {
                holder.ar_txt_type.setText("Down");
                holder.ar_txt_type.setTextColor(getResources().getColor(R.color.colorGreen));
            }
            return convertView;
        }
    }

    /**
     * Shared by all three adapters; each fills only the fields its own row layout has, and the
     * rest stay null.
     */
    private class ViewHolder
    {
        TextView ar_txt_route,ar_txt_detail,ar_txt_type,lblRouteName,txtRouteName,txtName,txtCount;
        LinearLayout lnMain,lvTop;
        ImageView imgRight;
        View lStart,lEnd;
    }

    /**
     * Draws the stops of the selected route as a numbered line, with the start marked "S" in green
     * and the end "E" in red.
     */
    private class StopAdapter extends BaseAdapter
    {
        ViewHolder holder;

        @Override
        public int getCount (){return (sheltersList != null) ? sheltersList.size() : 0;}

        @Override
        public Object getItem (int position){return null;}

        @Override
        public long getItemId (int position){return 0;}

        @Override
        public View getView (final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(SearchRoutesActivity.this).inflate(R.layout.activity_stopbyroute_row, parent, false);
                holder = new ViewHolder();
                holder.txtName = convertView.findViewById(R.id.txtName);
                holder.txtCount = convertView.findViewById(R.id.txtCount);
                convertView.findViewById(R.id.txtTime).setVisibility(View.GONE);

                holder.lStart = convertView.findViewById(R.id.lStart);
                holder.lEnd = convertView.findViewById(R.id.lEnd);
                convertView.setTag(holder);
            }
            else { holder = (ViewHolder) convertView.getTag(); }

            // Every row first gets the plain numbered style because recycled rows may still carry
            // the start or end styling.
            holder.txtCount.setText(String.valueOf(position + 1));
            holder.txtCount.setBackgroundResource(R.drawable.round_full);
            holder.txtName.setText(Html.fromHtml("<b>" + sheltersList.get(position).getShelterName()));
            holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorDarkGrey));

            if (position == 0)
            {
                // The first stop hides its upper connector so the line starts at this row.
                InVisibleView(holder.lStart);
                holder.txtCount.setText("S");
                holder.txtName.setText(Html.fromHtml("<b>" + sheltersList.get(position).getShelterName() + "</b>"));
                holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
                holder.txtCount.setBackgroundResource(R.drawable.round_full_green);
            }
            else {showView(holder.lStart);}

            // This check runs after the start check, so a route with a single stop ends up shown
            // as "E" in red with both connectors hidden. With three stops the rows read S, 2, E.
            if (position == sheltersList.size()-1)
            {
                InVisibleView(holder.lEnd);
                holder.txtCount.setText("E");
                holder.txtName.setText(Html.fromHtml("<b>" + sheltersList.get(position).getShelterName() + "</b>"));
                holder.txtName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
                holder.txtCount.setBackgroundResource(R.drawable.round_full_red);
            }
            else {showView(holder.lEnd);}

            return convertView;
        }
    }

    /**
     * Lists the routes with a selection arrow; tapping a row loads that route's stops into
     * StopAdapter.
     */
    private class RouteAdapter extends BaseAdapter
    {
        ViewHolder holder;

        @Override
        public int getCount (){return (routesList != null) ? routesList.size() : 0;}

        @Override
        public Object getItem (int position){return null;}

        @Override
        public long getItemId (int position){return 0;}

        @Override
        public View getView (final int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(SearchRoutesActivity.this).inflate(R.layout.fragment_search_route_row, parent, false);
                holder = new ViewHolder();
                holder.lblRouteName = convertView.findViewById(R.id.lblRouteName);
                holder.txtRouteName = convertView.findViewById(R.id.txtRouteName);
                holder.imgRight = convertView.findViewById(R.id.imgRight);
                holder.lvTop = convertView.findViewById(R.id.lvTop);
                holder.lnMain = convertView.findViewById(R.id.lnMain);
                convertView.setTag(holder);
            } else { holder = (ViewHolder) convertView.getTag(); }

            // This comparison is case-sensitive, unlike the one in RouteBetweenStopsAdapter, so a
            // status of "u" shows as Down here.
            if (routesList.get(position).getStatus().equals("U"))
            {
                holder.lblRouteName.setText("Up");
            }
            else{holder.lblRouteName.setText("Down");}

            holder.txtRouteName.setText(Html.fromHtml("<b>" + routesList.get(position).getRouteName() + "</b>"));
            // The arrow is visible only on the route whose isSelected flag is 1.
            if (routesList.get(position).getIsSelected() == 1){holder.imgRight.setVisibility(View.VISIBLE);}
            else { holder.imgRight.setVisibility(View.INVISIBLE);}

            // The listener is set again on every bind because recycled rows must capture their
            // current position.
            holder.lvTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {

                    // sheltersList is set before StopAdapter is attached, so its count and rows
                    // read the new route's stops.
                    sheltersList=routesList.get(position).getStopDetailsList();

                    SelectedRoutePosition = position;
                    abr_lv_stop.setAdapter(stopAdapter);

                    // All flags are cleared before the tapped route is marked, which leaves
                    // exactly one selected route after notifyDataSetChanged redraws the arrows.
                    for (int d = 0; d < routesList.size(); d++)
                    {
                        routesList.get(d).setIsSelected(0);
                    }
                    routesList.get(position).setIsSelected(1);
                    routeAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
