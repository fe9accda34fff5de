/*
 * Shows a bottom-anchored wheel dialog that lets the user pick either a day of the month or a
 * weekday. The wheel is filled, set to cyclic scrolling and moved to the current choice in
 * onCreate. The current choice comes in as the selected string given to the constructor and is
 * replaced by the list entry under the wheel each time the wheel selection changes. On OK the
 * string is passed to the listener, and both buttons close the dialog through the instance stored
 * in SetupFragment.bottomPickerNumber, so this dialog has to be the one held there.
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
import com.quanetia.ngclock.entity.WheelViewNew;
import com.quanetia.ngclock.fragment.SetupFragment;

import java.util.ArrayList;
import java.util.List;

public class BottomPickerNumber  extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tvCancel;
    private TextView tvOK;
    private WheelViewNew wheelView;
    private Resources res;
    private String selected;
    private int mode;
    List<String> lists;
    NumberCallbackListener numberCallbackListener;

    /**
     * This constructor leaves mode at 0 and inflates no layout, so onCreate fills no list.
     */
    public BottomPickerNumber(Context context) {
        super(context);
    }

    /**
     * @param context The parent context
     * @param mode, 1: day of the month, 2: day of the week
     *
     */
    public BottomPickerNumber(Context context, int themeResId, int mode, String selected) {
        super(context,themeResId);
        this.context = context;
        this.mode=mode;
        // Mode 1 expects text that starts with a number followed by "of", such as "5 of the
        // month". Mode 2 expects one of the weekday labels.
        this.selected=selected;
        View view = this.getLayoutInflater().inflate(R.layout.picker_number, null);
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
        params.width=display.getWidth()-80;
        this.getWindow().setAttributes(params);
        wheelView=(WheelViewNew)findViewById(R.id.wheelView);
        tvOK=(TextView)findViewById(R.id.ok_picker);
        tvCancel=(TextView)findViewById(R.id.cancel_picker);
        // A click on the wheel reaches onClick but matches neither button id there, so it does
        // nothing.
        wheelView.setOnClickListener(this);
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        lists=new ArrayList<>();
        if (mode==1){
            // The entries are unpadded strings "1" to "31", so position p holds day p+1.
            for (int i = 1; i <=31; i++) {
                lists.add(""+i);
            }
            wheelView.setData(lists);
            //Cyclic scroll
            wheelView.setCyclic(true);
            wheelView.setTipsText("of the month");
            // Example: "5 of the month" splits to "5 ", which trims to "5" and parses to 5, giving
            // position 4. Text without a leading number before "of" makes the parse throw.
            wheelView.setSelectedItemPosition(Integer.valueOf(selected.split("of")[0].replaceAll(" ",""))-1);
            wheelView.setOnItemSelectedListener(new WheelViewNew.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelViewNew wheelView, Object data, int position) {
                    // After a scroll, selected holds just the number, such as "5", not the full "5
                    // of the month" text.
                    selected=lists.get(position);
                }
            });
        }else if (mode==2){
            String[] periodStartDay = res.getStringArray(R.array.weekly_array);
            for (int i = 0; i <periodStartDay.length; i++) {
                lists.add(periodStartDay[i]);
            }
            wheelView.setData(lists);
            //Cyclic scroll
            wheelView.setCyclic(true);
            // indexOf gives -1 when selected is not one of the labels.
            wheelView.setSelectedItemPosition(lists.indexOf(selected));
            wheelView.setOnItemSelectedListener(new WheelViewNew.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelViewNew wheelView, Object data, int position) {
                    selected=lists.get(position);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_picker:
                // cancel() also dismisses the dialog and runs any cancel listener, and it acts on
                // the static instance rather than on this.
                SetupFragment.bottomPickerNumber.cancel();
                break;
            case R.id.ok_picker:
                Log.d("onFinish11","selected=="+selected);
                // selected is null only if the constructor received null.
                // SetupFragment.startDayIndex then supplies the list index.
                if (selected==null){
                    selected=lists.get(SetupFragment.startDayIndex);
                }
                // No null check is made, so setNumberListener must have been called before OK is
                // tapped.
                numberCallbackListener.onFinish(selected);
                SetupFragment.bottomPickerNumber.cancel();
                break;
        }
    }
    public void setNumberListener(BottomPickerNumber.NumberCallbackListener numberCallbackListener) {
        this.numberCallbackListener = numberCallbackListener;
    }
    public interface NumberCallbackListener {
        void onFinish(String day);
    }
}
