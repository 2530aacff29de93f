/*
 * Lists helpline entries as rows with a bold name over a number, and sends every row click to one
 * listener supplied by the caller. Each bind stores the row position as the tag of the row's
 * LinearLayout, so the shared listener can find the clicked entry by reading the tag of the view
 * it receives.
 */
package com.quarovia.ctubusguide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.model.Helpline;

import java.util.List;

public class AdapterHelpline extends RecyclerView.Adapter<AdapterHelpline.MyViewHolder> {

    private Context context;
    private List<Helpline> helplineList;
    /**
     * Shared by all rows; the adapter adds no click handling of its own.
     */
    private View.OnClickListener listener;

    public AdapterHelpline(Context context, List<Helpline> helplineList, View.OnClickListener listener) {
        this.context = context;
        this.helplineList = helplineList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create view
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_helpline, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.ah_txt_title.setText(Html.fromHtml("<b>" + helplineList.get(position).getName()));
        holder.ah_txt_sub_title.setText(helplineList.get(position).getNumber());

        // The tag holds the position as an Integer at the moment of binding, e.g. the third row
        // gets 2, which the listener can use as an index into the same list.
        holder.ah_layout_linear.setTag(position);
        holder.ah_layout_linear.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return helplineList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ah_txt_title, ah_txt_sub_title;
        LinearLayout ah_layout_linear;

        private MyViewHolder(View itemView) {
            super(itemView);
            ah_txt_title = itemView.findViewById(R.id.ah_txt_title);
            ah_txt_sub_title = itemView.findViewById(R.id.ah_txt_sub_title);
            ah_layout_linear = itemView.findViewById(R.id.ah_layout_linear);
        }
    }
}
