/*
 * Shows an agreement page in a WebView and lets the user submit a broadband account once a
 * checkbox is ticked. The account field is prefilled from the "ADSL_ACCOUNT" setting. A successful
 * reply opens an alert dialog whose button writes the account back to settings, records a fixed
 * User as the last and current login user, and finishes the activity. The page URL is loaded after
 * onCreate: a background thread signals a main-thread Handler, which calls loadurl.
 */
package com.zentalix.rock.gdtraffic.activity.gdunicom;

import java.net.HttpURLConnection;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.LoginUserManager;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AdslAccountReq;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;

public class GdUnicomSubmitAdsl extends SuperTopTitleActivity  {
	WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdunicom_submit_adsl);
		super.initConfig("阅读协议后提交帐号", true, "", false,"");
		initsWebView();
		// The Handler belongs to the main thread because it is created there, so handleMessage
		// runs on the UI thread even though the empty message comes from the new thread below.
		Handler h=new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				loadurl(webView,"http://portal.example/webclient/unicom_adsl_submit.html");
			}
		};
		EditText edtt_adsl=(EditText)findViewById(R.id.edtt_adsl);
		// The default is empty, so a first run shows a blank field.
		String edtt_adslStr=getApp().getSettings().getString("ADSL_ACCOUNT", "");
		edtt_adsl.getText().append(edtt_adslStr);
		initsEvent();
		new Thread(){
			public void run(){
				h.sendEmptyMessage(0);
			}
		}.start();
		//隐藏软键盘
		if(getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			getWindow().getAttributes().softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
		}
		WindowManager.LayoutParams params=getWindow().getAttributes();
		if(params.softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			params.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}
	}
	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
	}

	@Override
	public void topTitleClickHandler() {		
	}
	public void initsWebView(){
		webView=(WebView)findViewById(R.id.webview);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); 
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);	
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	/**
	 * Posting to the view queues loadUrl on the view's UI thread, whichever thread calls loadurl.
	 */
	public void loadurl(final WebView view,final String url){
		view.post(new Runnable(){
			public void run(){
				view.loadUrl(url);
			}
		});
	}
	public void initsEvent(){
		Button login_submit=(Button)findViewById(R.id.login_submit);
		login_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			// The checkbox is read at click time, so ticking it after a refused tap lets the next
			// tap submit.
			CheckBox checkBox1_seeOk=(CheckBox)findViewById(R.id.checkBox1_seeOk);	
			if(checkBox1_seeOk.isChecked()){
				 submitAdsl();         
			}else{
				 showToolTipText("请先阅读协议并确定.谢谢!");
			}
		}});
	}
	/**
	 * 提交用户输入的宽带账号
	 */
	public void submitAdsl(){
		// This is declared final so the reply handler can read it. The success message and the
		// stored setting use the field's text when the reply arrives, which may differ from the
		// text that was submitted.
		final EditText edtt_adsl=(EditText)findViewById(R.id.edtt_adsl);
		if(edtt_adsl.getText().toString()!=null&&!"".equals(edtt_adsl.getText().toString())){
			MessageHandler messageHandler=new MessageHandler(){
				@Override
				public void handleMessage(Message msg) {					
					super.handleMessage(msg);		
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}	
					
					switch (getHttpRespStatus()) {
						case HttpURLConnection.HTTP_OK:
							switch (getXmlRespStatus()) {
								case 200:
									String message="恭喜您:您已成功参与“由你开心线上体验有奖活动”，已绑定您的宽带账号("+edtt_adsl.getText().toString()+")。多次登录体验可累计积分，积分越高，获得抽奖的几率越大。点击确定开始体验。";
									showAlertDialog(message, new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,int which){	
											User user=new User();
											user.setPassword("10010");
											user.setUsername("10010");											
											// Saving the account here means the next onCreate
											// prefills it.
											getApp().getSettings().edit().putString("ADSL_ACCOUNT",edtt_adsl.getText().toString()).commit();
											LoginUserManager lm=new LoginUserManager();
											lm.saveLastLoginUser(user);	
											getApp().setLoginUser(user);
											Bundle b=new Bundle();
											b.putString("from", GdUnicomReguser.class.getName());
											finish();	
										}
									});
									break;
								default:
									showToolTipText("提交失败,服务器可能正在维护");
									break;
									
							}
							break;
						default:
							showToolTipText("网络原因,提交失败");
							break;
					}					
				}
			};
			Task task=new Task();
			task.setCmd(HttpCmd.sumbitadslaccount.getValue());
			AdslAccountReq vo=new AdslAccountReq();
			vo.setAdsaccount(edtt_adsl.getText().toString());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// The task is queued before the progress dialog is shown, and the reply handler
			// dismisses that dialog first.
			HttpServices.getInstance().tasksQueues.put(task);
			try {
				progressDialog.setMessage("正在提交,请稍候...");
				progressDialog.show();
			} catch (Exception e) {					
			}	
		}else{
			// An empty field shows the tip, vibrates, highlights the field and plays the sound,
			// and no request is made.
			showToolTipText("ADSL帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_adsl);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		}
	}
}
