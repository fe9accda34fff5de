/*
 * Lets the user reach a clock by typing its IP, port and communication password, or by scanning a
 * QR code that fills those fields and connects at once. On start, initView wires the form and
 * shows a privacy dialog until it has been accepted. initData then fills the form from saved
 * values or from the Wi-Fi subnet prefix, and asks for storage permissions. A connection attempt
 * reads the phone's Wi-Fi device info through getData, checks the fields and hands them to
 * ConnectDeviceControl. onBindDevComplete is the public success path; showError is the failure
 * path, which waits three seconds, cancels the loading indicator and lists steps to try.
 */
package com.quanetia.ngclock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.client.android.Intents;
import com.quanetia.ngclock.activity.AboutActivity;
import com.quanetia.ngclock.activity.H5Activity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.activity.QRCodeActivity;
import com.quanetia.ngclock.control.ConnectDeviceControl;
import com.quanetia.ngclock.entity.UuDevice;
import com.quanetia.ngclock.entity.UuDeviceBusiness;
import com.quanetia.ngclock.utils.CommonDialog2;
import com.quanetia.ngclock.utils.Constant;
import com.quanetia.ngclock.utils.ZKSPUtils;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.Locale;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Sign-in screen: enter the IP address, port and communication password of the device,
 * or scan its QR code, to connect to the device.
 */
public class SigninActivity extends BaseActivity implements View.OnClickListener {
    private EditText editIP;
    private EditText editPort;
    private EditText editCode;//Communication password
    private Button btSignin;
    private ImageView imEncode;
    private TextView tvVideo;
    private TextView welcome;
    private ImageView about;
    private Context context;
    /**
     * Created in initView with this activity as context; each connection attempt goes through it.
     */
    private ConnectDeviceControl mControl;
    /**
     * Refreshed by getData before every connection attempt, then passed to ConnectDeviceControl
     * along with the field values.
     */
    private UuDevice mDevice;
    private View view;
    /**
     * Created with the activity, so the delayed splash animation in startSpanAnim runs on this
     * thread.
     */
    private Handler handler = new Handler();
    private AlertDialog.Builder builder;
    /**
     * Loaded from the "ngclock" preferences in initView; it decides whether the privacy dialog is
     * shown.
     */
    private boolean isPrivate = false;

    @Override
    protected int loadLayout() {
        return R.layout.activity_signin;
    }

