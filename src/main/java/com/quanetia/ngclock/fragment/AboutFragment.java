package com.quanetia.ngclock.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanetia.ngclock.BuildConfig;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.AboutActivity;

/**
 * Home's About page: AboutActivity's page (layout activity_version) under Home's own top bar. Its
 * rows do what AboutActivity's do.
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvVersionTag;

    /**
     * Shows NEW when the version check finds a version above the built-in one, compared as in
     * AboutActivity with the dots removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String version = (String) msg.obj;
            if (msg.what == 1 && !TextUtils.isEmpty(version)
                    && Integer.parseInt(BuildConfig.VERSION_NAME.replace(".", "")) < Integer.parseInt(version.replace(".", ""))) {
                tvVersionTag.setText("NEW");
                tvVersionTag.setTextColor(Color.RED);
            }
        }
    };

    @Override
    protected void initView() {
        // Home shows its own top bar above the pager.
        contentView.findViewById(R.id.activity_top_layout).setVisibility(View.GONE);
        tvVersionTag = contentView.findViewById(R.id.tv_version_tag);
        int[] rows = {R.id.FAQ, R.id.rl_logs, R.id.check_version, R.id.tv_version_tag,
                R.id.customer_service, R.id.rl_video_tutoring, R.id.rl_private};
        for (int row : rows) {
            contentView.findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        AboutActivity.showVersion(getActivity(), (TextView) contentView.findViewById(R.id.current_version),
                (TextView) contentView.findViewById(R.id.tv_private));
    }

    /**
     * Home builds every page up front, so the version is checked each time this page comes on
     * screen, as AboutActivity checks when it opens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AboutActivity.checkVersion(getActivity(), handler);
        }
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_version;
    }

    @Override
    public void onClick(View v) {
        AboutActivity.onRowClick(getActivity(), v);
    }
}
