/*
 * Shows pass categories as rows. Each row has a bold category title, and rows whose nature, area
 * or rate carry text also get a serial label plus a key text and a value text, with one line each
 * for nature, area and rate. onBindViewHolder picks the look per row, using the four TextViews the
 * holder finds once when the row view is created.
 */
package com.quarovia.ctubusguide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ctubusguide.R;
import com.quarovia.ctubusguide.model.Pass;

import java.util.List;

public class AdapterPass extends RecyclerView.Adapter<AdapterPass.MyViewHolder> {

    private Context context;
    private List<Pass> passList;

    public AdapterPass(Context context, List<Pass> passList) {
        this.context = context;
        this.passList = passList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create view
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pass, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // All three fields must be empty for the title-only look; one non-empty field is enough to
        // show the full block, with blank lines for the empty ones. The texts are cleared rather
        // than left alone, since a recycled holder may still show an earlier row's values.
        if (passList.get(position).getNature().equals("") && passList.get(position).getArea().equals("") && passList.get(position).getRate().equals("")) {
            holder.ap_txt_sno.setText("");
            holder.ap_txt_key.setText("");
            holder.ap_txt_value.setText("");
        } else {
            // The number comes from the position, so title-only rows still count: for rows
            // [title-only, full] the full row reads S no. 2.
            holder.ap_txt_sno.setText(Html.fromHtml("S no. " + (position + 1)));
            holder.ap_txt_key.setText(Html.fromHtml("Nature<br>Area<br>Rate"));
            holder.ap_txt_value.setText(Html.fromHtml(passList.get(position).getNature() + "<br>"
                    + passList.get(position).getArea() + "<br>"
                    + passList.get(position).getRate()));
        }

        holder.ap_txt_title.setText(Html.fromHtml("<b>" + passList.get(position).getCategory() + "</b>"));
    }

    @Override
    public int getItemCount() {
        return passList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView ap_txt_title, ap_txt_sno, ap_txt_key, ap_txt_value;

        private MyViewHolder(View itemView) {
            super(itemView);
            ap_txt_sno = itemView.findViewById(R.id.ap_txt_sno);
            ap_txt_title = itemView.findViewById(R.id.ap_txt_title);
            ap_txt_key = itemView.findViewById(R.id.ap_txt_key);
            ap_txt_value = itemView.findViewById(R.id.ap_txt_value);
        }
    }
}
