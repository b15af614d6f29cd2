/*
 * Shows a fixed help page in a full-screen WebView with a transparent background, JavaScript, zoom
 * and multiple windows enabled. onCreate sets the layout, configures the view in inits, then posts
 * the URL load to the view.
 */
package com.zentalix.rock.gdtraffic.activity.supereyes;

import android.os.Bundle;
import android.webkit.WebView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;

public class HNSupereyeWSYHelpPage extends SuperTopTitleActivity {
	WebView webView;
	String from = "";// 来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_help_page_r);

		getIntent().getExtras();
		super.initConfig("帮助信息", true, "", false, "");

		inits();

		// inits must run before this call, because loadurl uses the webView field it assigns.
		loadurl(webView, "http://help.example/webclient/all_help_about/about.html");
	}

	public void inits() {

		webView = (WebView) findViewById(R.id.webview);
		webView.setBackgroundColor(0);// 背景色为全透明
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);// 支持缩放

		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setSupportMultipleWindows(true);// 可以打开多窗口
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条覆盖在内容区内
	}

	public void loadurl(final WebView view, final String url) {
		// The load is posted to the view's message queue, so it runs after onCreate returns rather
		// than during it.
		view.post(new Runnable() {
			public void run() {
				view.loadUrl(url);
			}
		});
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

	}

}
