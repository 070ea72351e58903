/*
 * List adapter that shows FcmMessage items from a caller-owned LinkedList in fcmmessagerow rows,
 * with the title, body and time.
 */
package com.garledex.mars.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

public class LazyAdapter extends BaseAdapter {

    private LinkedList<FcmMessage> data;
    private LayoutInflater inflater;

    // listType: "M" for the list of received messages, the only list shown with this adapter
    public LazyAdapter(Context context, LinkedList<FcmMessage> data, String listType) {
        // The list is kept by reference, so the caller can change it and call notifyDataSetChanged
        // to refresh the rows.
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when another item is inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has all three fields rebound, so no text from its previous item remains.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.fcmmessagerow, parent, false);
        }

        TextView title = (TextView) row.findViewById(R.id.textmsgtitle);
        TextView body = (TextView) row.findViewById(R.id.textmsgbody);
        TextView date = (TextView) row.findViewById(R.id.textmsgdate);

        FcmMessage message = data.get(position);
        title.setText(message.getTitle());
        body.setText(message.getMessage());
        date.setText(message.getDateTime());

        return row;
    }
}
