/*
 * A form that creates or edits an employee record with ID, first and last name, PIN, and Employee
 * or Admin permission. initData reads the mode and user ID from the intent. ADD mode hides the
 * fingerprint and face rows and takes the list of existing IDs. Edit mode asks UsersControl to
 * load the user, and refreshData fills the form from a loaded UserInfo. setUserInfo checks the
 * fields in order and stops at the first failure with a one-second message; otherwise it builds a
 * UserInfo for UsersControl. refreshSaveFinish sets result 200 for ADD or 100 otherwise, attaches
 * the UserInfo and closes.
 */
package com.quanetia.ngclock.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.control.UsersControl;
import com.quanetia.ngclock.entity.UserFingerInfo;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.entity.UuDeviceBusiness;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.ArrayList;
import java.util.Locale;

public class EmployeeDetails extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the mode, whose value is EDIT or ADD. Any value other than ADD is
     * handled as edit.
     */
    public static final String TYPE= "user_type";
    public static final String EDIT= "edit_user";
    public static final String ADD= "add_user";
    public static final String USER_ID= "user_id";
    public EditText ed_id;
    public EditText ed_fName;
    public EditText ed_LaName;
    public EditText ed_PIN;
    private TextView ed_Finger,permi_employee,permi_admin,tvFace;
    private UsersControl mUserControl;
    public  LinearLayout fingerLayout;
    private Button Save;
    /**
     * permission is "Employee" or "Admin" and is kept in step with the highlighted button by
     * setEmployeePemission.
     */
    public String permission,userid;
    private View viewLayout;
    public UserInfo userinfo;
    String type;
    /**
     * This list is static, so it is shared by all instances. In ADD mode it is replaced from the
     * intent and used to reject an ID that already exists.
     */
    private static ArrayList<String> list_userId=new ArrayList<>();

    @Override
    protected int loadLayout() {
        return R.layout.activity_employee_detail;
    }

    @Override
    protected void initView() {
        setLeftBack();
        ed_id =  findViewById(R.id.ed_employee_id);
        ed_fName =  findViewById(R.id.ed_first_name);
        ed_LaName =  findViewById(R.id.ed_last_name);
        ed_PIN =  findViewById(R.id.ed_pin);
        ed_Finger =  findViewById(R.id.ed_finger);
        tvFace=findViewById(R.id.tv_face);
        fingerLayout =  findViewById(R.id.finger_layout);
        permi_employee =  findViewById(R.id.tv_employee_permiss);
        permi_admin =  findViewById(R.id.tv_admin_permiss);
        viewLayout = findViewById(R.id.view_layout);
        Save =  findViewById(R.id.user_save_view);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intentData=getIntent();
        type=intentData.getStringExtra(TYPE);
        userid=intentData.getStringExtra(USER_ID);
        // With no ID in the intent, "1" is used both as the field value and as the ID to load in
        // edit mode.
        if(TextUtils.isEmpty(userid))
            userid="1";
        Log.d("userid","=====666=="+userid);
        permission="Employee";
        mUserControl = new UsersControl(mContext);
        ed_id.setText(userid);
        // Only ADD mode leaves the ID field editable and reads the existing-ID list; other modes
        // load the stored user.
        if (type.equals(ADD)) {
            setTextTitle(R.string.new_employee_title);
            fingerLayout.setVisibility(LinearLayout.GONE);
            viewLayout.setVisibility(LinearLayout.GONE);
            ed_id.setEnabled(true);
            list_userId= getIntent().getStringArrayListExtra("userId");
            Log.e("zjs","list_userId= "+new Gson().toJson(list_userId));
        } else {
            setTextTitle(R.string.employee_details_title);
            fingerLayout.setVisibility(LinearLayout.VISIBLE);
            viewLayout.setVisibility(LinearLayout.VISIBLE);
            mUserControl.loadUserInfo(userid);
        }
        permi_employee.setOnClickListener(this);
        permi_admin.setOnClickListener(this);
        Save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_employee_permiss:
                setEmployeePemission(true);
                break;
            case R.id.tv_admin_permiss:
                setEmployeePemission(false);
                break;
            case R.id.user_save_view:
                setUserInfo();
                break;
        }
    }
    private void setEmployeePemission(boolean isEemployee){
        if(isEemployee){
            permi_employee.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            permi_admin.setBackground(getResources().getDrawable(R.drawable.textview_border));
            permi_employee.setTextColor(getResources().getColor(R.color.color_white));
            permi_admin.setTextColor(getResources().getColor(R.color.color_welcome_back));
            permission="Employee";
        }else{
            permi_admin.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            permi_employee.setBackground(getResources().getDrawable(R.drawable.textview_border));
            permi_admin.setTextColor(getResources().getColor(R.color.color_white));
            permi_employee.setTextColor(getResources().getColor(R.color.color_welcome_back));
            permission="Admin";
        }
    }
    /**
     * Checks run in a fixed order: empty ID, ID "0", duplicate ID (ADD only), first name, last
     * name, then PIN. Each failure shows its message and returns without saving.
     */
    private void setUserInfo(){
        userid = ed_id.getText().toString().trim();
        String firstName = ed_fName.getText().toString().trim();
        String lastName = ed_LaName.getText().toString().trim();
        String pin=ed_PIN.getText().toString().trim();
        String mPermission = permission;
        if (TextUtils.isEmpty(userid)) {
            // The loading message stays up for about one second until a background thread cancels
            // it. The return then ends the save.
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.employee_id_et),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
            return;
        }
        // Only the exact text "0" is refused here.
        if (userid.equals("0")) {
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.employee_id_0),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
            return;
        }
        // In edit mode this loop is skipped, so a user keeps their own ID without a duplicate
        // error.
        if(type.equals(ADD)) {
            // IDs are compared as exact strings, so "7" and "07" count as different.
            for (String id : list_userId) {
                if (id.equals(userid)) {
                    ZKTools.initLoading(mContext, "", mContext.getString(R.string.employee_id_change), 2);
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                                ZKTools.CancelLoading();//取消加载指示
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ;
                    }.start();
                    return;
                }
            }
        }
        if(firstName==null|| firstName.equals("")){
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.employee_first_name_et),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
            return;
        }
        if(lastName==null||lastName.equals("")){
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.employee_last_name_et),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
            return;
        }
        if(TextUtils.isEmpty(pin)){
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.employee_pin_et),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
            return;
        }
        // Employee maps to 0 and Admin to 3. refreshData treats 0 as Employee and any other value
        // as Admin.
        int nPermission=0;
        if(!mPermission.equals("Employee"))
            nPermission=3;
        userinfo = new UserInfo();
        userinfo.setUserID(userid);
        userinfo.setFirstName(firstName);
        userinfo.setLastName(lastName);
        if (ed_PIN.getText().toString() != null) {
            userinfo.setPasswd(pin);
        }
        userinfo.setPemission(nPermission);
        mUserControl.setUserInfo(userinfo);
    }
    /**
     * A null info leaves the form as it is. The permission highlight is applied before the success
     * check, so it changes even when the screen then closes.
     */
    public void refreshData(Boolean isSuccess,
                            UserInfo info, UserFingerInfo fingerInfo, int nFaceCount) {
        if(info==null)
            return;
        if(info.getPemission()==0)
            setEmployeePemission(true);
        else
            setEmployeePemission(false);
        if (isSuccess) {
            ed_id.setText(info.getUserID());
            ed_fName.setText(info.getFirstName());
            ed_LaName.setText(info.getLastName());
            ed_PIN.setText(info.getPasswd());
            // The fingerprint count is shown as text and read only on success. The face count
            // below is shown as "1" for one or more and "0" otherwise.
            ed_Finger.setText(fingerInfo.getFingerNumber()+ "");
        } else {//未找到用户
            finish();
        }
        if(nFaceCount>=1)
            tvFace.setText("1");
        else
            tvFace.setText("0");
    }
    /**
     *获取wifi局域网ip地址
     */
    private String getIpAddress() {
        String ipaddress = "";
        if (isWifiConnect()) {
            WifiInfo wifiInfo = UuDeviceBusiness.getWifiInfo(this);
            int ipAddress = wifiInfo.getIpAddress();
            ipaddress = String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        }
        return ipaddress;
    }
    /**
     * Reports whether the Wi-Fi network info from ConnectivityManager says it is connected.
     */
    public boolean isWifiConnect() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork.isConnected();
    }
    /**
     * The intent is used only as result data carrying the UserInfo. A 200 result marks an add and
     * 100 an edit, and finish returns control to the caller.
     */
    public void refreshSaveFinish(boolean isBack,UserInfo info) {
        Intent mainMenuIntent = new Intent(this, HomeActivity.class);
        Bundle mbundle=new Bundle();
        mbundle.putSerializable("userInfo",info);
        mainMenuIntent.putExtras(mbundle);
        if(type.equals(ADD)){
            setResult(200,mainMenuIntent);
        }else {
            setResult(100,mainMenuIntent);
        }
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
