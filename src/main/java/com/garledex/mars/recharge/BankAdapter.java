/*
 * Adapts a list of BankBean items for a spinner and shows each bank name. The closed view reuses
 * ArrayAdapter's own view for the given resource, then sets its text and colour. Each drop-down
 * row is inflated from the spinnertitle layout and filled by getCustomView.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class BankAdapter extends ArrayAdapter<BankBean> {

    private Context activity;
    private List<BankBean> data;
    LayoutInflater inflater;

    public BankAdapter(Context activitySpinner, int textViewResourceId,
                       List<BankBean> data) {
        super(activitySpinner, textViewResourceId, data);
        activity = activitySpinner;
        this.data = data;

        // The inflater is fetched once here and reused for every drop-down row.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires textViewResourceId to be a layout whose root is a TextView; the bank
        // name then replaces the text ArrayAdapter put there.
        TextView label = (TextView) super.getView(position, convertView, parent);
        // The text colour is set on each call because the recycled view may come back with another
        // colour.
        label.setTextColor(Color.parseColor("#000000"));
        label.setText(data.get(position).getBankName());

        return label;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated for every drop-down item that is shown.
        View row = inflater.inflate(R.layout.spinnertitle, parent, false);

        String bankName = data.get(position).getBankName();

        TextView label = (TextView) row
                .findViewById(R.id.spinnerTargetttl);


        label.setText(bankName);

        return row;
    }
}
