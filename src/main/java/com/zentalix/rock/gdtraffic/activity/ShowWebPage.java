/*
 * Shows a page in an embedded WebView. onCreate takes the URL and title from the launching
 * intent's extras, inits sets up the view, and loadurl queues the load. Links tapped inside the
 * page go back through loadurl, so they stay in this view. The top-right button steps back through
 * page history, while the hardware back key and the top-left button close the screen.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;

public class ShowWebPage extends SuperTopTitleActivity {

	public static final String SHOW_URL = "SHOW_URL";
	public static final String SHOW_TEXT = "SHOW_TEXT";

	WebView webView;

	private String showurl;
	private String showtext;

	private int webViewBg = 0;
	public static final String WEBVIEW_BG="WEBVIEW_BG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showwebpage);
		super.initConfig("", true, "", true, "网页返回");

		// If the intent has no extras, the exception is swallowed, showurl stays null and the
		// title is not reset, but inits and loading still go ahead below.
		try {
			Bundle bundle = getIntent().getExtras();
			showurl = bundle.getString(SHOW_URL);
			bundle.getString("from");
			showtext = bundle.getString(SHOW_TEXT);
			super.resetTitile(showtext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// inits must run first because it assigns webView, which loadurl then dereferences.
		inits();
		loadurl(webView, showurl);
	}

	public void inits() {
		webView = (WebView) findViewById(R.id.webview);
		// 创建websetting对象用于WebView使用
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLightTouchEnabled(true);
		settings.setSupportMultipleWindows(true);
		try{
			Bundle bundle = getIntent().getExtras();
			// getBoolean gives false when the extra is absent, so the background becomes
			// transparent unless the caller passes true; a missing extras bundle lands in the
			// catch with the same result.
			boolean webviewbg=bundle.getBoolean(WEBVIEW_BG);
			if (!webviewbg) {//是否设置为透明背景
				webView.setBackgroundColor(0);
			}
		}catch(Exception e){
			webView.setBackgroundColor(0);
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			// 重写URL加载消除WebView直接加载默认浏览器打开url的弊端
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view,url);
				// Returning true tells WebView that the URL was handled here, so it loads in this
				// view instead of opening an outside browser.
				return true;
			}
		});
	}

	public void loadurl(final WebView view, final String url) {
		// Posting to the view's queue makes the load run later on the UI thread, not inside the
		// caller such as the WebViewClient callback.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(url);
			}
		});
	}

	/**
	 * 添加返回键的响应事件。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (keyCode) {
		// Back closes the activity directly instead of going back through page history; every
		// other key returns false so default handling applies.
		case KeyEvent.KEYCODE_BACK: {
			topLeftClickHandler();
			isConsumed = true;
			break;
		}
		default:
			break;
		}
		return isConsumed;
	}

	/***
	 * 响应后退按钮的点击事件
	 */
	public void goBackButtonClickHandler() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}

	}

	public int getWebViewBg() {
		return webViewBg;
	}

	public void setWebViewBg(int webViewBg) {
		this.webViewBg = webViewBg;
	}

	@Override
	public void topTitleClickHandler() {

	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			showToolTipText("网页已返回至顶层!");
		}
	}
}
