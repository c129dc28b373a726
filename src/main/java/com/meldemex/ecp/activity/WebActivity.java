/*
 * Hosts one web view that loads a fixed start address, shows a spinner while pages load, and shows
 * a no-network panel when a load fails. The WebViewClient stores the failing address in
 * lastUrlString and sets errowFlg. The panel's refresh button retries that address once a
 * connection is active, and its settings button opens the system wireless settings. The back key
 * uses errowFlg to choose between leaving the error state and finishing. The activity adds itself
 * to NetBroadcastReceiver.mListeners in onCreate and removes itself in onDestroy, and onNetChange
 * resets Application.num.
 */
package com.meldemex.ecp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldemex.ecp.R;
import com.meldemex.ecp.application.Application;
import com.meldemex.ecp.application.NetBroadcastReceiver;
import com.meldemex.ecp.util.NetUtil;
import com.meldemex.ecp.view.ProgressWebView;

public class WebActivity extends Activity implements NetBroadcastReceiver.netEventHandler,
		View.OnClickListener {

	// WebView 封装
	private ProgressWebView wv;

	private RelativeLayout no_net_Layout;
	
	private LinearLayout tv_refurbish;
	
	private TextView tv_setting;
	
	private ProgressBar progressBar2;

	/**
	 * Any page whose address contains this asset path is treated as the error page in
	 * onPageFinished.
	 */
	private String URL404 = "file:///android_asset/404.html";

	/**
	 * Set only in onReceivedError and read by the refresh button, the saveUrl call and
	 * jxdd.reload; it is null until the first load error.
	 */
	private String lastUrlString;

	private String urlString;

	/**
	 * True from a load error until a back navigation clears it; onBackPressed branches on it.
	 */
	private boolean errowFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// The matching removal in onDestroy keeps the shared listener list from holding this
		// activity after it is gone.
		NetBroadcastReceiver.mListeners.add(this);
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		urlString = "http://m.jinxiudadi.com";
		initWebView();
	}

	/**
	 * 初始化WebView
	 */
	@SuppressWarnings("deprecation")
	private void initWebView() {
		
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(this);
		
		no_net_Layout = (RelativeLayout) findViewById(R.id.no_net);
		// Hidden at start; only onReceivedError makes it visible.
		no_net_Layout.setVisibility(View.GONE);

		tv_refurbish = (LinearLayout) findViewById(R.id.tv_refurbish);
		
		tv_refurbish.setOnClickListener(this);
		

		wv = (ProgressWebView) findViewById(R.id.wv_thematic);
		
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		
		wv.setVisibility(View.VISIBLE);
		wv.getSettings().setSupportZoom(false); // 关闭WebView的缩放功能。

		wv.getSettings().setBuiltInZoomControls(false);

		wv.setWebViewClient(new WebViewClient() {

			// Returning true means the WebView does not act on the URL itself. tel: and mailto:
			// links go to an external app and are dropped if none can handle them; every other URL
			// is loaded here with the spinner shown.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 电话和邮件链接交给系统应用打开
				if (url.startsWith("tel:") || url.startsWith("mailto:")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				view.loadUrl(url);
				progressBar2.setVisibility(View.VISIBLE);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops the load and replaces the body with a two-space string, so the WebView's
				// own error content is not left under the no-network panel.
				view.stopLoading();
				view.clearView();
				String data = "  ";
				view.loadUrl("javascript:document.body.innerHTML=\"" + data
						+ "\"");

				lastUrlString = failingUrl;
				errowFlg = true;
				no_net_Layout.setVisibility(View.VISIBLE);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar2.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressBar2.setVisibility(View.GONE);

				// 若为错误页面则需要保存错误页面信息和url，点击按钮时调用保存的url继续加载
				if (url != null && url.indexOf(URL404) != -1)
					wv.loadUrl("javascript:saveUrl('" + lastUrlString + "')");
			}

		});

		// 获得当前WebView中可配置的属性列表
		WebSettings setting = wv.getSettings();

		// 设置没有控制栏
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);

		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// 设置这个属性时就只能对窗口进行缩减，不能进行放大了而不是仅仅窗口的大小了。
		setting.setUseWideViewPort(true);
		// 自适应屏幕大小的意思
		setting.setLoadWithOverviewMode(true);

		setting.setSavePassword(true);
		setting.setSaveFormData(true);
		// 支持javascript
		setting.setJavaScriptEnabled(true);
		// 设置在WebView中可以定位
		setting.setGeolocationEnabled(true);

		// 启用DOM存储
		setting.setDomStorageEnabled(true);

		// 向页面暴露名为 jxdd 的JS接口
		wv.addJavascriptInterface(new jxdd(),  "jxdd");
		
		

		wv.requestFocus(); // 获得焦点
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && url.startsWith("http://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		wv.loadUrl(urlString);
	}

	@Override
	public void onBackPressed() {
		// In the error state, going back clears the flag and hides the panel; with no history the
		// activity finishes instead.
		if (errowFlg) {
			if (errowFlg && wv.canGoBack()) {
				wv.goBack();
				errowFlg = false;
				no_net_Layout.setVisibility(View.GONE);
			} else
				finish();
		} else {
			if (wv.canGoBack())
				wv.goBack(); // goBack()表示返回WebView的上一页面
			else
				finish();
		}

	}

	@Override
	protected void onDestroy() {
		NetBroadcastReceiver.mListeners.remove(this);
		super.onDestroy();
	}

	@Override
	public void onNetChange() {
		// 有网络时重置计数
		if (NetUtil.getNetworkState(this) != 0) {
			Application.num = 0;
		}

	}

	/**
	 * Page script reaches these methods as window.jxdd; the WebView calls them on a background
	 * thread, not the UI thread.
	 */
	public class jxdd {

		@JavascriptInterface
		public void reload() {
			
			System.err.println("url === " + lastUrlString);

			
		}
	}

	public void onClick(View v) {
		int res_id = v.getId(); // 获得事件源的id

		switch (res_id) {

		case R.id.tv_setting:
			// 启动网络设置页面
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			break;
		case R.id.tv_refurbish:
			// 判断用网状态，有联网重新加载原页面
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// While offline, refresh does nothing and the panel stays up; once connected it hides
			// the panel and retries lastUrlString.
			if (info != null && info.isAvailable() && info.isConnected()) {
				no_net_Layout.setVisibility(View.GONE);
				wv.loadUrl(lastUrlString);
			}
			break;
		default:
			break;
		}

	}

}
