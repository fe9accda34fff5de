/*
 * Lists stored punch records from the LitePal database and filters them by user name as the search
 * text changes. initData loads every record into the adapter. Each text change then either queries
 * the records whose userName contains the trimmed text or, when the text is blank, reloads them
 * all. The back button hides the keyboard before closing.
 */
package com.quanetia.ngclock.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.adapter.HistoryAdapter;
import com.quanetia.ngclock.entity.LogPunch;

import java.util.List;

import org.litepal.LitePal;

public class LogsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LogsActivity.class.getName();
    private RecyclerView rvHistory;
    private EditText edSearch;

    private HistoryAdapter mAdapter;

    @Override
    protected void initView() {
        mLeftBack.setVisibility(View.VISIBLE);
        setTextTitle(R.string.log_title);
        mLeftBack.setOnClickListener(this);

        rvHistory = findViewById(R.id.lv_history);

        edSearch = findViewById(R.id.ed_search);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input made only of spaces counts as empty and brings
                // back the full list.
                if (edSearch.getText().toString().trim().length() > 0) {
                    //解决模糊查询忽略大小写问题
                    LitePal.findBySQL("PRAGMA case_sensitive_like = 1").close();
                    // instr gives the 1-based position of the text in userName, or 0 when it is
                    // absent, so searching "bc" keeps userName "abc" (position 2).
                    List<LogPunch> list = LitePal.where("instr(userName, ?)>0", edSearch.getText().toString().trim())
                            .find(LogPunch.class);
                    mAdapter.refresh(list);
                } else {
                    List<LogPunch> list = LitePal.findAll(LogPunch.class);
                    mAdapter.refresh(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // mAdapter has to exist before any text change, because the watcher set up in initView
        // refreshes it.
        mAdapter = new HistoryAdapter(mContext);
        rvHistory.setAdapter(mAdapter);
        rvHistory.setLayoutManager(new LinearLayoutManager(mContext));

        List<LogPunch> logs = LitePal.findAll(LogPunch.class);
        Log.e(TAG, "initData: " + logs.size());
        mAdapter.refresh(logs);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_logs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                //隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                finish();
                break;
        }
    }
}
