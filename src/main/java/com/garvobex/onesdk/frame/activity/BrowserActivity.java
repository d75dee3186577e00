/*
 * Shows a web page in an in-app WebView with back, forward, refresh, open-outside and close
 * buttons, switching between the page and an error text view. openWeb builds the address from the
 * OPEN_URL extra, adds query parameters taken from the URL_DATA bundle, and loads it. The two
 * client classes share isWebError, timerTask and currentUrl. Each page start shows the loading
 * dialog and schedules a 60-second timeout on mTimer, whose task posts to mhandler. Progress 100
 * cancels that timeout and picks the page or the error view. An error flag set by onReceivedError
 * or by the timeout stays set until a navigation button clears it.
 */
package com.garvobex.onesdk.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BrowserActivity extends BaseActivity {
	public static final String URL_DATA = "url_data";
	public static final String OPEN_URL = "web_url";
	protected String currentUrl;

	protected WebView webView;
	private boolean isWebLoading;
	private boolean isWebError;
	private TextView errorMsg;
	private Timer mTimer;
	/**
	 * Timeout in milliseconds passed to Timer.schedule: 60000 is 60 seconds.
	 */
	private static final int WEB_TIME_OUT = 60000;
	private static final int MSG_WEB_TIME_OUT = 1;
	private Handler mhandler;
	private TimerTask timerTask;
	private SDKDialog sdkDialog;

	/**
	 * Returns the bundle stored under URL_DATA, attaching a new empty one when the intent has
	 * none. openWeb appends its String and number or boolean entries to the URL as query
	 * parameters, their values encoded.
	 */
	public static Bundle getUrlBundle(Intent intent) {
		Bundle data = intent.getBundleExtra(URL_DATA);
		if (data == null) {
			data = new Bundle();
			intent.putExtra(URL_DATA, data);
		}
		return data;
	}

	/**
	 * Builds an explicit intent for this activity with the address under OPEN_URL. Callers can add
	 * query parameters through getUrlBundle on the returned intent before starting it.
	 */
	public static Intent getUrlIntent(Context context, String url) {
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra(BrowserActivity.OPEN_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Matches this screen to the launcher's orientation, changing it only when it differs from
		// the current request.
		int orientation = ScreenUtil.getInstance().getLauncherOrientation(BrowserActivity.this);
		if (orientation != getRequestedOrientation()) {
			setRequestedOrientation(orientation);
		}

		// Bound to the looper of the thread running onCreate, so the timeout posted from the
		// Timer's own thread is handled there, where the views may be touched. Clearing timerTask
		// lets the next page start schedule a fresh timeout.
		mhandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_WEB_TIME_OUT) {
					String timeoutUrl = (String) msg.obj;
					webView.stopLoading();
					Log.e("BtOneSDK", "timeoutUrl = " + timeoutUrl);
					showErrorPage();
					isWebError = true;
					timerTask = null;
				}
			}
		};

		setContentView(ResourceUtil.getLayoutId(BrowserActivity.this, "browser_webview_layout"));
		webView = (WebView) findViewById(ResourceUtil.getId(this, "webview"));

		// Color 0 is fully transparent, so the layout behind shows through while the view is
		// visible.
		webView.setBackgroundColor(0);
		// 用于本地数据存储
		webView.getSettings().setDomStorageEnabled(true);
		// 可用于离线读取
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		// The database path is set only below API 17.
		if (Build.VERSION.SDK_INT < 17) {
			webView.getSettings().setDatabasePath(appCachePath);
		}
		if (Build.VERSION.SDK_INT > 11) {
			webView.getSettings().setAllowContentAccess(true);
		}
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setWebChromeClient(new BtWebChromeClient());
		webView.setWebViewClient(new BtWebViewClient());
		webView.getSettings().setBlockNetworkImage(false);

		left_back = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "left_back"));
		left_back.setOnClickListener(leftback);

		forward_btn = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "forward"));
		forward_btn.setOnClickListener(forward);

		refresh_btn = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "refresh"));
		refresh_btn.setOnClickListener(refresh);

		openoutside = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "openout"));
		openoutside.setOnClickListener(openout);

		close_btn = (ImageButton) findViewById(ResourceUtil.getId(BrowserActivity.this, "return_app"));
		close_btn.setOnClickListener(closeweb);

		// errorMsg
		errorMsg = (TextView) findViewById(ResourceUtil.getId(BrowserActivity.this, "bterrormsg"));
		// A single Timer lives for the whole activity and is canceled in onDestroy.
		mTimer = new Timer();
		sdkDialog = new SDKDialog(this);
		// The dialog stays up and the WebView stays hidden until the first load reaches progress
		// 100 or reports an error.
		sdkDialog.showDialog("");
		webView.setVisibility(View.GONE);
		openWeb(getIntent());
	}

	public void openWeb(Intent intent) {
		Bundle data = intent.getBundleExtra(URL_DATA);
		String url = intent.getStringExtra(OPEN_URL);
		StringBuilder urlData = new StringBuilder();
		if (data != null && data.size() > 0) {
			for (String key : data.keySet()) {
				Object value = data.get(key);
				if (value != null) {
					if (value instanceof String || //
							value instanceof Integer || //
							value instanceof Boolean || //
							value instanceof Long || //
							value instanceof Float || //
							value instanceof Double || //
							value instanceof Short//
					) {
						if (urlData.length() > 0) {
							urlData.append("&");
						}
						urlData.append(key);
						urlData.append("=");
						urlData.append(Uri.encode("" + value));
					}
				}
			}
		}
		if (urlData.length() > 0) {
			LogUtil.d("postdata = [" + urlData + "]");
			if (!url.endsWith("?")) {
				url += "?";
			}
			url += urlData;
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Canceling the Timer drops any pending timeout task, so it cannot post to mhandler after
		// destruction.
		mTimer.cancel();
		super.onDestroy();
	}

	protected void showErrorPage() {
		webView.setVisibility(View.GONE);
		errorMsg.setVisibility(View.VISIBLE);
	}

	private void showWebPage() {
		// The view swap is posted through ThreadProxy to the main thread, where view visibility
		// may be changed.
		ThreadProxy.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.VISIBLE);
				errorMsg.setVisibility(View.GONE);
			}
		});

	}

	public String getJsobjectName() {
		return null;
	}

	public Object getJsBtobject() {
		return null;
	}

	private ImageButton left_back;
	private ImageButton forward_btn;
	private ImageButton refresh_btn;
	private ImageButton close_btn;
	private ImageButton openoutside;

	/**
	 * Each handler acts only when history allows. Clearing isWebError first lets the next
	 * onPageStarted show the loading dialog and arm a timeout again.
	 */
	View.OnClickListener leftback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (webView.canGoBack()) {
				isWebError = false;
				webView.goBack();
			}
		}
	};
	View.OnClickListener forward = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (webView.canGoForward()) {
				isWebError = false;
				webView.goForward();
			}
		}
	};

	/**
	 * Unlike back and forward, refresh clears the error flag unconditionally before reloading.
	 */
	View.OnClickListener refresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isWebError = false;
			webView.reload();
		}
	};
	
	/**
	 * Hands currentUrl, the last address seen by onPageStarted, to an ACTION_VIEW intent, so the
	 * system chooses an outside app to open it.
	 */
	View.OnClickListener openout = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//open a new page
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(currentUrl);
            intent.setData(uri);
            startActivity(intent);
			
		}
	};
	
	View.OnClickListener closeweb = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	class BtWebViewClient extends WebViewClient {

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// Always resends form data without asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			LogUtil.d("onLoadResource = " + view.getProgress());
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d("onPageFinished url = " + url);
			// With an error flagged, a finished page still ends with the loading dialog hidden and
			// the error view shown.
			if (isWebError) {
				dismissLoading();
				showErrorPage();
			}
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			LogUtil.d("onPageStarted  url = " + url);
			// currentUrl is updated for every started page, even while an error is flagged, so
			// open-outside uses the latest address.
			currentUrl = url;

			// Once an error is flagged, later page starts show neither the loading dialog nor a
			// new timeout, until the user goes back, forward or refreshes.
			if (isWebError) {
				return;
			}
			showLoading();
			// Only one timeout is pending at a time. A redirect that starts another page while a
			// task is pending reuses it, so the 60 seconds count from the first start. The task
			// captures this start's url only for the log.
			if (timerTask == null) {
				isWebError = false;
				timerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = mhandler.obtainMessage(MSG_WEB_TIME_OUT);
						msg.obj = url;
						mhandler.sendMessage(msg);
					}
				};
				mTimer.schedule(timerTask, WEB_TIME_OUT);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("BtOneSDK", "onReceivedError failingUrl = " + failingUrl);
			Log.e("BtOneSDK", "onReceivedError errorCode = " + errorCode);
			// Sets the flag so onProgressChanged and onPageFinished keep showing the error view.
			// The pending timeout is not canceled here; that happens at progress 100.
			dismissLoading();
			isWebError = true;
			showErrorPage();
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("shouldOverrideUrlLoading url = " + url);
			// http and https links are loaded in this same view and reported as handled. Any other
			// scheme returns false, leaving the WebView to handle it.
			String scheme = Uri.parse(url).getScheme();
			if (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")) {
				view.loadUrl(url);
				return true;
			}
			return false;
		}

	}

	class BtWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// At 100 percent: hide the dialog, choose the view from the flag, and cancel and clear
			// the pending timeout so the next page start schedules a new one.
			if (newProgress == 100) {
				dismissLoading();
				if (!isWebError) {
					showWebPage();
				} else {
					showErrorPage();
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				LogUtil.d("isWebError = " + isWebError);
			}
			LogUtil.d("progress = " + newProgress);
		}

	}

	//+ loading
	public void showLoading() {
		// The guard keeps repeated page starts, such as redirects, from reopening the dialog.
		if (!sdkDialog.isShowing()) {
			sdkDialog.showDialog("");
		}
	}

	public void dismissLoading() {
		if (sdkDialog.isShowing()) {
			sdkDialog.dismiss();
		}
	}

}
