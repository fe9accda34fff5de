/*
 * Shows users in a RecyclerView with name, ID, optional finger, face and password icons, a delete
 * button and a section header tag. A row shows its header only if it is the first row whose first
 * name starts with a digit, shown as "#", or the first row whose first name starts with its
 * uppercase initial, shown with empty text. The headers therefore group correctly only when the
 * list is already ordered by first name. Row taps reach UserManageClickCallback.onItemClick
 * through the position tag, and delete taps reach onDeleteClick with the user ID from a listener
 * installed on each bind. When isAddPunchUser is 1 the finger and password icons are hidden.
 */
package com.quanetia.ngclock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.entity.UserInfo;

import java.util.List;
import java.util.regex.Pattern;

public class UserManagerAdapter extends RecyclerView.Adapter<UserManagerAdapter.PersonViewHolder>
 implements View.OnClickListener {

    private List<UserInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private UserManageClickCallback mClickCallback;
    /**
     * Tested against a single character, this matches exactly when that character is a digit from
     * 0 to 9.
     */
    Pattern numberPattern = Pattern.compile("[0-9]*");

    /**
     * 1 hides the finger and password icons for every row; any other value shows them based on the
     * user's data. The face icon is not affected by this mode.
     */
    private int isAddPunchUser = 0;

    static class PersonViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout layout;
        public TextView mName;
        public TextView mPin;
        public TextView tv_tag;
        public ImageView finger;
        public ImageView password;
        public TextView btnDel;
        public ImageView userFace;

        public PersonViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.person_layout);
            mName = view.findViewById(R.id.user_name);
            mPin = view.findViewById(R.id.user_pin);
            tv_tag = view.findViewById(R.id.tv_lv_item_tag);
            finger =view.findViewById(R.id.user_finger);
            password = view.findViewById(R.id.user_password);
            btnDel = view.findViewById(R.id.btn_del);
            userFace =  view.findViewById(R.id.user_face);
        }
    }

    public UserManagerAdapter(Context context ) {
        this.mContext = context;
        this.isAddPunchUser = 0;
        this.mInflater = LayoutInflater.from( mContext );
    }

    public UserManagerAdapter(Context context, int isAddPunchUser ) {

        this.mContext = context;
        this.isAddPunchUser = isAddPunchUser;
        this.mInflater = LayoutInflater.from( mContext );
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the application context and no parent, so the RecyclerView does not apply
        // the row's XML layout params.
        View view = View.inflate(mContext.getApplicationContext(), R.layout.person_item, null );
        PersonViewHolder holder = new PersonViewHolder( view );
        // Row taps go to this adapter's onClick, which reads the position from the layout's tag.
        holder.layout.setOnClickListener( this );
        return holder;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {

        UserInfo item = getItem(position);
        if( item == null ){
            return;
        }
        // Example with first names "3rd", "7x", "amy", "Andy", "Bob": row 0 shows "#", row 1 shows
        // nothing, row 2 shows an empty header because "amy" uppercases to the same initial as
        // "Andy", row 3 shows nothing, and row 4 shows an empty header.
        if( !TextUtils.isEmpty(item.getFirstName()) ) {
            if (numberPattern.matcher(item.getFirstName().substring(0, 1)).matches()) {
                if (getFistNumPos() == position) {
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setText("#");
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                }

            } else if (position == getPositionForSelection(item.getFirstName().toUpperCase().charAt(0))) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText("");
            } else {
                holder.tv_tag.setVisibility(View.GONE);
            }
        }else{
            // getFistNumPos skips empty first names and never returns this row's index, so rows
            // with no first name always have their tag hidden.
            if (getFistNumPos() == position) {
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setText("#");
            }else{
                holder.tv_tag.setVisibility(View.GONE);
            }
        }
        holder.mName.setText( item.getFirstName() + " " + item.getLastName() );
        Log.e("user_adapter",item.getFirstName() + " " + item.getLastName());
        holder.mPin.setText( item.getUserID() );
        // The tag holds the bound position, which onClick passes to the callback.
        holder.layout.setTag( position );
        if(isAddPunchUser == 1) {

            // GONE drops the finger icon's space, while INVISIBLE keeps the password icon's space
            // in the row layout.
            holder.finger.setVisibility(View.GONE);
            holder.password.setVisibility(View.INVISIBLE);
        }else{

            // The finger icon appears when the user has at least one enrolled finger.
            if( item.getFingerCount() > 0 ){
                holder.finger.setVisibility(View.VISIBLE);
            }else{
                holder.finger.setVisibility(View.GONE);
            }

            if( item.getFaceCode() > 0 ){
                holder.userFace.setVisibility(View.VISIBLE);
            }else{
                holder.userFace.setVisibility(View.GONE);
            }

            // The password icon appears only for a non-null, non-empty password; INVISIBLE keeps
            // its space so neighbouring icons stay aligned.
            if (item.getPasswd() != null && !item.getPasswd().equals("")) {
                holder.password.setVisibility(View.VISIBLE);
            } else {
                holder.password.setVisibility(View.INVISIBLE);
            }
        }
        // Uses the position captured at bind time to look up the user ID, and expects a callback
        // to have been set.
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCallback.onDeleteClick( mList.get( position ).getUserID());
            }
        });
    }

    /////根据首字母拿到数据的位置
    public int getPositionForSelection(char firstPinyin) {
        for (int i = 0; i < mList.size(); i++) {
            String firstName =mList.get(i).getFirstName();
            if (TextUtils.isEmpty(mList.get(i).getFirstName())) {
                continue;
            } else {
                if (firstName.toUpperCase().charAt(0) == firstPinyin)
                    return i;
            }
        }

        return -1;
    }
    ////获得以数字开头的字符的位置
    public int getFistNumPos() {
        for (int i = 0; i < mList.size(); i++) {
            if(TextUtils.isEmpty(mList.get(i).getFirstName())){
                continue;
            }
            String firstName =  mList.get(i).getFirstName();
            if (numberPattern.matcher(firstName.substring(0, 1)).matches()) {
                return i;
            }
        }
        return -1;
    }

    public void refresh( List<UserInfo> list) {

        // On the first call the adapter keeps the caller's list itself. Later calls with another
        // list clear that same list and copy the new contents into it.
        if( mList != null && mList != list ) {
            mList.clear();
            mList.addAll( list );
        }else{
            mList = list;
        }

        // Logs the contents of the argument, so the list passed in must be non-null.
        for (UserInfo info : list) {
            Log.e("user_adapter",info.toString());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public UserInfo getItem(int position) {
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    @Override
    public void onClick( View v) {
        Log.d("getTag", ""+  v.getTag());
        if( null == mClickCallback ){
            return;
        }
        // The position comes from the layout's tag, set on each bind; with no callback the tap
        // only gets logged.
        mClickCallback.onItemClick( (int)v.getTag());
    }

    //设置回调
    public void setClickCallback(UserManageClickCallback callback) {
        this.mClickCallback = callback;
    }

    //自定义回调接口
    public interface UserManageClickCallback {
        void onItemClick(int position);
        void onDeleteClick( String mId );
    }
}
