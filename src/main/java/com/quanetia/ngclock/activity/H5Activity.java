/*
 * Shows a web page whose address comes from the "h5Url" intent extra inside a WebView. Links
 * clicked in the page open in the same view, and the back image closes the activity.
 */
package com.quanetia.ngclock.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;

public class H5Activity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ImageView imgBack;

    @Override
    protected int loadLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.wv_view);
        imgBack = (ImageView) findViewById(R.id.left_back);
        this.setLeftBack();
    }

    @Override
    protected void initData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.this.finish();
            }
        });
        String h5Url = getIntent().getStringExtra("h5Url");
        // A null or empty URL leaves the WebView blank.
        if (h5Url != null && !"".equals(h5Url)) {
            mWebView.loadUrl(h5Url);
        }
        // Loading the url in the same view and returning true keeps link navigation inside this
        // screen instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {

    }
}
