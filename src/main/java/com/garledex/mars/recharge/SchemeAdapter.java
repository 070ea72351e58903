/*
 * Spinner adapter over SchemeBean items. It lets ArrayAdapter inflate or recycle each row, then
 * overwrites the row's text with the bean's Sname, for both the closed spinner and its drop-down
 * list.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SchemeAdapter extends ArrayAdapter<SchemeBean> {

    private List<SchemeBean> data;

    public SchemeAdapter(Context activitySpinner, int textViewResourceId,
                         List<SchemeBean> data) {
        super(activitySpinner, textViewResourceId, data);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout's root to be a TextView. The text ArrayAdapter set from
        // toString is then replaced.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(data.get(position).getSname());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(data.get(position).getSname());
        return label;
    }
}
