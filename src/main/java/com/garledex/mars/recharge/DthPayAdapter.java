/*
 * Spinner adapter over DthPayBean items. ArrayAdapter builds and recycles its rows from
 * textViewResourceId, and both overrides replace the row text with the item's Dpname instead of
 * its toString. That layout must be a bare TextView, since both overrides cast the row to one.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DthPayAdapter extends ArrayAdapter<DthPayBean> {

    private List<DthPayBean> data;

    public DthPayAdapter(Context activitySpinner, int textViewResourceId,
                         List<DthPayBean> data) {
        super(activitySpinner, textViewResourceId, data);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(data.get(position).getDpname());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(data.get(position).getDpname());
        return label;
    }
}
