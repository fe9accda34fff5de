/*
 * Runs a camera barcode scan through a zxing-android-embedded CaptureManager on a
 * DecoratedBarcodeView, with a torch button and a back button. onCreate sets the layout, asks for
 * camera permission, wires the controls and starts decoding. The lifecycle methods forward to
 * CaptureManager so that the camera follows the activity. bTorch mirrors the torch state reported
 * by the view's listener, and the button flips the torch based on that flag.
 */
package com.quanetia.ngclock.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quanetia.ngclock.R;

public class QRCodeActivity extends AppCompatActivity {


    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageButton buttonLed;
    private TextView ledText;
    /**
     * Changed only by the torch listener, so it follows the state the view reports, including the
     * switch-off in onPause.
     */
    private boolean bTorch = false;
    private BarcodeView codeView;
    private ImageView imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, since it sets the content view they
        // search.
        barcodeScannerView = initializeContent();
        // white status text, readable over any camera picture
        barcodeScannerView.getStatusView().setBackgroundResource(R.color.scan_text_background);

        buttonLed = (ImageButton) findViewById(R.id.button_led);
        ledText = (TextView) findViewById(R.id.led_title1);
        codeView = findViewById(R.id.zxing_barcode_surface);
        imBack=findViewById(R.id.left_back);
        requsetPermission();

        barcodeScannerView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                bTorch = true;
            }

            @Override
            public void onTorchOff() {
                bTorch = false;
            }
        });

        buttonLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the opposite of bTorch; the flag itself changes only when the listener
                // reports back.
                if (bTorch) {
                    barcodeScannerView.setTorchOff();
                } else {
                    barcodeScannerView.setTorchOn();
                }
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initializeFromIntent reads the scan options from the intent and the saved state; decode
        // then starts looking for a code.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_qrcode);
        return (DecoratedBarcodeView) findViewById(R.id.dbv);
    }

    private void requsetPermission(){
        // Runtime permission checks exist only from Marshmallow on. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+ Permission APIs
            int cameraPermission= ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);//检测是否有相机的权限
            if(cameraPermission != PackageManager.PERMISSION_GRANTED)//没有权限
            {
                //申请相机权限动态请求
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode==1) {
            // An empty result array counts as a refusal, just like a denied grant, and both show
            // the toast.
            if(grantResults.length<=0 || grantResults[0]!= PackageManager.PERMISSION_GRANTED)
            {
                //提示用户开户权限
                Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
        // Switching the torch off on pause keeps it from staying lit while the screen is hidden.
        barcodeScannerView.setTorchOff();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CaptureManager saves its own state as well, and initializeFromIntent reads it back from
        // savedInstanceState.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it doesn't consume fall through to the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