    @Override
    protected void initView() {
        // LitePal is initialized before anything else in this screen uses its storage.
        LitePal.initialize(this);
        context = this;
        setTopBackground(Color.WHITE);
        // Only schedules the splash animation, so it does not need the views looked up below.
        startSpanAnim();
        // The controller is built before any click listener exists, so a tap can never reach a
        // null control.
        mControl = new ConnectDeviceControl(context);
        editIP = (EditText) findViewById(R.id.device_ip);
        editPort = (EditText) findViewById(R.id.port);
        editCode = (EditText) findViewById(R.id.pass_code);
        btSignin = (Button) findViewById(R.id.signin_button);
        tvVideo = (TextView) findViewById(R.id.signin_video_text);
        welcome = (TextView) findViewById(R.id.signin_welcome);
        imEncode = (ImageView) findViewById(R.id.encode_view);
        about = (ImageView) findViewById(R.id.about);
        view = findViewById(R.id.view);

        btSignin.setOnClickListener(this);
        imEncode.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        about.setOnClickListener(this);

        about.setImageResource(R.mipmap.about);
        setWhiteBar(this);
        // Applies ZKTools' text styling to the welcome label.
        ZKTools.setTextViewStyles(welcome);

        // "isPrivate" records that the privacy agreement was accepted.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ngclock", Context.MODE_PRIVATE);
        // The editor is made before the check so the dialog's positive callback can capture it.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        isPrivate = sharedPreferences.getBoolean("isPrivate", false);
        // ask for the privacy agreement until it has been accepted once
        if (!isPrivate) {
            CommonDialog2 dialog = new CommonDialog2(this);
            dialog.setOnClickBottomListener(new CommonDialog2.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // commit writes synchronously, so the next launch reads true and skips the
                    // dialog.
                    editor.putBoolean("isPrivate", true);
                    editor.commit();
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                    // Declining closes the sign-in screen; the flag stays false and the dialog
                    // returns next time.
                    finish();
                }
            }).show();
        }
    }

    /**
     * Static, so it hides rather than overrides BaseActivity.setWhiteBar. BaseActivity.onCreate
     * still calls its own version, which also paints the bar white. This one only sets the light
     * status-bar flag again.
     */
    public static void setWhiteBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initData() {
        // Values saved under "ip", "port" and "password" are read back with empty or zero
        // defaults.
        String ip = (String) ZKSPUtils.getParam(this, "ip", "");
        int port = (int) ZKSPUtils.getParam(this, "port", 0);
        String password = (String) ZKSPUtils.getParam(this, "password", "");
        if (TextUtils.isEmpty(ip)) {
            // With no saved IP, only the current Wi-Fi prefix is filled in, e.g. "192.168.1.", so
            // the user types just the last part.
            String localIp = getWifiSubnetPrefix();
            editIP.setText(localIp);
        } else {
            editIP.setText(ip);
            // Port is stored as an int and turned back into text for the field.
            editPort.setText(port + "");
            editCode.setText(password);
        }
        // Read storage is requested first. While it is missing, write storage is not requested in
        // the same pass. Both use request code REQ_PERM_EXTERNAL_STORAGE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constant.REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constant.REQ_PERM_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signin_video_text:
                // The video link opens inside H5Activity, which receives the address in the
                // "h5Url" extra.
                Intent intentH5 = new Intent(this, H5Activity.class);
                intentH5.putExtra("h5Url", "https://youtu.be/sBOnvrXXuzc");
                startActivity(intentH5);
                break;
            case R.id.encode_view:
                startQrCode();
                break;
            case R.id.signin_button:
                try {
                    // Any exception from validation or the control is printed and dropped, so a
                    // failed tap leaves the form as it was.
                    connectDevice();// use control connect device
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    private void connectDevice() throws Exception {
        // The phone's Wi-Fi device info is refreshed before the fields are read.
        getData();
        String ip = editIP.getText().toString().trim();
        String port = editPort.getText().toString().trim();
        String code = editCode.getText().toString().trim();
        String localIp = getWifiSubnetPrefix();
        if (localIp.length() > 9 && ip.length() > 9) {
            String localNetWork = localIp.substring(0, 10);
            String ipNetWork = ip.substring(0, 10);
        }
        // Empty IP is reported before empty port; only one tip is shown per tap.
        if (TextUtils.isEmpty(ip)) {
            ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.str_input_ip));
        } else if (TextUtils.isEmpty(port)) {
            ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.str_input_port));
        } else {
            // A port outside 1 to 65535, such as "70000" or "0", ends the attempt with no dialog.
            int portNumber = ZKTools.getPortInt(port);
            if (portNumber < 1 || portNumber > 65535) {
                return;
            }
            if (ip != null) {
                mControl.ConnectDevice(ip, port, code, mDevice);
            }
        }
    }

    public void getData() {
        // Null means no Wi-Fi device info was available, and the screen is closed.
        mDevice = UuDeviceBusiness.getDeviceWifiInfo(context);
        if (mDevice == null) {
            finish();
        }
    }

    public void onBindDevComplete() {
        // RESULT_OK tells any activity that started this one for a result that binding succeeded,
        // before HomeActivity is opened.
        setResult(Activity.RESULT_OK);
        ZKTools.startActivity(SigninActivity.this, HomeActivity.class);
    }

    public void showError() {
        // The three-second wait runs off the UI thread so the screen keeps responding. Only the
        // dialog is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // The loading indicator is cancelled only after the wait, so it stays visible
                    // for those three seconds.
                    ZKTools.CancelLoading();
                    SigninActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The message uses HTML-style <br/> line breaks and an anchor around
                            // the help address.
                            ZKTools.initDialog(mContext, "Connection failed", "1.Please ensure the app and the clock in the same network.<br/>2.Please re-connect your phone to the Wi-Fi.<br/>3.Please restart the clock and scan the QR code again.<br/>4.If you continue receiving this message, please click this link to get more solutions:<br/>" +
                                    "<a href='https://support.example/help/index/'>" +
                                    "https://support.example/help/index/" +
                                    "</a>");
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQ_QR_CODE matches the request started in startQrCode. The QR payload must be JSON with "ip"
        // and "port". If either is missing, the "Parsing Error" tip is shown. An absent or
        // JSON-null "password" becomes "". After the fields are filled, the connection starts
        // without a tap.
        if (requestCode == Constant.REQ_QR_CODE) {
            if (resultCode == RESULT_OK) {
                // The scanner returns its decoded text in the Intents.Scan.RESULT extra.
                String result = data.getExtras().getString(Intents.Scan.RESULT);
                try {
                    JSONObject qrJson = new JSONObject(result);
                    Log.e("SigninActivity", "ip=" + qrJson.optString("ip") + ", port=" + qrJson.optString("port"));
                    // getString throws when "ip" or "port" is absent, which sends control to the
                    // catch below.
                    String ip = qrJson.getString("ip");

                    String port = qrJson.getString("port");
                    String pass = "";
                    if (!qrJson.isNull("password")) {
                        pass = qrJson.getString("password");
                    }
                    editIP.setText(ip);
                    editCode.setText(pass);
                    editPort.setText(port);
                    // Exceptions thrown inside connectDevice also land in this catch and show
                    // "Parsing Error".
                    connectDevice();
                } catch (Exception e) {
                    e.printStackTrace();
                    ZKTools.initDialog(SigninActivity.this, "Tips", "Parsing Error");
                }
            }
        }
    }

    private void startQrCode() {
        // Camera is checked before storage. Each missing permission is requested and the method
        // returns, so the scanner opens only on a tap where both are already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    Constant.REQ_PERM_CAMERA);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    Constant.REQ_PERM_EXTERNAL_STORAGE);
            return;
        }
        Intent intent = new Intent(SigninActivity.this, QRCodeActivity.class);
        // REQ_QR_CODE is the code onActivityResult matches to take the scan result.
        startActivityForResult(intent, Constant.REQ_QR_CODE); // Open the QR code scanner
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private String getWifiSubnetPrefix() {
        String ipv4 = "";
        // Without Wi-Fi the prefix stays "", so initData leaves the IP field empty.
        if (isWifiConnect()) {
            WifiInfo wifiInfo = UuDeviceBusiness.getWifiInfo(this);
            int ipAddr = wifiInfo.getIpAddress();
            ipv4 = String.format(Locale.getDefault(), "%d.%d.%d.", (ipAddr & 0xff), (ipAddr >> 8 & 0xff),
                    (ipAddr >> 16 & 0xff), (ipAddr >> 24 & 0xff));
        }
        return ipv4;
    }

    public boolean isWifiConnect() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is queried; a mobile data connection counts as not connected.
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    private void startSpanAnim() {
        // The splash stays visible for one second before its exit animation starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation spanAnim = AnimationUtils.loadAnimation(SigninActivity.this, R.anim.span_out);
                findViewById(R.id.rl_span).startAnimation(spanAnim);
                spanAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A view animation does not change the view's real state, so the splash is
                        // set to GONE at the end to keep it from reappearing.
                        findViewById(R.id.rl_span).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 1000);
    }
}
