package com.quanetia.ngclock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.BuildConfig;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.utils.CommonDialog2;
import com.quanetia.ngclock.utils.VersionChecker;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.Calendar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	TextView tvVersion,tvVersionTag,tvProvate;
	RelativeLayout checkVersion,customerService,videoTutoring,rlPrivate,faq,rlLogs;
	private Context mContext;

	/**
	 * Becomes true once the handler has seen a version higher than the installed one, and is not
	 * reset anywhere in this class.
	 */
	private boolean hasNewVersion;
	private ImageView mLeftBack;


	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * activity and may touch views. Messages other than what 1, empty strings and versions not
	 * above the installed one leave the tag as it is.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				String version = (String) msg.obj;
				if (!TextUtils.isEmpty(version)) {
					// Dots are stripped so versions compare as whole numbers, e.g. "1.0.5" becomes
					// 105, which beats an installed 104 and shows the NEW tag.
					version = version.replace(".", "");
					// Compare against the installed version number
					if (Integer.parseInt(BuildConfig.VERSION_NAME.replace(".", "")) < Integer
							.parseInt(version)) {
						tvVersionTag.setText("NEW");
						tvVersionTag.setTextColor(Color.RED);
						hasNewVersion = true;
						return;
					}
				}
			}
		}
	};
	
	private static final int MY_REQUEST_CODE = 1;


	@Override
	protected void initView() {
		// Must be set before initData runs, because initData passes mContext to showVersion.
		mContext = this;
		tvVersion = (TextView) contentView.findViewById(R.id.current_version);
		checkVersion = (RelativeLayout) contentView.findViewById(R.id.check_version);
		tvVersionTag = (TextView) contentView.findViewById(R.id.tv_version_tag);
		customerService = (RelativeLayout) contentView.findViewById(R.id.customer_service);
		videoTutoring = (RelativeLayout) contentView.findViewById(R.id.rl_video_tutoring);
		rlPrivate = (RelativeLayout) contentView.findViewById(R.id.rl_private);
		tvProvate = (TextView) contentView.findViewById(R.id.tv_private);
		faq = (RelativeLayout) contentView.findViewById(R.id.FAQ);
		mLeftBack = (ImageView) contentView.findViewById(R.id.left_back);
		mLeftBack.setVisibility(View.VISIBLE);
		rlLogs = (RelativeLayout) contentView.findViewById(R.id.rl_logs);

		setTextTitle(R.string.about);

		rlPrivate.setOnClickListener(this);
		checkVersion.setOnClickListener(this);
		customerService.setOnClickListener(this);
		videoTutoring.setOnClickListener(this);
		tvVersionTag.setOnClickListener(this);
		mLeftBack.setOnClickListener(this);
		faq.setOnClickListener(this);
		rlLogs.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showVersion(mContext, tvVersion, tvProvate);
		checkVersion(this, handler);
	}

	/**
	 * Fills in the version and copyright lines; AboutFragment shares it.
	 */
	public static void showVersion(Context context, TextView tvVersion, TextView tvProvate) {
	    Calendar c = Calendar.getInstance();
	    int year = c.get(Calendar.YEAR); 
		// For example, version name 1.0.5 and version code 12 produce "Version1.0.5（build 12）".
		tvVersion.setText("Version" + getPackageInfo(context).versionName + "（build " + getPackageInfo(context).versionCode + "）");
		// The year is read from the device clock each time this runs, so the line follows the
		// current calendar year.
		tvProvate.setText("Copyright © " +year+" NGTECO. All rights reserved");
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_version;
	}

	@Override
	public void onClick(View v) {
		onRowClick(this, v);
	}

	/**
	 * Opens what a row of the About page leads to; AboutFragment, Home's About page, shares it.
	 */
	public static void onRowClick(Activity activity, View v) {
		// Ids that match no case fall to default and do nothing.
		switch (v.getId()) {
			case R.id.FAQ:
				activity.startActivity(new Intent(activity, FAQActivity.class));
				break;
			case R.id.rl_logs:
				activity.startActivity(new Intent(activity, LogsActivity.class));
				break;
			case R.id.tv_version_tag:
			case R.id.check_version:
				// The intent is first built with the market uri, but setData then replaces it with
				// the https listing, so the web address is the one started.
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				uri = Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName());
				intent.setData(uri);
				activity.startActivity(intent);
			break;
			case R.id.customer_service:
			  activity.startActivity(new Intent(activity, H5Activity.class).putExtra("h5Url", "https://support.example/help/index/"));
			  break;
			case R.id.left_back:
				activity.finish();
				break;
			case R.id.rl_private:
				// Declared final so the listener can dismiss it; both buttons only close the
				// dialog, and setAbout and setOkSize are applied after show.
				final CommonDialog2 dialog = new CommonDialog2(activity);
				dialog.setOnClickBottomListener(new CommonDialog2.OnClickBottomListener() {

					@Override
					public void onPositiveClick() {
						dialog.dismiss();
					}

					@Override
					public void onNegtiveClick() {
						dialog.dismiss();
					}
				}).show();
				dialog.setAbout();
				dialog.setOkSize(26);
				break;
			case R.id.rl_video_tutoring:
				activity.startActivity(new Intent(activity, H5Activity.class).putExtra("h5Url", "https://youtu.be/sBOnvrXXuzc"));
				break;
			default:
				break;
		}
	}

	/**
	 * * 判断wifi是否连接 * @param context * @return
	 */
	public boolean isWifiConnected(Context context) {
		// Returns false for a null context or when no Wi-Fi NetworkInfo exists; otherwise it
		// reports that info's isAvailable.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断网络连接是否已开 true 已打开 false 未打开
	 */
	public static boolean isNetworkConnected(Context context) {

		// Uses the active network rather than Wi-Fi only; with no active network the info is null
		// and the result is false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();

			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}

		return false;
	}

	/**
	 * 获取当前版本的信息
	 * @param context
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context) {
		// When the package manager cannot find this package name, the stack trace is printed and
		// null is returned.
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 检测版本更新
	 */
	public static void checkVersion(Context context, Handler handler) {
		// When offline, a toast is shown and no checker is created, so the handler never gets a
		// version message.
		if (!isNetworkConnected(context)) {
			ZKTools.toastShow(context, R.string.check_network);
			return;
		}

		// The new instance is not kept; the handler is its only link back to the caller.
		new VersionChecker(handler);
	}


}
