/*
 * Shows a menu of six FAQ entries. Each entry opens MainFAQActivity with an integer "faq" extra
 * from 1 to 6 that says which answer to show. The activity is its own click listener for all six
 * entries and for the back button. A tap on back closes the screen.
 */
package com.quanetia.ngclock.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;

public class FAQActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int loadLayout() {
        return R.layout.activity_f_a_q;
    }

    @Override
    protected void initView() {
        // The back button is made visible and routed to onClick, which finishes the activity.
        mLeftBack.setVisibility(View.VISIBLE);
        setTextTitle(R.string.faq);
        TextView faq1 = (TextView) findViewById(R.id.faq1);
        TextView faq2 = (TextView) findViewById(R.id.faq2);
        TextView faq3 = (TextView) findViewById(R.id.faq3);
        TextView faq4 = (TextView) findViewById(R.id.faq4);
        TextView faq5 = (TextView) findViewById(R.id.faq5);
        TextView faq6 = (TextView) findViewById(R.id.faq6);
        faq1.setOnClickListener(this);
        faq2.setOnClickListener(this);
        faq3.setOnClickListener(this);
        faq4.setOnClickListener(this);
        faq5.setOnClickListener(this);
        faq6.setOnClickListener(this);
        mLeftBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so a back tap creates one that is never started.
        // Only the faq cases launch it.
        Intent intent = new Intent(this, MainFAQActivity.class);
        // The view id picks the number. Adding a seventh entry needs a new layout view, a listener
        // and a case here.
        switch (v.getId()) {
            case R.id.faq1:
                intent.putExtra("faq", 1);
                startActivity(intent);
                break;
            case R.id.faq2:
                intent.putExtra("faq", 2);
                startActivity(intent);
                break;
            case R.id.faq3:
                intent.putExtra("faq", 3);
                startActivity(intent);
                break;
            case R.id.faq4:
                intent.putExtra("faq", 4);
                startActivity(intent);
                break;
            case R.id.faq5:
                intent.putExtra("faq", 5);
                startActivity(intent);
                break;
            case R.id.faq6:
                intent.putExtra("faq", 6);
                startActivity(intent);
                break;
            case R.id.left_back:
                finish();
                break;
        }

    }

}
