/*
 * Shows a help page in a WebView with JavaScript and zoom enabled. The page is picked by the app's
 * display label: five known labels each map to their own page, and any other label gets the same
 * page as the first.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;

public class HelpPage extends SuperTopTitleActivity {
	WebView webView;
	String from="";
	@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.a_activity_help_page_r);
	Bundle extras = getIntent().getExtras();
	// With no extras, getString is called on null and throws, so "from" falls back to empty.
	try{
		from = extras.getString("from");
	}catch(Exception e){
		from = "";
	}
	
	super.initConfig("帮助信息", true, "", false, "");
	inits();
	// The label comes from the application's labelRes, and the match below is an exact string
	// comparison.
	String curAppName = getString(getApp().getApplicationInfo().labelRes);
	if(curAppName.equals("掌上交通")){
		loadurl(webView, "http://help.example/webclient/all_help_about/android_gdun-trfc_help.html");
	}else if(curAppName.equals("江西路况")){
		loadurl(webView, "http://help.example/webclient/all_help_about/android_jxun-trfc_help.html");
	}else if(curAppName.equals("南昌路况"))
	{
		loadurl(webView, "http://help.example/webclient/all_help_about/android_ncun-trfc_help.html");
	}else if(curAppName.equals("掌沃交通"))
	{
		loadurl(webView, "http://help.example/webclient/all_help_about/android_zwjt-trfc_help.html");
	}else if(curAppName.equals("沃行福建"))
	{
		loadurl(webView, "http://help.example/webclient/all_help_about/android_wxfj-trfc_help.html");
	}
	else{
		loadurl(webView, "http://help.example/webclient/all_help_about/android_gdun-trfc_help.html");
	}
	
}

private static final String EMPTY_CONTENT = "        ";
	   public void inits()
	    {
		   webView= (WebView) findViewById(R.id.webview);
		   // Color 0 is fully transparent, so the layout behind the WebView shows through.
		   webView.setBackgroundColor(0); // 背景颜色
		   webView.getSettings().setJavaScriptEnabled(true);
		   webView.getSettings().setSupportZoom(true); // 可以缩放
		   webView.getSettings().setLightTouchEnabled(true);
		   webView.getSettings().setSupportMultipleWindows(true);
		   webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
	    }
	    
	    public void loadurl(final WebView view,final String url)
	    {
	    		// Loading is posted to the view's queue, so it runs on the UI thread after the
	    		// current work, such as onCreate, has finished.
	    		view.post(new Runnable()
	    		{
	    			public void run()
	    			{
	    				view.loadUrl(url); 
	    			}
	    			});
	    }
	@Override
	public void topLeftClickHandler() {
		// Closing the activity returns to whatever screen opened it.
		this.finish();
	}

	@Override
	public void topRightClickHandler() {
		
	}

	@Override
	public void topTitleClickHandler() {
		
	}
}
