/*
 * Shows the edit history of punch records in a RecyclerView: when the edit was made, the device
 * serial number, and the old and new punch times each with an in/out icon. Rows are display-only;
 * no click listener is attached, so the empty onClick never runs. refresh swaps in the caller's
 * list and redraws. All times pass through getTime, which turns either epoch millis or a
 * "yyyy/MM/dd-HH:mm:ss" string into an English 12-hour display form.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.entity.LogPunch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.AttViewHolder>
 implements View.OnClickListener {

    private static final String TAG = "com.quanetia.ngclock.adapter.HistoryAdapter";

    private List <LogPunch> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public static class AttViewHolder extends RecyclerView.ViewHolder {

        public TextView tvOptTime;
        public TextView tvOldName;
        public TextView tvOldTime;
        public TextView tvNewTime;
        public TextView tvNewName;
        public TextView tvSn;
        public ImageView ivOld;
        public ImageView ivNew;

        public AttViewHolder(View view) {
            super(view);
            tvOptTime = view.findViewById(R.id.tv_opt_time);
            tvSn = view.findViewById(R.id.tv_sn);
            tvOldName = view.findViewById(R.id.tv_old_name);
            tvOldTime = view.findViewById(R.id.tv_old_time);
            tvNewTime = view.findViewById(R.id.tv_new_time);
            tvNewName = view.findViewById(R.id.tv_new_name);
            ivOld = view.findViewById(R.id.iv_old_status);
            ivNew = view.findViewById(R.id.iv_new_status);
        }
    }


    public HistoryAdapter(Context context ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from( mContext );
    }

    @Override
    public AttViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching so the RecyclerView applies the row's
        // layout params.
        View view = LayoutInflater.from( mContext ).inflate( R.layout.history_item, parent, false );
        AttViewHolder holder = new AttViewHolder( view );
        return holder;
    }

    @Override
    public void onBindViewHolder(AttViewHolder holder, final int position) {

        final LogPunch item = getItem( position );
        if( item == null ){
            return;
        }
        // The operation time arrives as epoch millis, so it is passed as the millis argument with
        // an empty string; a value of 0 or less leaves the empty string, which fails to parse and
        // is shown as empty text.
        holder.tvOptTime.setText(getTime("",item.getOperateTime()));
        holder.tvSn.setText("SN:" + item.getSn());
        holder.tvOldName.setText(item.getUserName());
        // Old and new times arrive as formatted strings, so millis is 0 and only the string path
        // of getTime runs.
        holder.tvOldTime.setText(getTime(item.getOldTime(),  0L));
        holder.tvNewTime.setText(getTime(item.getNewTime(),  0L));
        // Both name fields show the same user name, since an edit changes the time and status of
        // one user's punch.
        holder.tvNewName.setText(item.getUserName());
        // Status 1 shows the out icon and any other value shows the in icon, for the old and the
        // new status alike.
        if( item.getOldStatus() == 1) {
            holder.ivOld.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_out ) );
        }else{
            holder.ivOld.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_in ) );
        }
        if( item.getNewStatus() == 1) {
            holder.ivNew.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_out ) );
        }else{
            holder.ivNew.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_in ) );
        }
    }
    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void refresh(List<LogPunch> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns null when there is no list or the position is at or past its end, and binding then
     * leaves the row untouched.
     */
    public LogPunch getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    @Override
    public void onClick( View v) {

    }

    /**
     * Reformats a time for display. A positive millis takes precedence over time and is first
     * written as "yyyy/MM/dd-HH:mm:ss". Both paths then parse that pattern and print it in 12-hour
     * form, so 14:07:00 shows as 02:07 PM. A time in another pattern is shown as it is.
     */
    private String getTime(String time, long millis ){

        if( millis  > 0 ){
            // Writes the millis in the device's default locale and time zone, producing the same
            // pattern that the parse below expects.
            SimpleDateFormat simple = new SimpleDateFormat( "yyyy/MM/dd-HH:mm:ss" );
            time = simple.format( new Date( millis ));
        }
        SimpleDateFormat simple = new SimpleDateFormat( "yyyy/MM/dd-HH:mm:ss" );
        Date date = null;
        try {
            date = simple.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Output is an abbreviated English month, two-digit day and year, a comma, then 12-hour
        // time with an AM/PM marker, whatever the device locale.
        SimpleDateFormat printSdf = new SimpleDateFormat("MMM dd yyyy,hh:mm aa", Locale.ENGLISH );
        return date == null ? time : printSdf.format( date );
    }
}
