/*
 * Runs a registration screen where the user enters a mobile number, requests an SMS check code,
 * and fills in a password twice, a city, a sex and an optional name and email. initsView builds
 * the city list from one of two arrays, chosen by the app label. initsEvent wires spinner
 * listeners that copy each chosen string into selectCity and selectSex, and binds the two buttons.
 * getvalidcode and regUser each validate input, build a Task holding a request object and a
 * MessageHandler, and hand it to HttpServices. The handler branches first on HTTP status, then on
 * the status in the response body.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.LoginUserManager;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.NonBusinessUsersReqCheckcodeReq;
import com.zentalix.zb.http.vo.ReguserReq;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.LogUtil;

public class Reguser extends SuperTopTitleActivity {
	EditText edtt_account;//账号
	EditText edtt_new_pwd;//密码
	EditText edtt_checkcode;//验证码
	EditText edtt_new_pwd2;//确认密码
	EditText edtt_username;//用户名
	EditText edtt_email;//邮箱

	Spinner spinner1_city;//归属城市
	Spinner spinner2_sex;//性别
	
	//选择的信息
	String selectCity;
	/**
	 * Set only by the spinner listeners from initsEvent; regUser refuses to submit while either is
	 * null or empty, and turns selectSex into a code before sending.
	 */
	String selectSex;
	
	Button login_submit;
	Button login_checkcode;
	
	//用户输入的数据
	String username;
	/**
	 * username is written by getvalidcode and regUser, and password by regUser just before
	 * queuing; the response handler reads both later, so it stores whatever the most recent
	 * submission left here.
	 */
	String password;
	
	/**
	 * The app's label text, resolved in onCreate before initsView runs, because initsView and the
	 * city listener both compare it to choose the city array.
	 */
	String appLabelRes;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_reguser_r);
		
		super.initConfig("注册用户", true, "", false, "");

		appLabelRes=getString(this.getApp().getApplicationInfo().labelRes);
		initsView();
		initsEvent();

	}

	public void initsView() {
		edtt_account = (EditText) findViewById(R.id.edtt_account);
		edtt_new_pwd = (EditText) findViewById(R.id.edtt_new_pwd);
		edtt_checkcode = (EditText) findViewById(R.id.edtt_checkcode);
		edtt_new_pwd2 = (EditText) findViewById(R.id.edtt_new_pwd2);
		edtt_username = (EditText) findViewById(R.id.edtt_username);
		spinner1_city = (Spinner) findViewById(R.id.spinner1_city);
		spinner2_sex = (Spinner) findViewById(R.id.spinner2_sex);
		edtt_email = (EditText) findViewById(R.id.edtt_email);
		login_submit = (Button) findViewById(R.id.login_submit);
		login_checkcode = (Button) findViewById(R.id.login_checkcode);
		
		// 建立城市下拉框的适配器
		ArrayAdapter<String> spinner1_cityAdapter=null;
		// Only this one label gets the 20-entry city array, and any other label gets the
		// single-entry array, so the listener below must make the same comparison for pos to index
		// the array the adapter shows.
		if(appLabelRes.equals("掌上交通")){
			spinner1_cityAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					gd_spinner1_cityList);
		}else{
			spinner1_cityAdapter = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					jx_spinner1_cityList);
		}
		
		// 设置下拉列表风格
		spinner1_cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 把适配器添加到下拉框中
		spinner1_city.setAdapter(spinner1_cityAdapter);
		
		// 建立性别下拉框的适配器
		ArrayAdapter<String> spinner2_sexAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				spinner2_sexList);
		// 设置下拉列表风格
		spinner2_sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 把适配器添加到下拉框中
		spinner2_sex.setAdapter(spinner2_sexAdapter);
		
	}

	public void initsEvent() {
		//spinner1 item 监听器
		AdapterView.OnItemSelectedListener cOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Repeats the label test from initsView so pos indexes the same array; with the
				// single-entry array, pos can only be 0.
				if(appLabelRes.equals("掌上交通")){
					selectCity = gd_spinner1_cityList[pos];
				}else{
					selectCity = jx_spinner1_cityList[pos];
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		// 添加spinner1项目监听
		spinner1_city.setOnItemSelectedListener(cOnItemSelectedListener);
		
		//spinner2 item 监听器
		AdapterView.OnItemSelectedListener sOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// A Spinner also reports its initial selection once laid out, so selectSex
				// normally holds the first entry even if the user never touches the control.
				selectSex=spinner2_sexList[pos];
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		// 添加spinner2项目监听
		spinner2_sex.setOnItemSelectedListener(sOnItemSelectedListener);
		
		// 获取验证码按钮
		login_checkcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getvalidcode();
			}
		});
		
		// 注册按钮
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regUser();
			}
		});

	}

	
	//获取验证码
	private void getvalidcode() {
		// The emptiness test uses the untrimmed text, so input of only spaces passes it and is
		// then rejected by the pattern below, after trimming.
		if (edtt_account.getText().toString() == null
				|| "".equals(edtt_account.getText().toString())) {
			showToolTipText("帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_account);
			// Plays the sound registered under menu_server, which RockApplication.startApplication
			// loads with the error clip.
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else {
			this.username = edtt_account.getText().toString().trim();
			// Accepts exactly 11 digits starting with 1: "13800000000" passes, while a 10-digit
			// number or one starting with 2 fails.
			if (!(username.matches("^1\\d{10}$"))) {
				showToolTipText("帐号只能为手机号!");
				VibratorManeger.getInstance().vibratorExecute(this);
				ShowErrorViewManager.getInstance().showErrorView(edtt_account);
				MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
			}else{
				// This handler only reports the outcome; a non-200 status in either layer is
				// passed to the inherited handleHttpNot200 or handleXmlNot200.
				MessageHandler messageHandler = new MessageHandler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (this.getHttpRespStatus()) {
						case 200:
							switch (this.getXmlRespStatus()) {
							case 200:
								showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
								break;
							default:
								handleXmlNot200(this.getXmlRespStatus());
								break;
							}
							break;
						default:
							handleHttpNot200(this.getHttpRespStatus());
							break;
						}
					}

				};
				Task task = new Task();//创建任务
				task.setCmd(HttpCmd.non_business_users_req_checkcode.getValue());
				NonBusinessUsersReqCheckcodeReq vo=new NonBusinessUsersReqCheckcodeReq();
				vo.setUserNumber(this.username);
				LogUtil.info(this.getClass(), "validcode:"+getApp().getBaseinfo().getMobileUrl());
				// getBaseinfo must return a non-null object here, otherwise the call chain throws
				// before the task is built.
				vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
				task.setReqVo(vo);
				task.setHttpClient(HttpClient.getInstance());
				task.setHandler(messageHandler);
				// Dispatched through execTaskByOneThread, whereas regUser puts its task on
				// tasksQueues.
				HttpServices.getInstance().execTaskByOneThread(task);
			}
		}
	}

	
	
	//用户注册
	public void regUser() {
		// Trimmed before the checks so the pattern test sees the number without surrounding
		// spaces; the checks run in order and only the first failure is reported.
		this.username = edtt_account.getText().toString().trim();
		// 校验数据
		if (edtt_account.getText().toString() == null
				|| "".equals(edtt_account.getText().toString())) {
			showToolTipText("帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_account);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (!(username.matches("^1\\d{10}$"))) {
			showToolTipText("帐号只能为手机号!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_account);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (edtt_checkcode.getText().toString() == null
				|| "".equals(edtt_checkcode.getText().toString())) {
			showToolTipText("验证码不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_checkcode);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (edtt_new_pwd.getText().toString() == null
				|| "".equals(edtt_new_pwd.getText().toString())) {
			showToolTipText("密码不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (edtt_new_pwd2.getText().toString() == null
				|| "".equals(edtt_new_pwd2.getText().toString())) {
			showToolTipText("确认密码不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (!edtt_new_pwd.getText().toString()
				.equals(edtt_new_pwd2.getText().toString())) {
			showToolTipText("两次密码不一样!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (selectCity == null || "".equals(selectCity)) {
			showToolTipText("请选择城市");
			VibratorManeger.getInstance().vibratorExecute(this);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else if (selectSex == null || "".equals(selectSex)) {
			showToolTipText("请选择性别");
			VibratorManeger.getInstance().vibratorExecute(this);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		} else {
			// 创建响应Handler
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					//关闭进度框
					try {
						// Dismissed first on every response, and any exception from dismissing is
						// swallowed so the status handling below still runs.
						progressDialog.dismiss();  
			         } catch (Exception ex) {  
			         }  

					switch (this.getHttpRespStatus()) {
					case 200:
						switch (this.getXmlRespStatus()) {
						case 200:
							showToolTipText("注册成功");
							//本地存储
							User user=new User();
							// username and password are the activity fields read at response time,
							// not copies taken when the request was built.
							user.setUsername(username);
							user.setPassword(password);
							LoginUserManager lm=new LoginUserManager();
							lm.saveLastLoginUser(user);
							
							
					  		Bundle bundle   =   new  Bundle();  
					          bundle.putString("from", Reguser.class.getName());    
						  	 Intent intent = new Intent(Reguser.this,HomeMapPage.class);
						  	 intent.putExtras(bundle);
						  	 // With CLEAR_TOP, if HomeMapPage is already in the back stack the
						  	 // activities above it are removed; finish closes this screen either
						  	 // way.
						  	 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  	 startActivity(intent);
						  	 finish();
							break;
						// Body status 411 reports an expired check code and 412 an existing user
						// name; any other body status gets a generic failure message, and any
						// non-200 HTTP status gets a network message.
						case 411:
							showToolTipText("验证码已过期");
							break;
						case 412:
							showToolTipText("用户名已存在.请更换用户名");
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
			
			
			
			
			Task task = new Task();//创建任务
			task.setCmd(HttpCmd.reguser.getValue());
			
			ReguserReq vo=new ReguserReq();
			vo.setAccount(username);
			
			// The password is trimmed before sending, while the equality check above compared the
			// untrimmed fields.
			this.password=edtt_new_pwd.getText().toString().trim();
			vo.setPassword(password);
			
			vo.setCheckcode(edtt_checkcode.getText().toString());
			
			vo.setCity(selectCity);
			
			// Only an exact match of the male entry after trimming yields "1"; choosing the other
			// entry sends "0".
			String sexCode="0";
			if(selectSex.trim().equals("男")){
				sexCode="1";
			}
			vo.setSex(sexCode);
			
			// Email and display name are sent even when empty, since no check above covers them.
			vo.setEmail(edtt_email.getText().toString().trim());
			vo.setUsername( edtt_username.getText().toString().trim());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());

			task.setReqVo(vo);
			
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// The task is queued before the progress dialog is shown; the dialog calls are wrapped
			// so a failure to show it does not affect the queued request.
			HttpServices.getInstance().tasksQueues.put(task);
			//显示进度框
			try {
				progressDialog.setMessage("正在提交,请稍候...");
				progressDialog.show();
	         } catch (Exception ex) {  
	         }  
		}
	}
	
	
	/**
	 * 页左上按钮事件处理
	 */
	@Override
	public void topLeftClickHandler() {
		// Closes the screen without submitting anything.
		this.finish();
		
	}

	/**
	 * 页右上按钮事件处理
	 */
	@Override
	public void topRightClickHandler() {
		
	}

	

	/**
	 * 页面标题按钮事件处理
	 */
	@Override
	public void topTitleClickHandler() {

	}
	
	//所有县市
	String[] gd_spinner1_cityList={"广州 ","潮州","东莞 ","佛山 ",
			"河源 ","惠州 ","江门 ","揭阳","茂名 ","梅州"
			,"汕头 ","汕尾 ","韶关 ","深圳","阳江 ","云浮 "
			,"湛江 ","肇庆 ","中山 ","珠海"};
	
	//所有县市
	String[] jx_spinner1_cityList={"南昌"};
	
	///参数设置性别下拉框的数据
	String[] spinner2_sexList={"男","女" };



	
}
