/*
 * Shows one traffic news item: the cached TrafficinfoResp fills the title, time and publisher,
 * then the full content is fetched from the server and shown in a WebView. getInfoContentDatas
 * queues a Task on HttpServices with a MessageHandler. The handler checks the HTTP status, then
 * the XML status, and passes the response list to initInfoContent, which wraps each content string
 * in an HTML page. initsWebView runs before the request so webview exists when the handler uses
 * it. The share button builds a text from the app name, the current time and the item title, then
 * opens the share panel.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.TrafficinfoContentReq;
import com.zentalix.zb.http.vo.TrafficinfoContentResp;
import com.zentalix.zb.http.vo.TrafficinfoResp;
import com.zentalix.zb.util.DateUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Iterator;
import java.util.Vector;

public class ShowTrafficinfo extends SuperTopTitleActivity {

	private WebView webview;
	private TextView contentTextView;
	public Context mContex; 
	
	/**
	 * Replaced in onCreate by the cached item; topRightClickHandler reads its title when sharing.
	 */
	private TrafficinfoResp vo = new TrafficinfoResp();
	
	/**
	 * Id of the shown item, sent as the request's id.
	 */
	private int currentTrafficInfoId;   
	
	private static final String EMPTY_CONTENT = "        "; 
	
	/**
	 * Share controller from the social SDK factory, used only by topRightClickHandler.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL); 
	
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_show_trafficinfo_r);
		 
		super.initConfig("资讯详情", true, "", true, "分享");
		
		// Kept so the handler's Toast has a Context.
		mContex = this;
		
		vo = DataCache.getInstance().getCurrentTrafficinfo();
		currentTrafficInfoId = vo.getTrafficinfoseqid();
		
		//现在基本信息
		((TextView) findViewById(R.id.text_title)).setText(vo.getTitle());
		((TextView) findViewById(R.id.text_publish_time)).setText(vo.getPublishtime());
		((TextView) findViewById(R.id.text_publishman)).setText(vo.getPublishman());
		contentTextView = (TextView) findViewById(R.id.text_content);
		
		//初始显示
		initsWebView();
		
		//获取详情信息
		getInfoContentDatas();
	} 
	
	private void getInfoContentDatas() {
		
		// user is used only in the debug log, while the token is read again from getLoginUser().
		User user = getApp().getLoginUser();
		
		// baseinfo must be non-null: its mobile URL is the request's access URL.
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		//消息处理，更新ui
		MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Dismissed first, so the progress dialog closes on every outcome, success or
				// error.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Data is shown only when both the HTTP status and the XML status are 200; other
				// codes go to the inherited error handlers.
				switch (getHttpRespStatus()) {
				case 200:
					switch (getXmlRespStatus()) {
					case 200:

						Vector<Resp> datas = getDatas();

						Log.d("my_tag", "---ShowTrafficinfo---datas" + datas.size());

						// A reply with no items only shows a toast, and the WebView stays empty.
						if (datas == null||datas.isEmpty()) {

							Toast.makeText(mContex, "没有加载到数据.", Toast.LENGTH_SHORT).show();

						} else {

							//展现列表
							initInfoContent(datas);
							 
						}

						break;

					default:

						Log.d("my_tag", "http---200,xml---!200！");

						handleXmlNot200(getXmlRespStatus());
						break;
					}

					break;

				default:

					Log.d("my_tag", "http---!200！");

					handleHttpNot200(getHttpRespStatus());
					break;
				}
			}

		};

		// The Task carries the command, the request, the HTTP client and the handler; putting it
		// on the shared queue is what sends the request.
		Task task = new Task();

		task.setCmd(HttpCmd.trafficinfocontent.getValue());

		// This local vo shadows the field, so in this method vo is the request, not the cached
		// item.
		TrafficinfoContentReq vo = new TrafficinfoContentReq();

		//必须添加
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());
		//添加请求条件
		vo.setId(currentTrafficInfoId);

		Log.d("my_tag", "---NotifyListCommon---" + vo.getReqXml() + "\n" + user.getUsername() + user.getUsername());

		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);

		// Shown after queuing; the handler dismisses it only if it is still showing.
		progressDialog.setMessage("正在获取数据.请稍等...");
		progressDialog.show();
	}
	 
	public void initInfoContent(Vector datas) {
		
		// Each item's content loads as a whole new page, so with several items only the last stays
		// visible.
		Iterator iterator = datas.iterator();
		while (iterator.hasNext()) {
			 TrafficinfoContentResp vo = (TrafficinfoContentResp) iterator.next();
			 String tempContent = vo.getContent();
			 initContentHtml(tempContent);
		} 
	}
	
	 
	private void initContentHtml(String content) { 
		// The content string is placed into the body as markup, as it is. The base URL and history
		// URL are both null.
		webview.loadDataWithBaseURL(null, 
			                        "<html><head><title>资讯详情</title></head><body>" + 
			                        content +
			                        "</body></html>", 
			                        "text/html", "utf-8", 
			                        null);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initsWebView() {

		webview = (WebView) this.findViewById(R.id.webview);
		// JavaScript, zoom and multiple windows are enabled; a background of 0 is fully
		// transparent, so the layout shows behind the page.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLightTouchEnabled(true);
		webview.getSettings().setSupportMultipleWindows(true);
		//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置webview的背景
		webview.setBackgroundColor(0);

		// Returning true keeps the system from handing the link to another app; the page loads in
		// this WebView instead.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				loadWebViewUurl(view, url);

				return true;
			}
		});
	}

	public void loadWebViewUurl(final WebView view, final String url) {
		// post queues the load on the view's thread, so it runs after shouldOverrideUrlLoading has
		// returned.
		view.post(new Runnable() {
			public void run() {
				view.loadUrl(url);
			}

		});

	}
	 

	/** 
	 * 链接
	 */
	private void setUrlClick(TextView tv) {
        //让超链接的网址可以点击（Link和Autolink效果一样）(代码设置或者Xml中设置都可以)
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        //获取文本
        CharSequence text = tv.getText();
        //判断是如何实现的
        if (text instanceof Spannable) {
            //查找到所有的
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            //建立一个空的spe
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //清除所有Span
            style.clearSpans();
            // New spans use the start and end read from sp, because style's spans were cleared.
            // Example: a link over 5..20 becomes a MyURLSpan over 5..20.
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                //重新添加刚才内容并定义点击事件操作
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }
	 
	/**
	 * Clickable span that keeps the URL of the link it replaces.
	 */
	private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
        }
    }

	@Override
	public void topLeftClickHandler() {
		
		// The back button closes the screen.
		finish(); 
	}
 
	@Override
	public void topRightClickHandler() { 
		
		// The current time from DateUtil is put in brackets in the share text.
		String time = DateUtil.getyyyy_MM_dd_HH_mm_ss(); 
		
		//设置要分享的图片
		mController.setShareMedia(null);  
		// The share panel offers only these two platforms.
		mController.getConfig().setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
		//设置要分享的内容
		mController.setShareContent("分享" + getString(R.string.app_name) + "资讯【" + time + "】:【" + vo.getTitle() + "】。详情请下载【" + getString(R.string.app_name) + "】应用。" + getString(R.string.download_url));
		// Opens the share panel over this activity.
		mController.openShare(this, false); 
	}

	@Override
	public void topTitleClickHandler() { 

	}
	
	
}
