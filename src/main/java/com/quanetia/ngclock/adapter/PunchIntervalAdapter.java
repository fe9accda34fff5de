/*
 * Backs a ListView of interval labels, showing each string from the list as the text of one row.
 * Rows are recycled through a ViewHolder stored in the row's tag, and each call logs whether a new
 * row was inflated or an existing one reused. The list is kept by reference, so changes the caller
 * makes to it appear after the list is redrawn.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetia.ngclock.R;

import java.util.List;

public class PunchIntervalAdapter extends BaseAdapter {

    private static final String TAG = "PunchIntervalAdapter";

    private List<String> mList;
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call to the holder of the row being drawn; it carries nothing
     * between calls.
     */
    private ViewHolder viewHolder;

    public PunchIntervalAdapter(Context context, List<String> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from( context );
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; otherwise the position must be inside the list.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            convertView = inflater.inflate(R.layout.minute_item, null);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_minite);
            // Storing the holder in the tag lets the reuse branch skip findViewById.
            convertView.setTag(viewHolder);
            Log.d(TAG, "convertView == null");
        } else {
            Log.d(TAG, "convertView != null");
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTextView.setText(mList.get(position));
        return convertView;
    }

    /**
     * Holds the row's only text view so recycled rows can be updated directly.
     */
    static class ViewHolder {
        private TextView mTextView;
    }
}
