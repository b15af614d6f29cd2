/*
 * Resets an account's password in two server round trips: first an SMS verification code is
 * requested for the account, then the account and that code are submitted together. Both button
 * handlers run the same account checks and report a failure with a tooltip, vibration, error
 * highlight on the field and a sound. Each request is a Task carrying a request VO, the shared
 * HttpClient and a MessageHandler whose callback first checks the HTTP status and then the XML
 * status of the response. After a successful reset the returned password is shown in a confirm
 * dialog that can lead on to EditPwd.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.FindPwdReq;
import com.zentalix.zb.http.vo.FindPwdResp;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

public class FindPwd extends SuperTopTitleActivity {
	Button btn_vadiecode;
	Button login_submit;
	Button login_close,login_close1;
	EditText edtt_account,edtt_validcode;
	/**
	 * Starts empty and is replaced in onCreate by the "from" extra, which is only compared against
	 * ConfigPage's class name.
	 */
	String from = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");
		setContentView(R.layout.a_activity_find_pwd_r);
		super.initConfig("重置使用密码", true, "", false, "");
		// The caller must pass extras; the "from" value names the launching class.
		from = getIntent().getExtras().getString("from");
		showToolTipText("请确认网络的畅通性，再进行此操作！");
		regLoginListener();
	}
	

	public void regLoginListener() {
		
		btn_vadiecode = (Button)findViewById(R.id.btn_vadiecode);
		
		login_submit = (Button) this.findViewById(R.id.login_submit);
		edtt_account=(EditText)this.findViewById(R.id.edtt_account);
		edtt_validcode=(EditText)this.findViewById(R.id.edtt_validcode);
		
		// The account is prefilled only when opened from ConfigPage, and the saved name is skipped
		// when it is exactly "TEST" or "10010" (case-sensitive here, unlike the click checks), so
		// those accounts are not offered.
		if (from!=null&&ConfigPage.class.getName().equals(from)) {
			String defName=settings.getString("USERNAME", "");
			if(!defName.equals("TEST") && !defName.equals("10010")){
				edtt_account.setText(defName);
			}
			
		}
		login_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String account = edtt_account.getText().toString();
				final String validcode=edtt_validcode.getText().toString();
				 // Checks run in order and stop at the first failure; the code field is looked at
				 // only after the account passes all three account rules.
				 if(account==null||account.equals("")){
					 showToolTipText("帐号不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }else if(account.equalsIgnoreCase("test")){
					 showToolTipText("TEST用户不能使用找密码功能!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }else if(account.equalsIgnoreCase("10010")){
					 showToolTipText("10010用户不能使用找密码功能!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }
				 else if(validcode==null||validcode.equals("")){
					 showToolTipText("验证码不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_validcode);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }else{
					 findpwd(account,validcode);
				 }
				
			}
		});
		// Requesting a code needs only the account, so this handler repeats the account checks
		// without the code check.
		btn_vadiecode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String account = edtt_account.getText().toString();
			
				 if(account==null||account.equals("")){
					 showToolTipText("帐号不能为空!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }else if(account.equalsIgnoreCase("test")){
					 showToolTipText("TEST用户不能使用找密码功能!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 }else if(account.equalsIgnoreCase("10010")){
					 showToolTipText("10010用户不能使用找密码功能!");
					 VibratorManeger.getInstance().vibratorExecute(FindPwd.this);
					 ShowErrorViewManager.getInstance().showErrorView(edtt_account);
					 MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					 
				 } else{
					 getvalidcode(account);
				 }
				
			}
		});
	}
	
	private void getvalidcode(final String account){
		final MessageHandler messageHandler = new MessageHandler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only an HTTP 200 goes on to the XML status from the response body; any other
				// HTTP status goes to the shared handler.
				switch (getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
						break;
					default:
						// On a non-200 XML status the server's info text is shown only when the
						// response carries data; otherwise the user sees nothing.
						if(this.getDatas().size()>0){
							ValidcodeResp resp=(ValidcodeResp)this.getDatas().get(0);
							showToolTipText(resp.getInfo());
						}
						

						break;
					}

					break;
				default:
					FindPwd.this.handleHttpNot200(getHttpRespStatus());
					break;
				}

			}

		};
		Task task = new Task();
		task.setCmd(HttpCmd.validcode.getValue());// 任务类型
		ValidcodeReq vo = new ValidcodeReq();
		vo.setAccount(account);
		
		LogUtil.info(this.getClass(), "validcode:"+this.getApp().getBaseinfo().getMobileUrl());
		
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());// 设置httpclient
		task.setHandler(messageHandler);

		// No progress dialog is shown for this request, unlike findpwd.
		HttpServices.getInstance().execTaskByOneThread(task);
	}

	


	private void findpwd(final String account,final String validcode) {
		// The message is set here, the dialog is shown only after the task is queued, and it is
		// dismissed first thing in the handler whatever the outcome.
		progressDialog.setMessage("正在提交信息,请稍候....");
		final MessageHandler messageHandler = new MessageHandler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				switch (getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						LogUtil.info(this.getClass(), this.getDatas().size()+"");
						final FindPwdResp resp=(FindPwdResp)this.getDatas().get(0);
						
						
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Bundle bundle = new Bundle();
								bundle.putString("from", FindPwd.class.getName());
								IntentUtil.switchIntent(FindPwd.this, EditPwd.class,
										bundle);
							}
						};
						// The new password goes straight into the dialog text; the positive action
						// opens EditPwd with "from" set to this class, so EditPwd can tell it came
						// from a reset.
						showConfirmDialog("重置成功",   "您的密码已经重置:"+resp.getPassword()+",下次登陆时请使用新密码，是否立刻修改密码!", listener);
						
					
						
						
						break;
					// 401 is reported as a wrong user name, 402 to 409 share a user-name-or-code
					// message, and any other XML code goes to handleXmlNot200.
					case 401:
						showAlertDialog("你输入的用户名有误 .");
						break;
					case 402:
					case 403:
					case 404:
					case 405:
					case 406:
					case 407:
					case 408:
					case 409:
						showAlertDialog("你输入的用户名或者验证码有误 .");
						break;
					default:
						FindPwd.this.handleXmlNot200(getXmlRespStatus());
						break;
					}

					break;
				default:
					FindPwd.this.handleHttpNot200(getHttpRespStatus());
					break;
				}

			}

		};
		Task task = new Task();
		task.setCmd(HttpCmd.findpwd.getValue());// 任务类型
		FindPwdReq vo = new FindPwdReq();
		vo.setAccount(account);
		vo.setValidcode(validcode);
		
		LogUtil.info(this.getClass(), "findpwd:"+this.getApp().getBaseinfo().getMobileUrl());
		
		vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());// 设置httpclient
		task.setHandler(messageHandler);

		// This request is put onto HttpServices' tasksQueues, whereas getvalidcode hands its task
		// to execTaskByOneThread.
		HttpServices.getInstance().tasksQueues.put(task);
		progressDialog.show();

	}

	@Override
	public void topLeftClickHandler() {
		FindPwd.this.finish();
	}

	@Override
	public void topTitleClickHandler() {
	}

	@Override
	public void topRightClickHandler() {

	}

	/**
	 * Back is routed to the same handler as the top-left button, which finishes the activity, and
	 * returning true consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FindPwd.this.topLeftClickHandler();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
