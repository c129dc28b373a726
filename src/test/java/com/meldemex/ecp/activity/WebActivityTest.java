/*
 * Robolectric tests that start the app's launcher activity and check its WebView screen. setUp
 * keeps the WebView, its shadow, its client and two views for the tests to use. Each test fires
 * the WebViewClient callbacks, back presses, clicks and download events by hand, instead of
 * loading real pages. setNetwork changes the active network on the shadow ConnectivityManager, and
 * sendNetChange broadcasts the change so the activity's network reaction and the shared counter
 * can be checked.
 */
package com.meldemex.ecp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldemex.ecp.R;
import com.meldemex.ecp.application.Application;
import com.meldemex.ecp.application.NetBroadcastReceiver;
import com.meldemex.ecp.util.NetUtil;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Expected start page. Tests build subpage URLs by appending paths to it.
	 */
	private static final String HOME = "http://m.jinxiudadi.com";
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private WebView wv;
	private ShadowWebView shadowWv;
	private WebViewClient client;
	private View noNet;
	private View progressBar2;

	@Before
	public void setUp() throws Exception {
		// 与桌面一样，用清单声明的启动 Intent 打开应用
		Context app = RuntimeEnvironment.getApplication();
		// Gives null if the manifest declares no launcher activity, so the next line would fail.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the intent, so the test names no activity class. asSubclass
		// throws if that class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity to the resumed state, so its views and WebView client exist
		// before lookup.
		controller = Robolectric.buildActivity(main, launch).setup();
		activity = controller.get();
		wv = activity.findViewById(R.id.wv_thematic);
		shadowWv = shadowOf(wv);
		// The client is captured once, and tests call its callbacks directly to simulate page
		// events.
		client = shadowWv.getWebViewClient();
		noNet = activity.findViewById(R.id.no_net);
		progressBar2 = activity.findViewById(R.id.progressBar2);
	}

	// type 为 -1 时无网络
	private void setNetwork(int type) {
		// A CONNECTED info makes isConnected true. For example, TYPE_WIFI becomes state 1 in
		// NetUtil, while null becomes state 0.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private void sendNetChange() {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to registered receivers before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		System.out.println("WebView loaded: " + shadowWv.getLastLoadedUrl()
				+ ", no_net shown: " + (noNet.getVisibility() == View.VISIBLE));
		assertEquals(HOME, shadowWv.getLastLoadedUrl());
		assertEquals(View.GONE, noNet.getVisibility());
		WebSettings settings = wv.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getDomStorageEnabled());
		assertFalse(settings.supportZoom());
		client.onPageStarted(wv, HOME, null);
		assertEquals(View.VISIBLE, progressBar2.getVisibility());
		client.onPageFinished(wv, HOME);
		assertEquals(View.GONE, progressBar2.getVisibility());
	}

	@Test
	public void linkOpensInApp() {
		client.onPageFinished(wv, HOME);
		// A true result means the client kept the link in the WebView by loading it itself.
		assertTrue(client.shouldOverrideUrlLoading(wv, HOME + "/goods"));
		assertEquals(HOME + "/goods", shadowWv.getLastLoadedUrl());
		assertEquals(View.VISIBLE, progressBar2.getVisibility());
		// 电话链接交给系统应用打开
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:4001234567"));
		assertEquals("tel:4001234567", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(HOME + "/goods", shadowWv.getLastLoadedUrl());
	}

	@Test
	public void errorShowsPanelAndRetryReloadsWhenOnline() {
		client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "", HOME + "/cart");
		assertEquals(View.VISIBLE, noNet.getVisibility());
		// Records whatever page the error handler loaded, so the offline retry can be shown to
		// load nothing new.
		String blank = shadowWv.getLastLoadedUrl();
		setNetwork(-1);
		activity.findViewById(R.id.tv_refurbish).performClick();
		assertEquals(View.VISIBLE, noNet.getVisibility());
		assertEquals(blank, shadowWv.getLastLoadedUrl());
		setNetwork(ConnectivityManager.TYPE_WIFI);
		activity.findViewById(R.id.tv_refurbish).performClick();
		assertEquals(View.GONE, noNet.getVisibility());
		assertEquals(HOME + "/cart", shadowWv.getLastLoadedUrl());
	}

	@Test
	public void settingsButtonOpensWirelessSettings() {
		activity.findViewById(R.id.tv_setting).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void backKey() {
		// With three history entries, two back presses reach the first entry. The third press then
		// has no history left and is expected to finish the activity.
		shadowWv.pushEntryToHistory(HOME);
		shadowWv.pushEntryToHistory(HOME + "/a");
		shadowWv.pushEntryToHistory(HOME + "/b");
		activity.onBackPressed();
		assertEquals(1, shadowWv.getGoBackInvocations());
		client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "", HOME + "/a");
		activity.onBackPressed();
		assertEquals(2, shadowWv.getGoBackInvocations());
		assertEquals(View.GONE, noNet.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadsOpenOnlyHttpUrls() {
		// A non-http scheme is expected to start nothing.
		shadowWv.getDownloadListener().onDownloadStart("ftp://m.jinxiudadi.com/a.apk", "", "", "", 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowWv.getDownloadListener().onDownloadStart(HOME + "/a.apk", "", "", "", 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(HOME + "/a.apk", view.getDataString());
	}

	@Test
	public void netChangeResetsCountOnlyWhenOnline() {
		// The counter starts at 3 so a reset is visible. An offline change leaves it at 3, and a
		// mobile change resets it to 0.
		Application.num = 3;
		setNetwork(-1);
		assertEquals(0, NetUtil.getNetworkState(activity));
		sendNetChange();
		assertEquals(3, Application.num);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		int mobile = NetUtil.getNetworkState(activity);
		sendNetChange();
		assertEquals(0, Application.num);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// The codes are compared with each other, not with literals, so mobile and Wi-Fi only have
		// to be non-zero and distinct.
		assertNotEquals(0, mobile);
		assertNotEquals(0, NetUtil.getNetworkState(activity));
		assertNotEquals(mobile, NetUtil.getNetworkState(activity));
		controller.destroy();
		// Destroying the activity is expected to remove it from the shared listener list.
		assertFalse(NetBroadcastReceiver.mListeners.contains(activity));
	}

	@Test
	public void jxddBridge() {
		client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "", HOME + "/pay");
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stderr is captured to check the bridge's log line and is restored in finally so later
		// output is unaffected.
		System.setErr(new PrintStream(out, true));
		try {
			((WebActivity.jxdd) shadowWv.getJavascriptInterface("jxdd")).reload();
		} finally {
			System.setErr(err);
		}
		assertTrue(out.toString().contains("url === " + HOME + "/pay"));
		// Finishing the asset error page is expected to hand the failed URL to the page's saveUrl
		// script.
		client.onPageFinished(wv, "file:///android_asset/404.html");
		assertEquals("javascript:saveUrl('" + HOME + "/pay')", shadowWv.getLastLoadedUrl());
	}
}
