/*
 * Shows a list of attendance records in a RecyclerView, one row per record with name, time and an
 * in/out icon, and keeps one row highlighted as selected. refresh supplies the list and resets the
 * selected index to 0. Each bind installs a per-position click listener on the row, which replaces
 * the adapter-level listener set when the row was created. A tap moves the highlight by clearing
 * the old record's selected flag and setting the new one, then reports the tap through
 * AttClickCallback. setClickCallback must therefore be called before any row is tapped.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.entity.AttLog;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttViewHolder>
 implements View.OnClickListener {

    private List <AttLog> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private AttClickCallback mClickCallback;
    /**
     * Index of the record currently flagged as selected; the colours themselves come from each
     * record's isSelected flag, not from this index.
     */
    int mSelectedPos = 0;

     public static class AttViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public TextView mName;
        public TextView mTime;
        public ImageView mState;
        public LinearLayout lItem;

         public void setBackgroundColor(int color) {
             layout.setBackgroundColor(color);
         }

        public AttViewHolder(View view) {
            super(view);
             layout = view.findViewById(R.id.attendance_item);
            mName = view.findViewById(R.id.tv_name);
            mTime = view.findViewById(R.id.tv_time);
            mState = view.findViewById(R.id.im_state);
            lItem = view.findViewById(R.id.ll_item);
        }

    }


    public AttendanceAdapter( Context context ) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from( mContext );
    }

    @Override
    public AttViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the RecyclerView apply the row's
        // layout params itself.
        View view = LayoutInflater.from( mContext ).inflate( R.layout.attendance_item, parent, false );
        AttViewHolder holder = new AttViewHolder( view );
        // Only takes effect for rows whose bind returns early; every full bind replaces it with
        // the listener below.
        holder.layout.setOnClickListener( this );
        return holder;
    }

    @Override
    public void onBindViewHolder(AttViewHolder holder, final int position) {

        final AttLog item = getItem( position );
        if( item == null ){
            return;
        }
        holder.mName.setText( item.getName() );
        holder.mTime.setText( item.getTime() );
        // A status of "1" shows the out icon and any other value shows the in icon; the status
        // must be non-null because equals is called on it.
        if( item.getStatus().equals( "1" )) {
            holder.mState.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_out ) );
        }else{
            holder.mState.setImageDrawable( mContext.getResources().getDrawable( R.mipmap.img_in ) );
        }
        // The tag carries the bound position so the click handler can read it back from the view.
        holder.layout.setTag( position );
        // Selected rows get the highlight colour on both the row and the time field; unselected
        // rows get white with the header colour behind the time.
        if( !mList.get( position ).isSelected() ){

            holder.layout.setBackgroundColor( mContext.getResources().getColor( R.color.color_white ) );
            holder.mTime.setBackgroundColor( mContext.getResources().getColor( R.color.home_top_layout_background ) );
        }else{

            holder.layout.setBackgroundColor( mContext.getResources().getColor( R.color.attlog_item_background ) );
            holder.mTime.setBackgroundColor( mContext.getResources().getColor( R.color.attlog_item_background  ) );
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Example: with row 0 selected, tapping row 3 clears row 0's flag and redraws
                    // it, then flags row 3 and redraws it. Tapping the already selected row only
                    // redraws that row.
                    if (mSelectedPos != position) {
                        mList.get(mSelectedPos).setSelected(false);
                        notifyItemChanged(mSelectedPos);
                    }
                    mSelectedPos = position;
                    mList.get(mSelectedPos).setSelected(true);
                    notifyItemChanged(mSelectedPos);
                }catch( Exception e ){}

                // The callback receives the position from the view's tag and the record at the
                // position this listener was bound for.
                final int position1 = (int)v.getTag();
                mClickCallback.onItemClick( position1, v, mList.get( position ));
            }
        });
    }

    /**
     * Keeps the caller's list reference and redraws everything; selected flags already in the new
     * list are left as they are.
     */
    public void refresh(List<AttLog> list) {
        this.mList = list;
        mSelectedPos = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public AttLog getItem(int position) {
        // Returns null when there is no list or the position is at or past its end, which makes
        // onBindViewHolder skip the row.
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    /**
     * Only logs the tag; the per-bind listeners handle the actual selection and callback.
     */
    @Override
    public void onClick( View v) {
        Log.d("getTag", ""+  v.getTag());
        if( null == mClickCallback ) {
        }
    }

    //设置回调
    public void setClickCallback(AttClickCallback callback) {
        this.mClickCallback = callback;
    }

    //自定义回调接口
    public interface AttClickCallback {
        void onItemClick(int position, View v, AttLog item );
    }
}
