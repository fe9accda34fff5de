/*
 * Backs a ListView of period labels and shows one of them as selected by giving its text a
 * different colour. The selection lives in selectMap, which the constructor builds with position 0
 * selected. selectItem rebuilds the map for a new position and redraws the list. Rows are recycled
 * through a ViewHolder stored in each row's tag.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanetia.ngclock.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeriodModeAdapter extends BaseAdapter {

    private List<String> mList;
    /**
     * Reassigned on every getView call to the holder of the row being drawn; it keeps no state
     * between calls.
     */
    private ViewHolder viewHolder;
    private LayoutInflater inflater;
    /**
     * Maps each position to whether it is selected; initMap leaves exactly one key set to true.
     */
    private Map<Integer, Boolean> selectMap;

    public PeriodModeAdapter( Context context , List<String> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from( context );
        // The list must be non-null here because initMap iterates over its size.
        initMap(0);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.period_item, null);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_period);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The stored Boolean is unboxed, so the position needs a key, which initMap creates for
        // every position present when it last ran.
        if (selectMap.get(position)) {
            viewHolder.mTextView.setTextColor(Color.parseColor("#325D9C"));
        } else {
            viewHolder.mTextView.setTextColor(Color.parseColor("#9FA5B1"));
        }

        viewHolder.mTextView.setText(mList.get(position));
        return convertView;
    }

    static class ViewHolder {
        private TextView mTextView;
    }

    /**
     * 初始化map，选中指定项
     * @param selectedPosition 选中的position
     */
    private void initMap(int selectedPosition) {
        // A new map is built each time, so the previous selection is dropped. Example:
        // selectItem(2) on four items gives {0:false, 1:false, 2:true, 3:false}.
        selectMap = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            selectMap.put(i, false);
        }
        selectMap.put(selectedPosition, true);
    }

    /**
     * 刷新map
     * @param position 选中的position
     */
    public void selectItem(int position) {
        initMap(position);
        notifyDataSetChanged();
    }
}
