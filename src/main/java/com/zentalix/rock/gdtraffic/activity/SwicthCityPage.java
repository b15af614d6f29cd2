/*
 * Lets the user pick a city from a static list and then reloads that city's data into the shared
 * DataCache. A tap on a row picks the matching product and asks for confirmation. When opened from
 * ConfigPage it then only stores the per-user default city. Otherwise it runs a chain of four
 * requests for product groups, devices, gas stations and parking lots, each started from the
 * previous one's success callback. Only when the last succeeds are the current product, the user's
 * city and its id updated, saved to settings, and the activity finished. A failure at any link
 * dismisses the progress dialog and stops there.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.DeviceServices;
import com.zentalix.rock.gdtraffic.services.GasServices;
import com.zentalix.rock.gdtraffic.services.ParkinglotServices;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.subview.CornerListView;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SwicthCityPage extends SuperTopTitleActivity {

	/***
	 * 显示当前城市
	 * 
	 */
	TextView curCityTV;
	/***
	 * 开通服务城市的列表
	 */
	CornerListView cityListView;
	/***
	 * 跳转的来源activity
	 */
	private String from = "";
	/**
	 * Product picked by the last row tap; read again when the final request succeeds.
	 */
	FindproductlistResp curfr;
	String productCode = "";
	/***
	 * 切换前的城市名
	 */
	String startCity;
	/***
	 * 切换后的城市名
	 */
	public static String endCity;
	/***
	 * 当前用户所在城市的名称
	 */
	private String curCityName;
	/***
	 * 当前用户所在城市的编码
	 */
	private String curCityId;
	/**
	 * Replaced with DataCache's list in initData and indexed by row position.
	 */
	private List<FindproductlistResp> products = new ArrayList<FindproductlistResp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_swicth_city_page_l);
		super.initConfig("城市选择", true, "", false, "");
		Bundle bundle = getIntent().getExtras();
		// The caller must supply extras with a "from" value; it is compared with class names to
		// choose the dialog wording and whether data is reloaded.
		from = bundle.getString("from");
		this.curCityTV = (TextView) this.findViewById(R.id.cur_city);
		this.cityListView = (CornerListView) this.findViewById(R.id.city_list);
		initData();

	}

	private void initData() {
		startCity = DataCache.getInstance().getCurrentFindproductlistResp().getCity();
		// Falls back to the default product's city when the current product has no city set.
		if (startCity == null || startCity.equalsIgnoreCase("")) {
			startCity = DataCache.getInstance().getDefautFindproductlistResp()
					.getCity();
		}

		curCityName = getApp().getLoginUser().getCity();
		this.curCityTV.setText(curCityName + "市");
		products = DataCache.getInstance().getProducts();
		// Rows show the city_name value of each map in AppStaticData.cityNameList, while taps
		// index products, so both lists must be in the same order.
		SimpleAdapter adapter = new SimpleAdapter(this,
				AppStaticData.cityNameList,
				R.layout.a_activity_swicth_city_item_l,
				new String[] { "city_name" }, new int[] { R.id.city_name });
		cityListView.setAdapter(adapter);

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position is the row index: tapping the third row picks products.get(2).
				curfr = products.get(position);
				endCity = curfr.getCity();

				DialogInterface.OnClickListener onclic = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						progressDialog.setMessage("正在检查数据更新……");
						progressDialog.show();
						// Ten seconds later this thread posts message 4386 to myHandler, whatever
						// the outcome of the requests below.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(10 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = 4386;
								myHandler.sendMessage(msg);
							}
						}).start();

						FindproductlistResp cruuentP = DataCache.getInstance()
								.getCurrentFindproductlistResp();
						// Picking the product already in use ends here without any request.
						if (curfr.equals(cruuentP)) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							showToolTipText("当前数据即为该城市数据，无需更改！");// 如果相等，无需更改数据
							return;
						}
						// From ConfigPage only the per-user default city key is written and
						// nothing is fetched; HomeMapPage is then started with CLEAR_TOP, which
						// closes activities stacked above an existing instance.
						if (from.equalsIgnoreCase(ConfigPage.class.getName())) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							settings
									.edit()
									.putString(
											"DEFULT_CIYT_"
													+ getApp().getLoginUser()
															.getUsername(),
											endCity).commit();
							curCityName = endCity;
							// Set to false here, unlike the true set after a full reload.
							AppStaticData.isChangeCity = false;
							Bundle bundle = new Bundle();
							bundle.putString("from",
									SwicthCityPage.class.getName());
							Intent intent = new Intent(SwicthCityPage.this,
									HomeMapPage.class);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							return;
						}
						initsGroup(curfr);
					}
				};
				// Both branches use the same listener; only the dialog wording differs by caller.
				if (from.equalsIgnoreCase(HomePage.class.getName())
						|| from.equalsIgnoreCase(ConfigPage.class.getName())) {
					showConfirmDialog("设置默认城市", "设置默认城市为("
							+ endCity + "市),请重新加载相应数据.",
							onclic);
				} else {
					showConfirmDialog("设置数据所属城市", "设置当前数据所属城市为("
							+ SwicthCityPage.endCity + "市),请重新加载相应数据.",
							onclic);
				}


			}
		});

	}

	/**
	 * First link of the chain: fetches the product's groups, stores them with fr in DataCache,
	 * then continues with initsDevice. An XML error code is passed to handleXmlNot200, and an HTTP
	 * error dismisses the dialog and shows a toast.
	 */
	public void initsGroup(final FindproductlistResp fr) {
		User user = getApp().getLoginUser();
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		String productCode = fr.getCode();
		DeviceServices ds = new DeviceServices();
		ds.setContext(SwicthCityPage.this);
		ds.getProductGroupList(productCode, user, baseinfo,
				new ServicesCallBack() {

					public void successCallback(Vector groups) {
						DataCache.getInstance().getGroups().setDatas(groups);
						DataCache.getInstance().getGroups().setProduct(fr);
						initsDevice(fr);
					}

					@Override
					public void shandleXmlNot200(int xmlcode) {
						handleXmlNot200(xmlcode);
						Log.d("my_tag", "http---200,xml---!200！");

					}

					@Override
					public void shandleHttpNot200(int httpcode) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToolTipText("更新数据失败，请检查网络畅通性！0");
						Log.d("my_tag", "http---!200,xml---!200！");

					}
				});
	}

	/**
	 * Second link: stores the device list with fr and moves on to gas stations; either failure
	 * dismisses the dialog and ends the chain.
	 */
	private void initsDevice(final FindproductlistResp fr) {

		User user = getApp().getLoginUser();
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		String productCode = fr.getCode();
		DeviceServices ds = new DeviceServices();
		ds.getProductDeviceList(productCode, user, baseinfo,
				new ServicesCallBack() {

					public void successCallback(Vector datas) {
						DataCache.getInstance().getDevices().setProduct(fr);
						DataCache.getInstance().getDevices().setDatas(datas);
						initsGasStation(fr);
					}

					@Override
					public void shandleXmlNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.d("my_tag", "http---200,xml---!200！");

					}

					@Override
					public void shandleHttpNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToolTipText("更新数据失败，请检查网络畅通性！1");
						Log.d("my_tag", "http---!200,xml---!200！");

					}
				});
	}



	/**
	 * Third link: queries by endCity rather than by product code, so it relies on endCity having
	 * been set by the row tap.
	 */
	private void initsGasStation(final FindproductlistResp fr) {

		User user = getApp().getLoginUser();
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		GasServices gs = new GasServices();
		gs.getGasStationByCity(endCity, user, baseinfo,
				new ServicesCallBack() {

					public void successCallback(Vector gsdatas) {
						DataCache
								.getInstance()
								.getGasstations()
								.setProduct(
										fr);
						DataCache.getInstance().getGasstations()
								.setDatas(gsdatas);
						initsParkinglot(fr);
					}

					@Override
					public void shandleXmlNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.d("my_tag", "http---200,xml---!200！");

					}

					@Override
					public void shandleHttpNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToolTipText("更新数据失败，请检查网络畅通性！2");
						Log.d("my_tag", "http---!200,xml---!200！");

					}
				});
	}

	/**
	 * Last link; only its success commits the switch and closes the page.
	 */
	private void initsParkinglot(final FindproductlistResp fr) {

		User user = getApp().getLoginUser();
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		ParkinglotServices ps = new ParkinglotServices();
		ps.getPackinglotByCity(endCity, user, baseinfo,
				new ServicesCallBack() {

					public void successCallback(Vector pldatas) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						DataCache.getInstance().getParkinglots()
								.setProduct(fr);
						DataCache.getInstance().getParkinglots()
								.setDatas(pldatas);

						// fr is the curfr passed to initsGroup, so this makes the tapped product
						// current.
						DataCache.getInstance().setCurrentFindproductlistResp(
								curfr);

						curCityName = endCity;
						getApp().getLoginUser().setCity(curCityName);

						// initCityID looks up curCityName, so the name must be updated first.
						initCityID();
						AppStaticData.isChangeCity = true;
						// Persists both the new name and the id just looked up.
						settings.edit()
								.putString("USER_CITY", curCityName)
								.putString("USER_CITY_ID", curCityId)
								.commit();
						//以resultcode==0返回原activity
						Intent intent = getIntent();
						// The launching intent is handed back as the result data.
						setResult(RESULT_CANCELED,intent);
						finish();
					}

					@Override
					public void shandleXmlNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.d("my_tag", "http---200,xml---!200！");

					}

					@Override
					public void shandleHttpNot200(int code) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToolTipText("更新数据失败，请检查网络畅通性！3");
						Log.d("my_tag", "http---!200,xml---!200！");

					}
				});
	}


	//根据当前城市名查找城市编号
	private void initCityID() {
		// Walks key/string pairs in the resource. Each "key" text is a city name and the "string"
		// after it is that city's id, and the walk stops at the first match. With no match,
		// curCityId takes the default id, and parse errors are ignored.
		XmlResourceParser xrp = this.getResources().getXml(
				com.zentalix.rock.view.R.menu.menu_login);
		try {
			String tempCityName = "";
			// For example, with pairs (A, 1) and (B, 2) and curCityName B: the first string tag
			// sees tempCityName A and is skipped, the next key sets B, and the string after it
			// yields 2 and breaks.
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String tagName = xrp.getName();
					if (tagName.equals("key")) {
						tempCityName = xrp.nextText();
					} else if (tagName.equals("string")) {
						if (tempCityName.equals(this.curCityName)) {
							this.curCityId = xrp.nextText();
							break;
						}
					}
				}
				xrp.next();
			}
			// Reached only without an exception; after a match tempCityName equals curCityName, so
			// the default id is not applied.
			if (!tempCityName.equals(this.curCityName)) {
				this.curCityId = "101280401";
			}
		} catch (Exception e) {
		} finally {
			// The parser is closed on every path, including after the break and after a swallowed
			// exception.
			xrp.close();
		}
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
