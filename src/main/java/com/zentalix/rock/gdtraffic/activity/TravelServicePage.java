/*
 * Travel-services list whose first two rows are fixed map entries and whose later rows are taxi
 * companies, appended when the calltaxiinfo request for the user's city succeeds. All rows live in
 * one list behind one SimpleAdapter: positions 0 and 1 open the gas-station and parking-lot maps,
 * and positions from 2 onward hold CalltaxiinfoResp objects. Opening either map first loads
 * gas-station data and then parking-lot data for the city into DataCache, one request after the
 * other, and only then switches to the chosen map page.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.business.BMapGetGasStationList;
import com.zentalix.rock.gdtraffic.activity.business.BMapGetParkinglotList;
import com.zentalix.rock.gdtraffic.activity.business.ShowCallTaxiInfo;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.GasServices;
import com.zentalix.rock.gdtraffic.services.ParkinglotServices;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.CalltaxiinfoReq;
import com.zentalix.zb.http.vo.CalltaxiinfoResp;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 出行服务: 地图找加油站, 地图找停车场, 其后是当前城市的叫车服务(点击看详情)
 */
public class TravelServicePage extends SuperTopTitleActivity {

	/**
	 * Backing data for the adapter. Each row holds ItemImage, ItemTitle, phone_call, and the
	 * response object under obj.
	 */
	private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_travel_service_page_r);
		super.initConfig("出行服务", true, "", false, "");
		addRow(R.drawable.icon_pump, "地图找加油站", "", null);
		addRow(R.drawable.icon_parking, "地图找停车场", "", null);
		ListView list = (ListView) findViewById(R.id.travel_service_list);
		adapter = new SimpleAdapter(this, rows, R.layout.a_activity_calltaxiinfo_item_r, new String[] { "ItemImage",
				"ItemTitle", "phone_call" }, new int[] { R.id.ItemImage, R.id.ItemTitle, R.id.phone_call });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					initsGasStationAndParkinglot(BMapGetGasStationList.class);
				} else if (position == 1) {
					initsGasStationAndParkinglot(BMapGetParkinglotList.class);
				} else {
					// Hands the tapped company to ShowCallTaxiInfo through the shared DataCache
					// map under key obj, not through the intent.
					DataCache.getInstance().getCurrentCallTaxiInfo().put("obj", rows.get(position).get("obj"));
					IntentUtil.switchIntent(TravelServicePage.this, ShowCallTaxiInfo.class);
				}
			}
		});
		initCallTaxiInfo();
	}

	private void addRow(int image, String title, String phone, CalltaxiinfoResp vo) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ItemImage", image);
		row.put("ItemTitle", title);
		row.put("phone_call", phone);
		// obj is null for the two fixed map rows. It is bound to no view and is only read on
		// click.
		row.put("obj", vo);
		rows.add(row);
	}

	/**
	 * 按登录用户的城市载入加油站和停车场(地图只画DataCache中的), 再打开地图
	 */
	private void initsGasStationAndParkinglot(final Class<?> map) {
		// The city and product are read once and captured, so both nested callbacks use the same
		// values.
		final String city = getApp().getLoginUser().getCity();
		final FindproductlistResp fr = DataCache.getInstance().getDefautFindproductlistResp();
		progressDialog.show();
		new GasServices().getGasStationByCity(city, getApp().getLoginUser(), getApp().getBaseinfo(),
				new MapDataCallBack() {
					@Override
					public void successCallback(Vector gsdatas) {
						// Gas data is stored before the parking-lot request starts. The same
						// product from DataCache is set on both caches.
						DataCache.getInstance().getGasstations().setProduct(fr);
						DataCache.getInstance().getGasstations().setDatas(gsdatas);
						new ParkinglotServices().getPackinglotByCity(city, getApp().getLoginUser(), getApp().getBaseinfo(),
								new MapDataCallBack() {
									@Override
									public void successCallback(Vector pldatas) {
										// The progress dialog is dismissed here only on the final
										// success; a failed status dismisses it through the
										// MapDataCallBack handlers instead.
										dismissProgressDialog();
										DataCache.getInstance().getParkinglots().setProduct(fr);
										DataCache.getInstance().getParkinglots().setDatas(pldatas);
										IntentUtil.switchIntent(TravelServicePage.this, map);
									}
								});
					}
				});
	}

	/**
	 * 载入失败时提示, 与请求失败的其他页面相同
	 */
	private abstract class MapDataCallBack implements ServicesCallBack {
		@Override
		public void shandleXmlNot200(int status) {
			// Delegates to SuperActivity, so the progress dialog shown before loading is dismissed
			// before the alert appears.
			handleXmlNot200(status);
		}

		@Override
		public void shandleHttpNot200(int status) {
			handleHttpNot200(status);
		}
	}

	private void initCallTaxiInfo() {
		CalltaxiinfoReq vo = new CalltaxiinfoReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setCity(getApp().getLoginUser().getCity());
		progressDialog.show();
		// This activity is passed as the status handler, so failed statuses reach handleXmlNot200
		// or handleHttpNot200.
		new ReqService(vo, HttpCmd.calltaxiinfo.getValue(), this, progressDialog)
				.setOnCallBackListener(new ReqService.CallBackListener() {
					@Override
					public void onSuccessCallBack(Vector<Resp> datas) {
						for (Resp resp : datas) {
							CalltaxiinfoResp taxi = (CalltaxiinfoResp) resp;
							// Each response appends a row after the fixed two; with three
							// companies, for example, rows 2 to 4 hold them.
							addRow(R.drawable.icon_texi, taxi.getCompanyname(), taxi.getPhone(), taxi);
						}
						// Needed because rows is changed in place; the list shows the added rows
						// only after this notification.
						adapter.notifyDataSetChanged();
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
