/*
 * Shows report time ranges in a RecyclerView, one TimeArray per row as "start-end". A tap on a
 * row's text goes to the adapter's onClick, which reads the position from the view's tag, passes
 * it to ReportManageClickCallback and then records it as the selected position returned by
 * getSelectItemPosition. The highlight colours are drawn on row 0 only, independent of that
 * recorded position. refresh keeps the first list it receives and later copies new contents into
 * that same list.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.entity.TimeArray;

import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder>
 implements View.OnClickListener {

    private List<TimeArray> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ReportManageClickCallback mClickCallback;
    /**
     * Last tapped position; starts at 0, is not reset by refresh, and only changes when a callback
     * is set.
     */
    private int selectPosition = 0;

    public static class ReportViewHolder extends RecyclerView.ViewHolder {

        public TextView reportTime;

        public ReportViewHolder(View view) {
            super(view);
            reportTime = view.findViewById(R.id.tv_report_time);
        }

        public void setTextColor(int color) {
            reportTime.setTextColor(color);
        }

        public void setBgColor(int bgColor) {
            reportTime.setBackgroundColor(bgColor);
        }
    }

    public ReportAdapter( Context context ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from( mContext );
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent, so the row's XML layout params are
        // not applied by the RecyclerView.
        View view = View.inflate(mContext.getApplicationContext(), R.layout.report_time_item, null );
        ReportViewHolder holder = new ReportViewHolder( view );
        // The listener sits on the text view, which is also where the position tag is stored.
        holder.reportTime.setOnClickListener( this );
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, final int position) {

        TimeArray item = getItem( position );
        if( item == null ){
            return;
        }
        // Example: a start of "08:00" and an end of "17:00" show as "08:00-17:00".
        holder.reportTime.setText( item.getStartTime() + "-" + item.getEndTime());
        holder.reportTime.setTag( position );
        // Row 0 always gets the highlight text and background colours; every other row gets the
        // normal text colour on white.
        if (position == 0) {
            holder.setTextColor(mContext.getResources().getColor(R.color.color_welcome_back));
            holder.setBgColor(mContext.getResources().getColor(R.color.attlog_item_background));
        } else {
            holder.setTextColor(mContext.getResources().getColor(R.color.report_text_color));
            holder.setBgColor(mContext.getResources().getColor(R.color.color_white));
        }
    }

    public void refresh(List<TimeArray> list) {

        // On the first call the adapter keeps the caller's list itself. Later calls with another
        // list clear that same list and copy the new contents into it.
        if( mList != null && mList != list ) {
            mList.clear();
            mList.addAll( list );
        }else{
            // Also reached when the same list object is passed again, in which case the data is
            // only redrawn.
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public TimeArray getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    public int getSelectItemPosition() {
        return selectPosition;
    }

    /**
     * The callback runs before selectPosition is updated, so a getSelectItemPosition call from
     * inside the callback still returns the previous position.
     */
    @Override
    public void onClick( View v) {
        Log.d("getTag", ""+  v.getTag());
        if( null == mClickCallback ){
            return;
        }
        final int position = (int)v.getTag();
        mClickCallback.onItemClick( position , v );
        selectPosition = position;
    }

    //设置回调
    public void setClickCallback(ReportManageClickCallback callback) {
        this.mClickCallback = callback;
    }

    //自定义回调接口
    public interface ReportManageClickCallback {
        void onItemClick(int position, View v);
    }
}
