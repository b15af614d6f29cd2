/*
 * Registers a new user account whose account name must be a mobile number. The check-code button
 * sends a request for a check code to that number. The submit button checks the form fields in a
 * fixed order and stops at the first failure with a tip, a vibration and a sound; if every check
 * passes it queues a registration request. appLabelRes picks which city list backs the city
 * spinner. The spinner listeners store the chosen city and sex in shared fields, and regUser reads
 * those fields. onCreate must set appLabelRes before initsView builds the adapters, and initsView
 * must run before initsEvent attaches listeners to the views it looked up.
 */
package com.zentalix.rock.gdtraffic.activity.gdunicom;

import java.net.HttpURLConnection;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.LoginPage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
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
import com.zentalix.zb.util.IntentUtil;

public class GdUnicomReguser extends SuperTopTitleActivity {
	EditText edtt_account,edtt_new_pwd,edtt_checkcode,edtt_new_pwd2,edtt_username,edtt_email;
	Button login_checkcode,login_submit;
	Spinner spinner1_city,spinner2_sex;
	/**
	 * This is the city list used when the app label equals "掌上交通". Several entries keep a trailing
	 * space, and selectCity is sent without trimming, so the space reaches the request.
	 */
	String[] gd_spinner1_cityList={"广州 ","潮州","东莞 ","佛山 ","河源 ","惠州 ","江门 ","揭阳","茂名 ","梅州","汕头 ","汕尾 ","韶关 ","深圳","阳江 ","云浮 ","湛江 ","肇庆 ","中山 ","珠海"};
	/**
	 * This single-entry list backs the city spinner for any other app label.
	 */
	String[] jx_spinner1_cityList={"福州"};
	/**
	 * The order matters, because regUser maps the first entry to "1" and anything else to "0".
	 */
	String[] spinner2_sexList={"男","女"};
	/**
	 * This is read in both initsView and the city listener. Both places test the same label, so a
	 * spinner position always indexes the array that backs the adapter.
	 */
	String appLabelRes;
	/**
	 * username is refreshed on each validation pass. password is only set just before the
	 * registration request is built, and the success handler reads it later.
	 */
	String username,password,selectCity,selectSex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_gdunicom_account_reg_r);
		super.initConfig("注册用户", true, "", false,"");
		// This must run before initsView, which compares appLabelRes to choose the city list.
		appLabelRes=getString(getApp().getApplicationInfo().labelRes);	
		initsView();
		initsEvent();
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

	public void initsView(){
		edtt_account=(EditText) findViewById(R.id.edtt_account);
		edtt_new_pwd=(EditText) findViewById(R.id.edtt_new_pwd);
		edtt_checkcode=(EditText) findViewById(R.id.edtt_checkcode);
		edtt_new_pwd2=(EditText) findViewById(R.id.edtt_new_pwd2);
		edtt_username=(EditText) findViewById(R.id.edtt_username);
		spinner1_city=(Spinner) findViewById(R.id.spinner1_city);
		spinner2_sex=(Spinner) findViewById(R.id.spinner2_sex);
		edtt_email=(EditText) findViewById(R.id.edtt_email);
		login_submit=(Button) findViewById(R.id.login_submit);
		login_checkcode=(Button) findViewById(R.id.login_checkcode);
		ArrayAdapter<String> spinner1_cityAdapter;
		// The same test is repeated in the city listener. If the two ever chose different arrays,
		// a position above 0 would run past the one-entry list.
		if(appLabelRes.equals("掌上交通")){
			spinner1_cityAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,gd_spinner1_cityList);	
		}else{//如果是福建的版本
			spinner1_cityAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,jx_spinner1_cityList);	
		}
		spinner1_cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1_city.setAdapter(spinner1_cityAdapter);
		//将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> spinner2_sexAdapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,spinner2_sexList);
		//设置下拉列表的风格 
		spinner2_sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		spinner2_sex.setAdapter(spinner2_sexAdapter);
	}
	public void initsEvent(){
		// Android usually reports the initial selection too, so selectCity normally already holds
		// the first entry before the user touches the spinner.
		AdapterView.OnItemSelectedListener cOnItemSelectedListener=new AdapterView.OnItemSelectedListener(){  
		    @Override  
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,  
		            long id) {  
		    	
		    	if(appLabelRes.equals("掌上交通")){
		    		selectCity=gd_spinner1_cityList[pos];
		    	}else{//如果是福建的版本
		    		selectCity=jx_spinner1_cityList[pos];
		    	}
		    }  
		  
		    @Override  
		    public void onNothingSelected(AdapterView<?> parent) {
		    }  
		}; 
		spinner1_city.setOnItemSelectedListener(cOnItemSelectedListener);
		
		
		AdapterView.OnItemSelectedListener sOnItemSelectedListener=new AdapterView.OnItemSelectedListener(){  
		    @Override  
		    public void onItemSelected(AdapterView<?> parent, View view, int pos,  
		            long id) {  
		    	// selectSex is taken from the same array that backs the adapter, so pos lines up
		    	// with the entries.
		    	selectSex=spinner2_sexList[pos];
		    }  
		  
		    @Override  
		    public void onNothingSelected(AdapterView<?> parent) {
		    }  
		}; 
		spinner2_sex.setOnItemSelectedListener(sOnItemSelectedListener);
		login_checkcode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getvalidcode();
			}	
		});
		login_submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				regUser();
			}	
		});
		
	}
	private void getvalidcode(){
		// Only the raw text is tested for emptiness. A whitespace-only entry passes here, becomes
		// empty after trim and then fails the regex.
		if(edtt_account.getText().toString()!=null&&!"".equals(edtt_account.getText().toString())){
			username=edtt_account.getText().toString().trim();
			// The pattern accepts exactly eleven digits with a leading 1. For example, "1"
			// followed by ten digits passes, while ten digits or a leading 2 fail.
			if(!username.matches("^1\\d{10}$")){
				showToolTipText("帐号只能为手机号!");
				VibratorManeger.getInstance().vibratorExecute(this);
				ShowErrorViewManager.getInstance().showErrorView(edtt_account);
				MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
			}else{
				// Statuses are read only after super.handleMessage has handled the message. A 200
				// from both HTTP and XML means the code was sent; other values go to the shared
				// not-200 handlers.
				MessageHandler messageHandler = new MessageHandler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						/*
						 * 根据网络请求的返回值进行相应的提示
						 */
						switch (getHttpRespStatus()) {
						case HttpURLConnection.HTTP_OK:
							switch (getXmlRespStatus()) {

								case 200:
									
									showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
									break;
	
								default:
									handleXmlNot200(getXmlRespStatus());
									break;
							}
							break;
						default:
							handleHttpNot200(getHttpRespStatus());
							break;
						}
					}
				};

				// A Task bundles the command, the request object, the HTTP client and the reply
				// handler.
				Task task = new Task();
				task.setCmd(HttpCmd.non_business_users_req_checkcode.getValue());

				NonBusinessUsersReqCheckcodeReq vo = new NonBusinessUsersReqCheckcodeReq();
				vo.setUserNumber(username);
				Log.i("data","getApp().getBaseinfo().getMobileUrl()"+getApp().getBaseinfo().getMobileUrl());
				vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
				task.setReqVo(vo);

				task.setHttpClient(HttpClient.getInstance());

				task.setHandler(messageHandler);
				
				// The check-code request runs through execTaskByOneThread instead of the task
				// queue, and no progress dialog is shown for it.
				HttpServices.getInstance().execTaskByOneThread(task);
			}
		}else{
			/*
			 * 进行输入框是否为空的判断，并显示相应的提示
			 */
			showToolTipText("帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_account);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		}
	}
	/**
	 * The checks run in this order: account present, account format, check code, password,
	 * confirmation, the two passwords match, city, then sex. Email and username go into the
	 * request without validation.
	 */
	public	void	regUser(){
		/**
		 * 先进行输入框进行为null性判断，并做出相应的响应措施
		 */
		if(edtt_account.getText().toString()!=null&&!"".equals(edtt_account.getText().toString())){
			username=edtt_account.getText().toString().trim();
			if(!username.matches("^1\\d{10}$")){
				showToolTipText("帐号只能为手机号!");
				VibratorManeger.getInstance().vibratorExecute(this);
				ShowErrorViewManager.getInstance().showErrorView(edtt_account);
				MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
			}else
			if(edtt_checkcode.getText().toString()!=null&&!"".equals(edtt_checkcode.getText().toString())){
				
			if(edtt_new_pwd.getText().toString()!=null&&!"".equals(edtt_new_pwd.getText().toString())){
				
			if(edtt_new_pwd2.getText().toString()!=null&&!"".equals(edtt_new_pwd2.getText().toString())){
					
			// The passwords are compared untrimmed, but the trimmed value of edtt_new_pwd is what
			// gets sent.
			if(edtt_new_pwd.getText().toString().equals(edtt_new_pwd2.getText().toString())){
			
			if(selectCity!=null&&!"".equals(selectCity)){
			if(selectSex!=null&&!"".equals(selectSex)){
					/*
					 * 声明进行后台数据交换后的消息处理方法
					 */
					MessageHandler messageHandler = new MessageHandler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							
							try {
								// Any exception from dismiss is swallowed so that the status
								// handling below still runs.
								progressDialog.dismiss();
							} catch (Exception e) {
							}
							
							
							/*
							 * 不同的http状态值请进行相应的提示操作
							 */
							switch (getHttpRespStatus()) {
								case HttpURLConnection.HTTP_OK:								

									
									switch (getXmlRespStatus()) {
										// On success the user is taken to LoginPage through
										// IntentUtil, with a Bundle whose "from" key holds this
										// class name.
										case 200:
											showToolTipText("注册成功");
											User user=new User();
											user.setUsername(username);
											user.setPassword(password);											
											Bundle b=new Bundle();
											b.putString("from", GdUnicomReguser.class.getName());
											showToolTipText("注册成功！");
											IntentUtil.switchIntentClearAllActivityCache(GdUnicomReguser.this,LoginPage.class,b);								
											break;
											
										// XML 411 and 412 have their own messages and every other
										// XML status shares a generic one. HTTP and XML failures
										// here do not use the handleXmlNot200 or handleHttpNot200
										// helpers that getvalidcode uses.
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

					/*
					 * 将方法处理类传入请求任务之中进行数据交换处理
					 */
					Task task = new Task();
					task.setCmd(HttpCmd.reguser.getValue());

					ReguserReq vo = new ReguserReq();
					vo.setAccount(username);
					// The password is captured here, before the task is queued, so the success
					// handler reads the value that was submitted.
					password=edtt_new_pwd.getText().toString().trim();
					vo.setPassword(password);
					Log.i("data","edtt_checkcode set");
					vo.setCheckcode(edtt_checkcode.getText().toString());
					vo.setCity(selectCity);
					// The first sex entry maps to "1", and any other choice maps to "0".
					vo.setSex(selectSex.trim().equals("男")?"1":"0");
					vo.setEmail(edtt_email.getText().toString().trim());
					vo.setUsername(edtt_username.getText().toString().trim());
					vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
					task.setReqVo(vo);
					task.setHttpClient(HttpClient.getInstance());
					task.setHandler(messageHandler);
					
					/*
					 * 将请求任务添加到请求队列中去
					 */
					HttpServices.getInstance().tasksQueues.put(task);
					// 并且显示进度框
					try {
						progressDialog.setMessage("正在提交,请稍候...");
						progressDialog.show();
						} catch (Exception e) {
						}	
					}else{
						// This branch is reached only if the sex listener never fired, since
						// selectSex is otherwise always a list entry.
						showToolTipText("请选择性别");
						VibratorManeger.getInstance().vibratorExecute(this);
						MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					}
				}else{
					showToolTipText("请选择城市");
					VibratorManeger.getInstance().vibratorExecute(this);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				}
					}else{
						showToolTipText("两次密码不一样!");
						VibratorManeger.getInstance().vibratorExecute(this);
						ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
						MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					}
				}else{
					showToolTipText("确认密码不能为空!");
					VibratorManeger.getInstance().vibratorExecute(this);
					ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd2);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				}
			}else{
				showToolTipText("密码不能为空!");
				VibratorManeger.getInstance().vibratorExecute(this);
				ShowErrorViewManager.getInstance().showErrorView(edtt_new_pwd);
				MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
			}
		}else{
			showToolTipText("验证码不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_checkcode);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		}
		}else{
			/*
			 * 进行输入框是否为空的判断，并显示相应的提示
			 */
			showToolTipText("帐号不能为空!");
			VibratorManeger.getInstance().vibratorExecute(this);
			ShowErrorViewManager.getInstance().showErrorView(edtt_account);
			MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
		}
	}
}
