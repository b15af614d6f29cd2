/*
 * Shows the camera devices of the fixed default account zwjtwsy and of the user's own saved
 * account, and opens the play screen for a tapped device. onCreate shows a cancelable progress
 * dialog, then initCurrentGroups sends the default-account request. When the user's account
 * differs from zwjtwsy and test, that reply's handler chains getDevicelistResp for the user's own
 * account. Both replies go through loadItem into the shared deviceDatas list, and
 * putProductListItem builds the adapter. The item click listener reads deviceDatas by position, so
 * the list and the adapter must stay in the same order.
 */
package com.zentalix.rock.gdtraffic.activity.supereyes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.HomePage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.WOSupwerEyes;
import com.zentalix.rock.gdtraffic.subview.MyUrlImageAdapter;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistReq;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HNSupereyeWSYDeviceList extends SuperTopTitleActivity {
	private String sykj_account;// 沃神眼账号
	private String sykj_password;// 沃神眼密码

	/**
	 * One map per device row, in display order. Keys "obj", "ItemTitle", "url", "image_url",
	 * "ipcam_info" and "show_more_info" are filled by loadItem.
	 */
	public List<HashMap<String, Object>> deviceDatas = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info("****************************onCreate****************************");

		setContentView(R.layout.a_activity_device_page_r);
		super.initConfig("我的设备", true, "", true, "");

		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_login_handle);

		progressDialog.setMessage("正在获取数据,请稍候...");
		progressDialog.show();
		progressDialog.setCancelable(true);

		// Loading starts before the click listener is attached. The callbacks run later on the
		// handler, so the listener is always in place before any rows appear.
		initCurrentGroups();
		addProductListListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		info("****************************onPause****************************");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		info("****************************onPause****************************");
	}

	@Override
	protected void onStop() {
		super.onStop();
		info("****************************onStop****************************");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		info("****************************onDestroy****************************");
	}

	/**
	 * 下载初始化所有的数据设备列表数据
	 */
	public void initCurrentGroups() {
		// With no saved account, the user is sent to the account screen and no request is made.
		if (settings.getString("SYKJ_ACCOUNT", "").equals("")) {
			showToolTipText("请选设置神眼看家登陆信息.");
			IntentUtil.switchIntent(this, HNSupereyeWSYacount.class, true);// 指定跳转
		} else {
			sykj_account = settings.getString("SYKJ_ACCOUNT", "zwjtwsy");
			sykj_password = settings.getString("SYKJ_PASSWORD", "YOUR_WSY_PASSWORD");

			// 先加载默认账号下的设备
			WOSupwerEyes.getDevicelistResp("zwjtwsy", "YOUR_WSY_PASSWORD", getResources().getString(R.string.wsy_url),
					new MessageHandler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							Vector<Resp> datas = this.getDatas();
							// This handler checks only whether data came back, not the HTTP or XML
							// status. A failed request is therefore treated the same as an empty
							// device list.
							if (null == datas || datas.isEmpty()) {
								// 默认账号下没有设备时仍加载用户自己账号下的设备
								if ("zwjtwsy".equalsIgnoreCase(sykj_account) || "test".equalsIgnoreCase(sykj_account)) {
									showToolTipText("没有数据,或者您的沃神眼帐号设置不正确.请重新设置");
								} else {
									getDevicelistResp(sykj_account, sykj_password, getResources().getString(R.string.wsy_url));
								}
							} else {
								// Only this path clears the list. The follow-up request in
								// getDevicelistResp appends, so the default devices come first and
								// the user's devices after them.
								deviceDatas.clear();

								Log.d("my_tag", "HNSupereyeWSYDeviceList---getDatas---" + datas.size());
								for (int i = 0; i < datas.size(); i++) {
									DevicelistResp vo = (DevicelistResp) this.getDatas().get(i);
									// Only devices from the default account are tagged "FUHO".
									// Devices loaded in getDevicelistResp keep whatever type the
									// response gave them.
									vo.setType("FUHO");
									loadItem(vo);
								}
								// 显示出来
								if ("zwjtwsy".equalsIgnoreCase(sykj_account) || "test".equalsIgnoreCase(sykj_account)) {
									putProductListItem();
								} else {
									getDevicelistResp(sykj_account, sykj_password, getResources().getString(
											R.string.wsy_url));
								}

							}

						}
					});
		}
	}

	/**
	 * Builds a devicelist task carrying the logged-in user's token plus the given credentials. It
	 * then enqueues the task on the shared HttpServices queue. The reply handler appends each
	 * returned device to deviceDatas and rebuilds the list. Non-200 HTTP or XML statuses go to the
	 * base class's error handlers.
	 */
	private void getDevicelistResp(String username, String password, String accessUrl) {
		MessageHandler messageHandler = new MessageHandler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Two levels of status: the HTTP status of the transport first, then the status
				// reported inside the XML body. Data is read only when both are 200.
				switch (getHttpRespStatus()) {
				case 200:
					// 成功
					switch (getXmlRespStatus()) {
					case 200:
						Vector<Resp> datas = this.getDatas();
						if (null == datas || datas.isEmpty()) {
							showToolTipText("没有数据,或者您的沃神眼帐号设置不正确.请重新设置");
						} else {
							Log.d("my_tag", "HNSupereyeWSYDeviceList---getDatas---" + datas.size());
							for (int i = 0; i < datas.size(); i++) {
								DevicelistResp vo = (DevicelistResp) this.getDatas().get(i);
								loadItem(vo);
							}
							// 显示出来
							putProductListItem();
						}
						break;
					default:
						handleXmlNot200(getXmlRespStatus());
					}
					break;
				default:
					handleHttpNot200(getHttpRespStatus());
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.devicelist.getValue());

		DevicelistReq vo = new DevicelistReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(accessUrl);
		// The account name is sent in the opcode field of the request.
		vo.setOpcode(username);
		vo.setPassword(password);

		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);

		// 添加任务进执行队列
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * This method converts the DevicelistResp vo into a list item map and adds
	 * it to deviceDatas
	 */
	public void loadItem(DevicelistResp vo) {
		Log.d("my_tag", "---HNSupereyeWSYDeviceList---" + vo.getName() + "-" + vo.getType() + "-" + vo.getCh() + "-"
				+ vo.getDevice_username() + "-" + vo.getEncode_type() + vo.getUrl());

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("obj", vo);
		map.put("ItemTitle", vo.getName());
		map.put("url", vo.getUrl());
		map.put("image_url", vo.getImgurl());

		// The label falls back to the device id when the name is null or empty. For example, name
		// "" with id "A12" gives "A12".
		String ipcam_info = vo.getName();
		if (null == ipcam_info || ipcam_info.equals("")) {
			ipcam_info = vo.getId();
		}

		// A seqid of "-1" marks a demo device, whose label gets the "(演示)" suffix. For example,
		// name "Gate" gives "Gate(演示)". Any other seqid, including null, leaves the label
		// unchanged.
		if ("-1".equals(vo.getSeqid())) {
			map.put("ipcam_info", ipcam_info + "(演示)");
		} else {
			map.put("ipcam_info", ipcam_info);
		}

		map.put("show_more_info", vo.getSeqid());
		deviceDatas.add(map);
	}

	private void putProductListItem() {
		// A new adapter is built on each call over the same deviceDatas list. Only "ItemTitle" is
		// bound to the child_title view.
		MyUrlImageAdapter adapter = new MyUrlImageAdapter(this, deviceDatas,// 数据源
				R.layout.a_activity_wsy_list_childitem_r,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemTitle" },
				// ListItem的XML文件里面的TextView ID
				new int[] { R.id.child_title });
		ListView a_list_view = (ListView) findViewById(R.id.device_list);
		a_list_view.setAdapter(adapter);
	}

	public void addProductListListener() {
		ListView a_list = (ListView) findViewById(R.id.device_list);
		a_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into deviceDatas. This depends on the
				// adapter showing that same list in the same order.
				HashMap<String, Object> item = deviceDatas.get(position);

				// The chosen device is handed to the play screen through the DataCache singleton,
				// not through the Bundle. The Bundle carries only the "from" class name.
				DataCache.getInstance().setCurrentPalyDevice((DevicelistResp) item.get("obj"));

				Bundle b = new Bundle();
				b.putString("from", HNSupereyeWSYDeviceList.class.getName());
				try {
					IntentUtil.switchIntent(HNSupereyeWSYDeviceList.this, WSYPtzAndPlayDevice.class, b);
				} catch (Exception e) {
					info("intent.putExtras(bundle) : " + e.getMessage());

					e.printStackTrace();
				}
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
		// 切換登陆用户
		showConfirmDialog("切换沃神眼用户", "你确定要切换沃神眼用户吗?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Bundle b = new Bundle();
				b.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HNSupereyeWSYDeviceList.this, HNSupereyeWSYacount.class, b);
				HNSupereyeWSYDeviceList.this.finish();
			}
		});
	}
}
