/*
 * Shows the gas stations cached in DataCache as an expandable list grouped by area, and opens the
 * detail page for a tapped station. onCreate runs resetBaseinfo, initDatas, initGroupList and
 * initsGroupsListener in that order, so the cache can be reloaded before anything reads it.
 * initGroupList fills two parallel public lists, and putGroupListItem builds an adapter that reads
 * them by index. A tapped child is stored in DataCache as the current gas station before
 * ShowGasstationInfo starts. Returning from the city switch page with RESULT_CANCELED repeats the
 * reload, title and list steps.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.SwicthCityPage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetgasstationResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 加油站列表页面: 按区域分组, 组名为去掉首尾空格的区域名, 按首次出现的顺序
 */
public class GetGasStationList extends SuperTopTitleActivity {

	/**
	 * Group names in first-seen order. Index g here matches index g in gasGroupList, and
	 * initGroupList clears and refills both lists together.
	 */
	public List<String> gasGroupNames = new ArrayList<String>();
	/**
	 * Stations of each group in data order. The adapter and the child click listener index it by
	 * group position, then child position.
	 */
	public List<List<GetgasstationResp>> gasGroupList = new ArrayList<List<GetgasstationResp>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(getClass(), "****************onCreate()****************");
		setContentView(R.layout.a_activity_getgasstation_list_page_r);
		resetBaseinfo();
		initDatas();
		// The station list is read only after resetBaseinfo has had the chance to reload DataCache
		// from file.
		initGroupList(DataCache.getInstance().getGasstations().getDatas());
		initsGroupsListener();
	}

	/**
	 * With a current product in DataCache, the title is that product's name plus the list suffix;
	 * otherwise it is the plain title, and the right button's background differs between the two
	 * cases. The login user's city with 市 appended is then passed to resetTitile, so
	 * getLoginUser() must not be null here.
	 */
	public void initDatas() {
		FindproductlistResp currentProduct = DataCache.getInstance().getCurrentFindproductlistResp();
		if (currentProduct != null) {
			super.initConfig(currentProduct.getName() + "加油站列表", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);
		} else {
			super.initConfig("加油站列表", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_list_handle);
		}
		top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_xl_down_blue, 0);
		resetTitile(getApp().getLoginUser().getCity() + "市");
	}

	/**
	 * When the application has no baseinfo, the cache is reloaded from file and HttpServices is
	 * restarted. Any exception there is only printed, so the page carries on with whatever
	 * DataCache holds.
	 */
	private void resetBaseinfo() {
		LogUtil.info(getClass(), DataCache.getInstance().print());
		if (getApp().getBaseinfo() == null) {
			LogUtil.info(getClass(), "s重新设置BESEINFO");
			try {
				DataCache.readFromFile();
				HttpServices.getInstance().startServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.info(getClass(), "s2:" + DataCache.getInstance().print());
		} else {
			LogUtil.info(getClass(), "s未重新设置BESEINFO");
		}
	}

	/** 初使化监听事件 */
	public void initsGroupsListener() {
		ExpandableListView expandListView = (ExpandableListView) findViewById(R.id.my_gas_list);
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// 选中的加油站经DataCache传给详情页
				DataCache.getInstance().setCurrentGasstationResp(gasGroupList.get(groupPosition).get(childPosition));
				IntentUtil.switchIntent(GetGasStationList.this, ShowGasstationInfo.class);
				return false;
			}
		});
	}

	/**
	 * Groups datas by trimmed area, with a null area counting as "". Example: areas " A", "B",
	 * null, "A " give groups A (stations 1 and 4), B (station 2) and "" (station 3). Without a
	 * product city it only shows a tooltip and returns, leaving the previous lists and adapter in
	 * place. A null or empty list clears the groups and still installs an adapter with no groups.
	 */
	public void initGroupList(List datas) {
		FindproductlistResp product = DataCache.getInstance().getGasstations().getProduct();
		if (product == null || product.getCity() == null) {
			showToolTipText("没有获取到城市信息");
			return;
		}
		gasGroupNames.clear();
		gasGroupList.clear();
		if (datas == null || datas.isEmpty()) {
			showToolTipText("没有数据");
		} else {
			for (int i = 0; i < datas.size(); i++) {
				GetgasstationResp vo = (GetgasstationResp) datas.get(i);
				String area = vo.getArea() == null ? "" : vo.getArea().trim();
				int g = gasGroupNames.indexOf(area);
				if (g < 0) {
					gasGroupNames.add(area);
					gasGroupList.add(new ArrayList<GetgasstationResp>());
					// A new group is appended last, so g becomes its index in both lists.
					g = gasGroupNames.size() - 1;
				}
				gasGroupList.get(g).add(vo);
			}
		}
		// A fresh adapter is set on every call, so a rebuild after a city change replaces the old
		// one.
		putGroupListItem();
	}

	public void putGroupListItem() {
		// Reads gasGroupNames and gasGroupList live; group and child ids are simply their
		// positions.
		BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return gasGroupList.get(groupPosition).get(childPosition).getName();
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return gasGroupList.get(groupPosition).size();
			}

			// Base row: full width, 80 px high, vertically centred, 60 px left padding, 20 sp
			// black text. Group rows use it unchanged and child rows adjust it.
			private TextView getTextView() {
				TextView textView = new TextView(GetGasStationList.this);
				textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setPadding(60, 0, 0, 0);
				textView.setTextSize(20);
				textView.setTextColor(getResources().getColor(R.color.black));
				return textView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				TextView textView = getTextView();
				textView.setPadding(20, 0, 0, 0);
				textView.setTextSize(18);
				textView.setBackgroundResource(R.drawable.bg_list2);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pump, 0, 0, 0);
				textView.setText(String.valueOf(getChild(groupPosition, childPosition)));
				return textView;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return gasGroupNames.get(groupPosition);
			}

			@Override
			public int getGroupCount() {
				return gasGroupNames.size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				TextView textView = getTextView();
				textView.setText(gasGroupNames.get(groupPosition));
				return textView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
		((ExpandableListView) findViewById(R.id.my_gas_list)).setAdapter(adapter);
	}

	@Override
	public void topTitleClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", GetGasStationList.class.getName());
		Intent intent = new Intent(this, SwicthCityPage.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 城市页以RESULT_CANCELED(0)结束时重建页面
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			resetBaseinfo();
			initDatas();
			initGroupList(DataCache.getInstance().getGasstations().getDatas());
		}
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		finish();
	}
}
