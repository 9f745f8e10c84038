/*
 * Feeds BetRecord rows to a grid: each cell inflates item_statistics once, is then reused through
 * convertView, and gets the row's number and amount set as text on every call.
 */
package com.prisator.project.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisator.project.Model.BetRecord;
import com.prisator.project.R;

import java.util.List;

/**
 * Grid cells of the statistics screen. It shows the very list it is given, so the caller can fill
 * that list later and call notifyDataSetChanged.
 */
public class BetRecordAdapter extends BaseAdapter {
    private Context context;
    private List<BetRecord> betList;

    public BetRecordAdapter(Context context, List<BetRecord> betList) {
        this.context = context;
        this.betList = betList;
    }

    @Override
    public int getCount() {
        return betList.size();
    }

    @Override
    public Object getItem(int position) {
        return betList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow list order and shift when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already holds the layout; both texts are set again below, so no value
        // from its earlier row can stay.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics, parent, false);
        }
        BetRecord betRecord = betList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_number)).setText(betRecord.getNumber());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(betRecord.getAmount());
        return convertView;
    }
}
