/*
 * Shows one of six static FAQ layouts, picked by the integer extra "faq" on the starting intent;
 * the back button closes the screen.
 */
package com.quanetia.ngclock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;

public class MainFAQActivity extends BaseActivity {

    private int layout;
    private TextView question,answer;
    private ImageView picture;

    @Override
    protected void initView() {
        mLeftBack.setVisibility(View.VISIBLE);
        question=(TextView)findViewById(R.id.question);
        answer=(TextView)findViewById(R.id.answer);
        picture=(ImageView)findViewById(R.id.picture);

        mLeftBack.setOnClickListener(v -> finish());
    }

    @Override
    protected int loadLayout() {
        // Values 1 to 6 choose activity_f_a_q1 to activity_f_a_q6. A missing extra reads as 0 and,
        // like any other value, leaves layout at its default of 0.
        int faq = getIntent().getIntExtra("faq",0);
        switch (faq){
            case 1:
                layout = R.layout.activity_f_a_q1;
                break;
            case 2:
                layout = R.layout.activity_f_a_q2;
                break;
            case 3:
                layout = R.layout.activity_f_a_q3;
                break;
            case 4:
                layout = R.layout.activity_f_a_q4;
                break;
            case 5:
                layout = R.layout.activity_f_a_q5;
                break;
            case 6:
                layout = R.layout.activity_f_a_q6;
                break;
        }
        return layout;
    }

    @Override
    protected void initData() {

    }
}
