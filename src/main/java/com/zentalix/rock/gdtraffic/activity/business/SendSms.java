/*
 * Composes a text message and sends it to a recipient list through a queued HTTP task, taking the
 * command center path when the TAG extra is "LOCAL" and the cloud path for any other TAG.
 * Recipients are kept in static collections exposed through static getters, and onResume redraws
 * their summary each time the page returns to the front. The send button checks recipients before
 * content, then builds a Sendsms_abReq and puts a Task on HttpServices' queue. The reply arrives
 * on a MessageHandler that dismisses the progress dialog and branches first on HTTP status and
 * then on XML status.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.Sendsms_abReq;
import com.zentalix.zb.http.vo.Sendsms_abResp;
import com.zentalix.zb.http.vo.UserlinkInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendSms extends SuperTopTitleActivity {

	/**
	 * Holds the bundle key and values for the TAG extra, which chooses the send path and the mode
	 * in which the contact picker opens.
	 */
	public interface COME{		
		String TAG = "TAG" ;
		String LOCAL = "LOCAL";
		String CLOUD = "CLOUD";
		String SCHOOL ="SCHOOL";
		String SELECTED ="SELECTED";
	}
	 Button Button_sendsms;
	// 强制清空人所有人
	 Button btn_people_clear;
	// 强制清空内容所有文字
	 Button btn_content_clear;
	// 新增发送信息框
	 EditText EditText_smsinfo;
	// 选择地址簿，只显示当前选中的
	 ImageButton ImageButton_selectUserlink;
	// 显示已选择人框
	 EditText EditText_userlinkinfo;

	/**
	 * Because it is static, the recipient list outlives this activity and is reachable through
	 * getLinkMans. The clear button and a successful command center send empty it.
	 */
	private static List<UserlinkInfoResp> linkMans = new ArrayList<UserlinkInfoResp>();
	
	/**
	 * Selection state keyed by Integer, cleared together with linkMans.
	 */
	private static HashMap<Integer, Boolean> itemSelected = new HashMap<Integer, Boolean>();

	public static  List<UserlinkInfoResp> getLinkMans() {
		return linkMans;
	}

	public static HashMap<Integer, Boolean> getItemSelected() {
		return itemSelected;
	}
	
	private String from = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_sendsms_r);
		super.initConfig("云端消息",true,"",false,"");
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the getString call then fails.
		from= getIntent().getExtras().getString("from");
		initViews();
		initEvent();
	}


	@Override
	protected void onResume() {

		// The summary is recomputed on each resume so that changes made while another screen was
		// on top show up. Three recipients whose first is A read "A等3位用户", and no recipients give
		// an empty field.
		if (getLinkMans() != null && !getLinkMans().isEmpty()) {
			UserlinkInfoResp one = getLinkMans().iterator().next();
			EditText_userlinkinfo.setText(one.getUsername() + "等" + getLinkMans().size()
					+ "位用户");
		} else {
			EditText_userlinkinfo.setText("");
		}		
		super.onResume();
	}
	
	public void initViews() {
		Button_sendsms = (Button)findViewById(R.id.Button_sendsms);
		btn_people_clear = (Button)findViewById(R.id.btn_people_clear);
		btn_content_clear = (Button)findViewById(R.id.btn_content_clear);
		EditText_smsinfo = (EditText)findViewById(R.id.EditText_smsinfo);
		ImageButton_selectUserlink = (ImageButton)findViewById(R.id.ImageButton_selectUserlink);
		EditText_userlinkinfo = (EditText) findViewById(R.id.EditText_userlinkinfo);
		// The summary field is display only, so editing is disabled.
		EditText_userlinkinfo.setEnabled(false);
		
		if (getLinkMans() != null && !getLinkMans().isEmpty()) {
			UserlinkInfoResp one = getLinkMans().iterator().next();
			EditText_userlinkinfo.setText(one.getUsername() + "等" + getLinkMans().size()
					+ "位用户");
		} else {
			EditText_userlinkinfo.setText("");
		}
	}
	
	public void initEvent() {
		// 发送按钮事件
		Button_sendsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				
				// Checks run in order and the first failure wins: recipients first, then content.
				// Each failure shows a tip, vibrates, marks the field and plays a sound.
				if(getLinkMans().isEmpty()) {
					
					showToolTipText("发送信息用户不能为空!");	
					VibratorManeger.getInstance().vibratorExecute(SendSms.this);
					ShowErrorViewManager.getInstance().showErrorView(EditText_userlinkinfo);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);			
					
				}else if(EditText_smsinfo.getText().toString()==null||EditText_smsinfo.getText().toString().equals("")) {					
					showToolTipText("发送信息内容不能为空!");

					VibratorManeger.getInstance().vibratorExecute(SendSms.this);
					ShowErrorViewManager.getInstance().showErrorView(EditText_smsinfo);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);

				}else {	
					
					// The path comes from the TAG extra, not from the from field, and only the
					// exact value LOCAL goes to sendSmsByBop.
					String from = getIntent().getExtras().getString("TAG");
					
					if("LOCAL".equals(from)){						
						sendSmsByBop();
					}else {
						sendSmsByClound();
					}					
				}
				
				
			}
		});
		
		//清空发送用户
		btn_people_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the summary and both shared collections, so the next onResume also shows
				// no recipients.
				EditText_userlinkinfo.setText("");
				//清空用户列表
				linkMans.clear();				
				getItemSelected().clear();
			}
		});
		
		//清理文本信息
		btn_content_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText_smsinfo.setText("");
			}
		});
		

		// 选择用户按钮
		ImageButton_selectUserlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Opens the contact picker in the same mode as the send path: LOCAL for the exact
				// value LOCAL, CLOUD otherwise.
				String from = getIntent().getExtras().getString("TAG");
				if("LOCAL".equals(from)){
					
					Bundle b = new Bundle();
					b.putString("TAG", COME.LOCAL);
					
					IntentUtil.switchIntent(SendSms.this, SelectContactsListPage.class, b);
				
				}else {
					
					getIntent().getExtras().getString("from");
					
					Bundle b = new Bundle();
					b.putString("TAG", COME.CLOUD);
					
					IntentUtil.switchIntent(SendSms.this, SelectContactsListPage.class, b);
				}
				
			}
		});
		

	}

	//云端发送短信
	public void sendSmsByClound() {
		// 获得当前登录用户
		getApp().getLoginUser();
		// Cloud sends also target the base info's BopIp, so baseinfo must be non-null when the
		// request is built below.
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();

		// 创建异步回调的类
		MessageHandler messageHandler = new MessageHandler() {
			// Runs when the queued task finishes. The progress dialog is dismissed first, and the
			// response data is read only when both the HTTP and the XML status are 200.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}

				// 如果HTTP返回状态为200
				switch (super.getHttpRespStatus()) {
				case 200: {

					// 如果XMLhttp返回状态为200
					switch (getXmlRespStatus()) {
					case 200: {
						List<?> datas = getDatas();
						// The first entry of the parsed data is the Sendsms_abResp that holds the
						// success and failure counts.
						Sendsms_abResp abResp = (Sendsms_abResp) datas.get(0);
						// Below 2 successes and with no failure only a plain success message appears.
						// Otherwise the counts show: 5 sent and 1 failed shows "发送消息成功:5;失败:1".
						if(abResp.getSuccess_count()<2&&abResp.getFail_count()==0){
							showAlertDialog("发送消息成功!");
						}else{
							showAlertDialog("发送消息成功:" + abResp.getSuccess_count()+";失败:"+abResp.getFail_count());
						}
						Log.d("my_tag", "---SelectCloundContactList---OK");
						break;
					}

					default: {
						// A non-200 XML status is passed to handleXmlNot200, and a non-200 HTTP
						// status below goes to handleHttpNot200.
						handleXmlNot200(getXmlRespStatus());
						Log.d("my_tag", "---SelectCloundContactList---http200---!xml200");
						break;
					}
					}

					break;
				}

				default: {
					handleHttpNot200(getHttpRespStatus());
					Log.d("my_tag", "---SelectCloundContactList---!http200---!xml200");
					break;
				}
				}

			}
		};

		// The request carries the login token, the message text, the shared recipient list and
		// source type TRAFFIC, and the handler is attached before the task is queued.
		Task task = new Task();
		task.setCmd(HttpCmd.sendsms_ab.getValue());

		Sendsms_abReq vo = new Sendsms_abReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getBopIp());
		vo.setContent(EditText_smsinfo.getText().toString());
		vo.setMobiles(getLinkMans());
		vo.setSource_type("TRAFFIC");
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Putting the task on the shared queue hands it to HttpServices, and the reply comes back
		// through messageHandler.
		HttpServices.getInstance().tasksQueues.put(task);

		try {
			// The dialog is shown after the task is queued. Failures to show it are ignored, as
			// are failures to dismiss it in the handler.
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
		}

	
	}
	
	//发送指挥中心消息
	public void sendSmsByBop() {
		// 创建异步回调的类
		MessageHandler messageHandler = new MessageHandler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// 如果HTTP返回状态为200
				switch (super.getHttpRespStatus()) {
					case 200: {
						// 如果XMLhttp返回状态为200
						switch (getXmlRespStatus()) {
						case 200: {
							List<?> datas = getDatas();
							Sendsms_abResp abResp = (Sendsms_abResp) datas.get(0);
							// Command center replies always show both counts, for example
							// "发送消息成功:3;失败:0", as a tooltip rather than a dialog.
							showToolTipText("发送消息成功:" + abResp.getSuccess_count()+";失败:"+abResp.getFail_count());
							// A successful command center send empties the shared recipient list, its
							// summary and the picker's selection. The cloud path leaves them as they are.
							linkMans.clear();
							EditText_userlinkinfo.setText("");
							getItemSelected().clear();
						} break;
						default: {
							handleXmlNot200(getXmlRespStatus());
						} break;
						}

					} break;
					default: {
						handleHttpNot200(getHttpRespStatus());
					} break;
				}
			}
		};

		
		Task task = new Task();
		task.setCmd(HttpCmd.sendsms_ab.getValue());
		
		// Same request as the cloud path except for source type SAFEPLUS, and both read BopIp from
		// base info.
		Sendsms_abReq vo = new Sendsms_abReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getBopIp());// 指挥中心IP
		vo.setContent(EditText_smsinfo.getText().toString());
		vo.setSource_type("SAFEPLUS");//发送来源
		vo.setMobiles(getLinkMans());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
		
		try {
			progressDialog.setMessage("正在提交信息,请稍候.");
			progressDialog.show();
		} catch (Exception e) {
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
	
}
