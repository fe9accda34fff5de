/*
 * Shows a bottom-anchored dialog with three wheels for AM/PM, hour and minute, filled with fixed
 * string lists in onCreate and set up through WheelView's chained configuration calls. Each
 * wheel's selection listener only logs the index and item, so no choice is stored in a field. Both
 * buttons close the dialog through the instance held in SetupFragment.bottomPickerTime, so this
 * dialog must be the one stored there. A TimeCallbackListener can be stored through
 * setTimeListener.
 */
package com.quanetia.ngclock.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.entity.WheelView;
import com.quanetia.ngclock.fragment.SetupFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomPickerTime  extends Dialog implements View.OnClickListener {

    private Context context;
    private WheelView amPmWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView tvCancel;
    private TextView tvOK;
    private Resources res;
    private String selected;
    private int mode;
    List<String> amPmList;
    List<String> listHour;
    List<String> listMinute;
    TimeCallbackListener timeCallbackListener;

    /**
     * This constructor inflates no layout, so the findViewById calls in onCreate depend on the
     * themed constructor being used.
     */
    public BottomPickerTime(Context context) {
        super(context);
    }

    /**
     * @param context The parent context
     * @param themeResId  themeResId
     *
     */
    public BottomPickerTime(Context context, int themeResId) {
        super(context,themeResId);
        this.context = context;

        // The content is inflated and set in the constructor, and the feature request comes before
        // setContentView, as the framework requires.
        View view = this.getLayoutInflater().inflate(R.layout.picker_time, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        res=context.getResources();

        // A touch that reaches the root view without being handled by a child closes the dialog.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        super.setContentView(view);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.wite_dialog));
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params=this.getWindow().getAttributes();
        // The width is in raw pixels, so a 1080-pixel-wide display gives a width of 1000.
        params.width=display.getWidth()-80;
        this.getWindow().setAttributes(params);

        amPmWheel=(WheelView)findViewById(R.id.am_pm);
        hourWheel=(WheelView)findViewById(R.id.hours);
        minuteWheel=(WheelView)findViewById(R.id.minutes);
        tvOK=(TextView)findViewById(R.id.ok_picker);
        tvCancel=(TextView)findViewById(R.id.cancel_picker);
        // Clicks on the wheels reach onClick but match neither button case, so they do nothing.
        amPmWheel.setOnClickListener(this);
        hourWheel.setOnClickListener(this);
        minuteWheel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        amPmList=new ArrayList<>();
        listHour=new ArrayList<>();
        listMinute=new ArrayList<>();
        // There are five entries, alternating AM and PM, which is the same count that showCount(5)
        // displays below.
        amPmList.add("AM");
        amPmList.add("PM");
        amPmList.add("AM");
        amPmList.add("PM");
        amPmList.add("AM");
        // This gives 13 unpadded entries, "0" to "12".
        for (int i = 0; i <=12; i++) {
            listHour.add(i+"");
        }
        // This gives 60 unpadded entries, "0" to "59", so minute 5 appears as "5" rather than
        // "05".
        for (int i = 0; i <=59; i++) {
            listMinute.add(i+"");
        }

        // The index passed to onItemSelect is a position in the wheel's list, which is why
        // amPmList.get(index) yields the same text as the selected item.
        amPmWheel.lists(amPmList)//set list
                .fontSize(40)//set size
                .showCount(5)//set list show count
                .listener(new WheelView.OnWheelViewItemSelectListener() {
                    @Override
                    public void onItemSelect(int index) {
                        Log.d("cccc", "current select:"+amPmWheel.getSelectItem()+" index :"+index+",result="+amPmList.get(index));
                    }
                })
                .build();
         hourWheel.lists(listHour)//set list
                .fontSize(40)//set size
                .showCount(5)//set list show count
                .listener(new WheelView.OnWheelViewItemSelectListener() {
                    @Override
                    public void onItemSelect(int index) {

                        Log.d("cccc", "current select:"+hourWheel.getSelectItem()+" index :"+index+",result="+listHour.get(index));
                    }
                })
                .build();
        minuteWheel.lists(listMinute)//set list
                .fontSize(40)//set size
                .showCount(5)//set list show count
                .listener(new WheelView.OnWheelViewItemSelectListener() {
                    @Override
                    public void onItemSelect(int index) {

                        Log.d("cccc", "current select:"+minuteWheel.getSelectItem()+" index :"+index+",result="+listMinute.get(index));
                    }
                })
                .build();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_picker:
                // cancel() dismisses the dialog and runs any cancel listener, and it acts on the
                // static instance held by SetupFragment.
                SetupFragment.bottomPickerTime.cancel();
                break;
            case R.id.ok_picker:
                Log.d("onFinish11","selected=="+selected);
                SetupFragment.bottomPickerTime.cancel();

                break;
        }
    }
    /**
     * The listener is stored in a field that onClick does not read.
     */
    public void setTimeListener(BottomPickerTime.TimeCallbackListener timeCallbackListener) {
        this.timeCallbackListener = timeCallbackListener;
    }
    /**
     * The hour, minute and AM/PM values are passed as separate strings.
     */
    public interface TimeCallbackListener {
        void onFinishTime(String hour, String minute,String amPm);
    }
}
