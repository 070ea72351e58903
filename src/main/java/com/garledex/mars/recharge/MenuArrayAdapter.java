/*
 * Adapter for menu cells: each cell from menu_item shows icons[i] beside titles[i], and a recycled
 * cell gets both views rebound.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {

    private String[] titles;
    /**
     * Must hold a drawable id for every title index; unlike CustomAdapter, there is no
     * zero-means-none case, so each id must name a real drawable.
     */
    private int[] icons;
    LayoutInflater inflater;

    public MenuArrayAdapter(Context context, String[] titles, int[] icons) {
        super(context, R.layout.menu_item, titles);
        this.titles = titles;
        this.icons = icons;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = inflater.inflate(R.layout.menu_item, parent, false);
        }

        ImageView menuicon = (ImageView) cell.findViewById(R.id.menuicon);
        TextView menutitle = (TextView) cell.findViewById(R.id.menutitle);

        menuicon.setImageResource(icons[position]);
        menutitle.setText(titles[position]);

        return cell;
    }
}
