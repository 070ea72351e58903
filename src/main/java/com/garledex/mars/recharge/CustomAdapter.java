/*
 * Spinner adapter that draws each entry from a caller-given row layout holding a label and an
 * optional icon. The closed spinner and its drop-down share one row builder, which reuses a
 * recycled row when one is passed.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {

    private int layout;
    private String[] labels;
    /**
     * Parallel to labels: icons[i] belongs to labels[i], so this array must be at least as long as
     * labels.
     */
    private Integer[] icons;
    LayoutInflater inflater;

    public CustomAdapter(Context context, int layout, String[] labels, Integer[] icons) {
        super(context, layout, labels);
        this.layout = layout;
        this.labels = labels;
        this.icons = icons;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Every call binds both views, including showing or hiding the icon, because a recycled row
     * may still carry the previous entry's image and visibility.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(layout, parent, false);
        }

        TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
        ImageView icon = (ImageView) row.findViewById(R.id.spinnerImage);

        label.setText(labels[position]);
        // an icon id of 0 means the entry has no image
        if (icons[position] != 0) {
            icon.setImageResource(icons[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }

        return row;
    }
}
