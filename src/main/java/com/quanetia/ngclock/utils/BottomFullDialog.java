/*
 * Shows a bottom-anchored dialog, 80 pixels narrower than the display, that holds one NumberPicker
 * set up in onCreate according to mode: modes 0 and 1 show weekday labels from resources, modes 2
 * and 3 the numbers 1 to 31, and mode 4 the numbers 1 to 99. The layout is inflated once in the
 * constructor, while the window size, listeners, range, colours and divider are applied in
 * onCreate, so the mode must be set before the first show. The text colour and divider are changed
 * through reflection on NumberPicker's private fields. The value passed to the listener is a label
 * index in modes 0 and 1 and the number itself in the other modes.
 */
package com.quanetia.ngclock.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quanetia.ngclock.R;

import java.lang.reflect.Field;

/**
 * Bottom-anchored dialog holding one number picker. The mode selects the range and labels, and the
 * picked value is reported through NumberCallbackListener only when OK is tapped.
 */
public class BottomFullDialog extends Dialog implements View.OnClickListener,NumberPicker.OnValueChangeListener,
        NumberPicker.OnScrollListener, NumberPicker.Formatter{
    private int mode;
    private Context context;
    private MynumberPicker numberPicker;
    private TextView tvCancel;
    private TextView tvOk;
    private int selected=0;
    private Resources res;
    NumberCallbackListener numberCallbackListener;
    /**
     * Holds the weekday labels in modes 0 and 1 and stays null in the other modes.
     */
    String[] periodStartDay ;
    /**
     * Unlike the themed constructor below, this one inflates no layout and leaves context and res
     * unset.
     */
    protected BottomFullDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public BottomFullDialog(Context context) {
        // Theme id 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }
    public BottomFullDialog(Context context,int themeResId) {
        super(context,themeResId);
        this.context = context;
        // Inflating with a null parent means the root's XML layout parameters have no parent to
        // apply to, so the window width is set in onCreate instead.
        View view = this.getLayoutInflater().inflate(R.layout.dialog_bottomfull, null);
        // Window features must be requested before content is added, so this has to come before
        // setContentView below, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        res=context.getResources();

        // A touch that reaches the root view without being handled by a child, such as the picker
        // or the buttons, closes the dialog, and returning true consumes it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        // Setting the content here, before onCreate runs, is what lets findViewById in onCreate
        // find the picker and buttons.
        super.setContentView(view);

    }
    /**
     * onCreate reads mode only once, so call this before the dialog is first shown. Unset, it
     * stays 0, which gives the weekday list.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.wite_dialog));
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params=this.getWindow().getAttributes();
        // The width is in raw pixels, so on a 1080-pixel-wide display the dialog is 1000 pixels
        // wide.
        params.width=display.getWidth()-80;
        this.getWindow().setAttributes(params);
        numberPicker = (MynumberPicker) findViewById(R.id.num_picker);
        tvCancel = (TextView) findViewById(R.id.cancel_picker);
        tvOk = (TextView) findViewById(R.id.ok_picker);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        numberPicker.setFormatter(this);
        numberPicker.setOnValueChangedListener(this);
        numberPicker.setOnScrollListener(this);
        // Blocking descendant focus keeps the picker's inner EditText from taking focus, so
        // tapping a value does not start text editing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (mode==0){
            periodStartDay = res.getStringArray(R.array.weekly_array);
            // With n labels the range is 0 to n-1, so OK reports the position of the label, not
            // its text.
            numberPicker.setDisplayedValues(periodStartDay);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(periodStartDay.length - 1);
            setNumberPickerTextColor(numberPicker, Color.BLACK);
        }else if (mode==1){
            periodStartDay = res.getStringArray(R.array.weekly_array);
            numberPicker.setDisplayedValues(periodStartDay);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(periodStartDay.length - 1);
            setNumberPickerTextColor(numberPicker, Color.BLACK);
        }else if (mode==2){
            // The maximum is set before the minimum, and the value is set last so that 9 falls
            // inside the range 1 to 31. The formatter shows it as "09".
            numberPicker.setMaxValue(31);
            numberPicker.setMinValue(1);
            numberPicker.setValue(9);
            setNumberPickerTextColor(numberPicker, Color.BLACK);
        }else if (mode==3){
            numberPicker.setMaxValue(31);
            numberPicker.setMinValue(1);
            numberPicker.setValue(9);
            setNumberPickerTextColor(numberPicker, Color.BLACK);
        }else if (mode==4){
            // The range is 1 to 99 and the start value is 8, shown as "08" by format.
            numberPicker.setMaxValue(99);
            numberPicker.setMinValue(1);
            numberPicker.setValue(8);
            setNumberPickerTextColor(numberPicker, Color.BLACK);
            setNumberPickerTextColor(numberPicker,Color.BLACK);
        }
        // This runs for every mode, including any mode outside 0 to 4, which leaves the picker's
        // range at its layout defaults.
        setPickerDividerColor(numberPicker);

    }

    @Override
    public String format(int value) {
        // Numbers below 10 get a leading zero, so 7 becomes "07" and 12 stays "12". Because every
        // range here starts at 0 or 1, no negative value reaches this method. In modes 0 and 1 the
        // displayed labels are shown instead of this text.
        String s = String.valueOf(value);
        if (value < 10) {
            s = "0" + s;
        }
        return s;
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // Scroll states are only logged, and nothing here changes the value or closes the dialog.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                Log.d("numberPicker", "==162==" + scrollState);
                break;
            case SCROLL_STATE_IDLE:
                Log.d("numberPicker", "==166==" + scrollState);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                Log.d("numberPicker", "==171==" + scrollState);

                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Log.d("numberPicker", "new i==" + oldVal + "last i==" + newVal);
        this.selected=newVal;

    }

    /**
     * Sets the text colour of the picker wheel and its input field via reflection.
     *
     * @param numberPicker
     * @param color
     * @return whether the colour was applied
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        // Only the first EditText child whose colour can be set counts. If reflection fails for
        // one EditText, the exception is logged and the loop moves on to later children.
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    // The field is NumberPicker's own, so it is looked up there, not on a
                    // subclass such as MynumberPicker.
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("mSelectorWheelPaint");
                    // The paint field is private, so access has to be forced before it can be
                    // read.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // The wheel is drawn with the reflected Paint, so it must be redrawn to show
                    // the new colour.
                    numberPicker.invalidate();
                    return true;
                }catch(NoSuchFieldException e){
                    Log.w("setTextColor", e);
                }catch(IllegalAccessException e){
                    Log.w("setTextColor", e);
                }catch(IllegalArgumentException e){
                    Log.w("setTextColor", e);
                }
            }
        }
        // Reached when the picker has no EditText child, or when reflection failed for every
        // EditText child.
        return false;
    }

    /**
     * Set the color of the Picker dividers line on each side of
     *
     * @param picker
     *             NumberPicker object
     */
    private void setPickerDividerColor(NumberPicker picker){
        // getDeclaredFields returns only NumberPicker's own fields, including private ones, and
        // none from its superclasses.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            // The loop has no break and checks every field. If no field has this name, the divider
            // is left unchanged and nothing is reported.
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Resources.NotFoundException is caught below, so a missing colour resource
                    // leaves the divider as it was.
                    ColorDrawable colorDrawable = new ColorDrawable(
                            this.getContext().getResources().getColor(R.color.attlog_item_background));
                    pf.set(picker, colorDrawable);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    int result = 40;// Set the divider thickness
                    // Field.set unboxes the Integer into the int field. The value is written as a
                    // raw count, so the thickness is 40 pixels whatever the screen density.
                    pf.set(picker, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // setNumberListener must have been called before OK is tapped, because there is no null
        // check. OK reports the value shown; Cancel closes the dialog and reports nothing.
        if (v.getId() == R.id.ok_picker) {
            // The dialog stays open after reporting the value.
            numberCallbackListener.onFinish(numberPicker.getValue());
        } else if (v.getId() == R.id.cancel_picker) {
            dismiss();
        }
    }

    public void setNumberListener(NumberCallbackListener numberCallbackListener) {
        this.numberCallbackListener = numberCallbackListener;
    }
    /**
     * The day argument is a label index in modes 0 and 1 and the picked number in modes 2 to 4.
     */
    public interface NumberCallbackListener {
        void onFinish(int day);
    }

}
