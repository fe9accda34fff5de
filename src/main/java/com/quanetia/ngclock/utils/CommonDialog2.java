/*
 * Shows a centred, non-dismiss-on-outside-touch dialog that displays a fixed privacy notice, with
 * positive and negative buttons plus a separate OK button that setAbout can reveal. onCreate sets
 * the layout and window size, then finds the views, writes the notice text and wires the buttons,
 * in that order, because each later step uses views found by initView. show() writes the text
 * again after super.show(). All three buttons forward to the OnClickBottomListener, if one is set,
 * and none of them closes the dialog itself. The setters store strings and flags in fields and
 * return this, so calls can be chained.
 */
package com.quanetia.ngclock.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetia.ngclock.R;

public class CommonDialog2 extends Dialog {
    private TextView titleTv, messageTv;
    private String messagetop;
    private String message;
    private String title;
    private String negtive;
    private Button negtiveBn;
    private String positive;
    private Button positiveBn;
    private Button mBtnOk;
    /**
     * The value is -1 until setImageResId is called.
     */
    private int imageResId = -1;
    /**
     * The field is public, so it can be set directly as well as through setOnClickBottomListener.
     * A null value makes every button do nothing.
     */
    public OnClickBottomListener onClickBottomListener;
    private boolean isSingle = false;
    private TextView mTvPrivateTitle;
    private LinearLayout mAgreeLayout;

    /**
     * Every instance uses the CustomDialog style, and no constructor accepts another theme.
     */
    public CommonDialog2(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog2);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.wite_dialog));
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params=this.getWindow().getAttributes();
        // The width is in raw pixels, so a 1080-pixel-wide display gives a dialog 930 pixels wide.
        params.width=display.getWidth()-150;
        this.getWindow().setAttributes(params);
        // Only outside touches are blocked here. The dialog stays cancelable, so the back key can
        // still close it.
        setCanceledOnTouchOutside(false);
        // initView must run first, because refreshView and initEvent use the views it finds and
        // would hit null references otherwise.
        initView();
        refreshView();
        initEvent();
    }

    /**
     * Both the positive button and mBtnOk call onPositiveClick, so a listener cannot tell which of
     * the two was tapped.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();

                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();

                }
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * The text shown comes from this literal alone, not from the message or title fields, and
     * calling the method again writes the same text.
     */
    private void refreshView() {
    messageTv.setText("This Privacy Notice explains how you and your employee privacy information is processed by this device and the applicable mobile app. This notice applies to EXAMPLECO hardware devices and our mobile apps for iPhone, Windows or Android mobile devices.\n" +
            "When an individual enrolls or authenticates themselves to the device, the device temporarily captures & stores an image of that individual’s biometric identifier (i.e. fingerprint, face, finger-vein, palm-vein, iris, etc.), but only for so long as needed to create that individual’s biometric template used for subsequently recognizing & recording that same individual.  Thereafter, only the biometric template is stored, which is a binary computer file (not an image) representing a tiny subset of that individual’s biometric identifier.  After an individual’s biometric template is generated, the individual’s biometric identifier (acquired image) is immediately and permanently deleted from the device.  \n" +
            "Aside from the temporary storage of an individual’s biometric identifier, the device and applicable mobile app do not permanently store an individual’s biometric identifier, nor create or store images thereof, absent an independent affirmative decision and action on the part of the individual or customer to do so.\n" +
            "Please be advised that certain states in the U.S., (which is subject to future change,) have enacted privacy laws governing the collection and storage of an individual’s biometric data.\n" +
            "The customer who purchases the enclosed device or downloads the applicable mobile app from Apple Store or Google Play and uses it to collect and/or store biometric data is solely responsible for ensuring the customer’s compliance with applicable biometric privacy laws in any applicable state.  \n" +
            "Note EXAMPLECO is merely the manufacturer of the devices.\n" +
            "EXAMPLECO does not collect, store, nor access the personal information and the biometric data collected and stored by the customer purchasing this device and installing the applicable mobile app. \n" +
            "EXAMPLECO is not responsible and shall not be held liable for use of this device and the applicable mobile app by customers in a manner that is not compliant with applicable privacy laws.  \n" +
            "Accordingly, EXAMPLECO strongly encourages customers purchasing this device or downloading the applicable mobile app to provide adequate notice and obtain prior consent from the individuals who will be interacting with the device before collecting and storing the individuals’ biometric templates.\n" +
            "EXAMPLECO further encourages customers of this device and the mobile app to consult with legal counsel knowledgeable in the area of biometric privacy, especially if the customer operates in state(s) which have enacted privacy laws governing the collection and/or storage of an individual’s biometric data.  \n" +
            "The customer is solely responsible for taking any steps necessary to ensure that the customer is in compliance with applicable privacy laws including biometric privacy regulations when using this device and the applicable mobile app.  Nothing in this notice is intended to constitute or provide legal advice to any customer. \n" +
            "If you have questions about this Policy, please send email to privacy@exampleco.example");

    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which is why refreshView comes after it,
        // when messageTv exists. On the first show the text is therefore set twice, and on later
        // shows it is set once.
        super.show();
        refreshView();
    }

    /**
     * All lookups depend on the custom_dialog2 layout already being set in onCreate.
     */
    private void initView() {
        negtiveBn = (Button) findViewById(R.id.negtive);
        positiveBn = (Button) findViewById(R.id.positive);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        mBtnOk = findViewById(R.id.btn_ok);
        mTvPrivateTitle = (TextView) findViewById(R.id.tv_private_titile);
        mAgreeLayout = (LinearLayout) findViewById(R.id.ll_agree_layout);
    }

    /**
     * Because this returns the dialog, it can be chained with the other setters before show().
     */
    public CommonDialog2 setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public interface OnClickBottomListener {
        public void onPositiveClick();

        public void onNegtiveClick();
    }

    /**
     * mBtnOk and the other views are found only in onCreate, so this must be called after the
     * dialog has been shown or created, or it hits a null view.
     */
    public void setAbout() {
        mBtnOk.setVisibility(View.VISIBLE);
        mTvPrivateTitle.setVisibility(View.GONE);
        mAgreeLayout.setVisibility(View.GONE);
    }
    /**
     * TextView.setTextSize(float) reads the number in scaled pixels, and the int is widened to
     * float. Like setAbout, this needs the views created first.
     */
    public void setOkSize(int size) {
        mBtnOk.setTextSize(size);
    }

    public String getMessage() {
        return message;
    }
    public String getTopMessage() {
        return messagetop;
    }

    public CommonDialog2 setMessage(String message) {
        this.message = message;
        return this;
    }
    public CommonDialog2 setTopMessage(String message) {
        this.messagetop = message;
        return this;
    }
    public String getTitle() {
        return title;
    }

    /**
     * This is an overload, not an override of Dialog.setTitle(CharSequence): a String argument
     * picks this more specific method, which only stores the field and leaves the window title
     * unchanged.
     */
    public CommonDialog2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog2 setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog2 setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog2 setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog2 setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

}
