/*
 * Supplies navigation drawer rows to a RecyclerView from a list of NavDrawerItem, using one row
 * layout for every item. onCreateViewHolder inflates the row, and its holder looks up the title
 * and icon views once; onBindViewHolder then copies the item's title and icon resource into them
 * each time a row is shown or reused.
 */
package com.quarovia.ctubusguide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.model.NavDrawerItem;

import java.util.List;

public class AdapterDrawer extends RecyclerView.Adapter<AdapterDrawer.MyViewHolder> {

    private Context context;
    /**
     * Held as given, not copied. getItemCount reads its size on each call, so later edits to the
     * list show only after the adapter is notified.
     */
    private List<NavDrawerItem> drawerItemList;

    public AdapterDrawer(Context context, List<NavDrawerItem> drawerItemList) {
        this.context = context;
        this.drawerItemList = drawerItemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create view
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_drawer_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.ad_txt_title.setText(drawerItemList.get(position).getTitle());
        holder.ad_img_icon.setImageResource(drawerItemList.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ad_txt_title;
        ImageView ad_img_icon;

        private MyViewHolder(View itemView) {
            super(itemView);
            ad_txt_title = itemView.findViewById(R.id.ad_txt_title);
            ad_img_icon = itemView.findViewById(R.id.ad_img_icon);
        }
    }
}
