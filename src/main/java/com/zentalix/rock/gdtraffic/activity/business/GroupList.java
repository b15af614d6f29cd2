/*
 * Lists the current product's video groups, each expandable to the cameras whose group id matches,
 * and opens the player for a tapped camera. onCreate reloads the cache if needed, sets the title,
 * builds the lists and attaches the child click listener, in that order. initGroupList joins the
 * group and device lists from DataCache into two parallel public lists, which the adapter and the
 * listener index by position. A tapped camera is stored in DataCache as the current play device
 * before NewEnadlePtzAndPlayDevice starts. Returning from the city page with RESULT_CANCELED
 * rebuilds the title and the lists.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.SwicthCityPage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 视频分组列表: 当前产品的分组, 每组下为分组号相同的摄像头
 */
public class GroupList extends SuperTopTitleActivity {

	/**
	 * Groups in data order; entry i pairs with entry i of deviceGroupList.
	 */
	public List<GrouplistResp> groups = new ArrayList<GrouplistResp>();
	/**
	 * Cameras of each group in device data order. A group with no matching device gets an empty
	 * list and is still shown.
	 */
	public List<List<DevicelistResp>> deviceGroupList = new ArrayList<List<DevicelistResp>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(getClass(), "****************onCreate()****************");
		setContentView(R.layout.a_activity_group_list_page_r);
		resetBaseinfo();
		initDatas();
		initGroupList();
		initsGroupsListener();
	}

	/**
	 * With a current product in DataCache, the title is the product name plus the video list
	 * suffix; otherwise it is the plain title, and the right button background differs between the
	 * two cases. The login user's city with 市 appended goes to resetTitile, so getLoginUser() must
	 * not be null.
	 */
	public void initDatas() {
		FindproductlistResp currentProduct = DataCache.getInstance().getCurrentFindproductlistResp();
		if (currentProduct != null) {
			super.initConfig(currentProduct.getName() + "视频列表", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);
		} else {
			super.initConfig("视频列表", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_list_handle);
		}
		top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_xl_down_blue, 0);
		resetTitile(getApp().getLoginUser().getCity() + "市");
	}

	/**
	 * When the application has no baseinfo, the cache is reloaded from file and HttpServices is
	 * restarted. Exceptions are only printed, so the page continues with whatever DataCache holds.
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
		ExpandableListView expandListView = (ExpandableListView) findViewById(R.id.group_list_expandableListView);
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// 选中的摄像头经DataCache传给播放页
				DataCache.getInstance().setCurrentPalyDevice(deviceGroupList.get(groupPosition).get(childPosition));
				IntentUtil.switchIntent(GroupList.this, NewEnadlePtzAndPlayDevice.class);
				return false;
			}
		});
	}

	/**
	 * Joins groups to devices by comparing each group's id with each device's groupid using
	 * equals. The cost is groups times devices, and a device is listed under every group with an
	 * equal id. Example: groups g1, g2 and devices d1(g1), d2(g2), d3(g1) give g1 with d1, d3 and
	 * g2 with d2. A device whose groupid matches no group is not shown. Without a product city it
	 * only shows a tooltip and returns, keeping the earlier lists.
	 */
	public void initGroupList() {
		FindproductlistResp product = DataCache.getInstance().getGroups().getProduct();
		if (product == null || product.getCity() == null) {
			showToolTipText("没有获取到城市信息");
			return;
		}
		groups.clear();
		deviceGroupList.clear();
		List datas = DataCache.getInstance().getGroups().getDatas();
		List devices = DataCache.getInstance().getDevices().getDatas();
		// An empty group list only shows the tooltip. The loop then adds nothing, and an adapter
		// with no groups is still set.
		if (datas.isEmpty()) {
			showToolTipText("没有数据");
		}
		for (int i = 0; i < datas.size(); i++) {
			GrouplistResp group = (GrouplistResp) datas.get(i);
			List<DevicelistResp> list = new ArrayList<DevicelistResp>();
			for (int j = 0; j < devices.size(); j++) {
				DevicelistResp vo = (DevicelistResp) devices.get(j);
				if (group.getId().equals(vo.getGroupid())) {
					list.add(vo);
				}
			}
			groups.add(group);
			deviceGroupList.add(list);
		}
		// A new adapter replaces any earlier one each time the lists are rebuilt.
		putGroupListItem();
	}

	public void putGroupListItem() {
		// Ids are positions. getGroup and the group row both show the group's name.
		BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return deviceGroupList.get(groupPosition).get(childPosition).getName();
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return deviceGroupList.get(groupPosition).size();
			}

			// Base row: full width, 80 px high, vertically centred, 60 px left padding, 20 sp
			// black text, used as-is for group rows.
			private TextView getTextView() {
				TextView textView = new TextView(GroupList.this);
				textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setPadding(60, 0, 0, 0);
				textView.setTextSize(20);
				textView.setTextColor(getResources().getColor(R.color.black));
				return textView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				View v = getLayoutInflater().inflate(R.layout.a_activity_group_list_childitem_r, null);
				((ImageView) v.findViewById(R.id.child_image)).setImageResource(R.drawable.icon_camera);
				((TextView) v.findViewById(R.id.child_title)).setText(String.valueOf(getChild(groupPosition, childPosition)));
				return v;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groups.get(groupPosition).getName();
			}

			@Override
			public int getGroupCount() {
				return groups.size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				TextView textView = getTextView();
				textView.setText(groups.get(groupPosition).getName());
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
		((ExpandableListView) findViewById(R.id.group_list_expandableListView)).setAdapter(adapter);
	}

	@Override
	public void topTitleClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", GroupList.class.getName());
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
			initGroupList();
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
