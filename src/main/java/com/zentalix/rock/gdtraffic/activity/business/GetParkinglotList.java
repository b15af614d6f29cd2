/*
 * Shows the cached parking lots grouped by area in an expandable list, with one group per distinct
 * area and the lots of that area as its children. On creation the DataCache is reloaded if the
 * app's base info is missing, the title is set, and the groups are built from the cached lot list.
 * Building collects the area names first, then fills each group's children by setting the cached
 * current group name and filtering on it, and finally attaches a new adapter over the finished
 * list. Tapping a child stores that lot in DataCache and opens the detail page. Tapping the title
 * opens the city switcher, and a cancelled return rebuilds the whole page.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.SwicthCityPage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetparkinglotResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 停车场列表页面
 */
public class GetParkinglotList extends SuperTopTitleActivity {

	/**
	 * Each entry is one group map holding "ItemTitle" (the area) and "parkinglot_list" (its child
	 * maps). The adapter and both click listeners index into this list by group position at the
	 * time they are called.
	 */
	public List<HashMap<String, Object>> parkinglotGroupList = new ArrayList<HashMap<String,Object>>(); 	
	/**
	 * Distinct trimmed area names in first-appearance order; initGroupNameList rebuilds this list
	 * from scratch.
	 */
	public List<String> parkinglotGroupNames = new ArrayList<String>(); 
	/**
	 * Output of initCurrentParkinglotList, which allocates a new list on each call, so each group
	 * map keeps its own list object.
	 */
	public List<HashMap<String,Object>> parkinglotListDatas;

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		LogUtil.info(getClass(),"****************onCreate()****************");
		setContentView(R.layout.a_activity_group_list_page_r);

		// Runs before initDatas and the getParkinglots call because it may reload DataCache from
		// file.
		resetBaseinfo();
		initDatas();
		// A raw List whose elements are cast to GetparkinglotResp one at a time further down.
		List  datas = DataCache.getInstance().getParkinglots().getDatas();
		initGroupNameList(datas);
		// The listeners read parkinglotGroupList when a click happens, so they always see the
		// latest rebuild.
		initsGroupsListener();
	}

	public void initDatas() {
		// With a current product the title is prefixed with its name and the right button gets the
		// map drawable; otherwise a plain title and the list drawable are used. In both cases the
		// right button only finishes the page.
		FindproductlistResp  currentProduct = DataCache.getInstance().getCurrentFindproductlistResp();
		if (currentProduct != null) {
			//标题定义
			super.initConfig(currentProduct.getName()+"停车场列表", true, "", true, "");
			//地图打开
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);
		}else {
			super.initConfig("停车场列表", true, "", true, "");
			top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_list_handle);
		}

		//得到真正的城市
		top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.nav_xl_down_blue, 0);
		// The city is shown with "市" appended; a null city would read "null市" through string
		// concatenation.
		String tempCity = getApp().getLoginUser().getCity();
		resetTitile(tempCity+"市");
	}

	private void resetBaseinfo() {
		LogUtil.info(getClass(),DataCache.getInstance().print()); 
		// The cache is reloaded and HttpServices started only when base info is null; any
		// exception is printed and the page carries on with whatever the cache holds.
		if (getApp().getBaseinfo() == null) {
			LogUtil.info(getClass(),"s重新设置BESEINFO"); 
			try {
				DataCache.getInstance();
				DataCache.readFromFile();
				HttpServices.getInstance().startServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.info(getClass(),"s2:"+DataCache.getInstance().print());
		}else {
			LogUtil.info(getClass(),"s未重新设置BESEINFO");
		}
	}

	/**初使化监听事件*/
	public void initsGroupsListener(){
		ExpandableListView expandListView =  (ExpandableListView) findViewById(R.id.group_list_expandableListView);
		//展开
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {	
				// groupPosition matches this list's order because getGroup reads the same list.
				HashMap<String,Object> item = parkinglotGroupList.get(groupPosition);
				String groupName = (String) item.get("ItemTitle");

				LogUtil.info(getClass(),item.get("ItemTitle").toString());
				DataCache.getInstance().setCurrentParkinglotGroupName(groupName);
				// Returning false lets the view expand or collapse the group as usual.
				return false;
			}
		});
		//二级列表
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				HashMap<String,Object> item = parkinglotGroupList.get(groupPosition);
				// The children are taken from the group map rather than from the field, which
				// after a rebuild holds the last group's list; this assignment also repoints the
				// field.
				parkinglotListDatas = (List<HashMap<String,Object>>) item.get("parkinglot_list");
				HashMap<String,Object> parkinglotListItem = parkinglotListDatas.get(childPosition);
				// "obj" holds the GetparkinglotResp stored by loadParkinglotListItem, and it must
				// be cached before the detail page is opened.
				DataCache.getInstance().setCurrentParkinglotResp((GetparkinglotResp) parkinglotListItem.get("obj"));
				IntentUtil.switchIntent(GetParkinglotList.this,ShowParkinglotInfo.class);
				return false;
			}
		});	
	}

	public void initGroupNameList(List datas){

		FindproductlistResp product = DataCache.getInstance().getGroups().getProduct();
		// Without a product city no groups are built and no adapter is attached, since
		// putGroupListItem is reached only through initCurrentGroupList.
		if (product != null && product.getCity() != null ) {
			// Clearing first keeps a rebuild from onActivityResult from carrying old names
			// forward.
			parkinglotGroupNames.clear();

			if (datas != null && !datas.isEmpty()) {
				GetparkinglotResp firstVo = (GetparkinglotResp) datas.get(0);
				// The first area is added first and the loop's contains check then skips it.
				// Groups follow the order of first appearance: areas A, B, A, C give groups A, B,
				// C.
				loadGroupNameItem(firstVo);	
				for ( int i = 0; i < datas.size(); i++ ) {
					GetparkinglotResp vo = (GetparkinglotResp) datas.get(i);
					loadGroupNameItem(vo);	
				}
			}else {
				// An empty list still falls through to initCurrentGroupList, which attaches an
				// adapter with zero groups.
				showToolTipText("没有数据");
			}


			initCurrentGroupList();
		}else {
			showToolTipText("没有获取到城市信息");
		}
	}

	public void loadGroupNameItem(GetparkinglotResp vo){
		// A null area becomes "" and the area is trimmed, as the children are before they are
		// matched to a group. This dedupe then compares exact strings.
		String area = (vo.getArea()==null)?"":vo.getArea().trim();
		if(parkinglotGroupNames.contains(area) == false){
			parkinglotGroupNames.add(area);	
		}
	}

	public void initCurrentGroupList(){

		// Removing the list from itself empties it before the rebuild.
		parkinglotGroupList.removeAll(parkinglotGroupList);
		// Example: areas "A", " b", "A" give names ["A", "b"]; group "A" then gets lots one and
		// three, and group "b" gets lot two.
		for (int i = 0; i < parkinglotGroupNames.size(); i++) {
			String curGroupName =  parkinglotGroupNames.get(i).toString();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", curGroupName);
			// initCurrentParkinglotList filters by the cached current group name, so the name must
			// be set before the call. Once the loop ends, the cache holds the last group's name.
			DataCache.getInstance().setCurrentParkinglotGroupName(curGroupName);
			initCurrentParkinglotList();
			// This is the list just allocated for this group, so the next call cannot overwrite
			// it.
			map.put("parkinglot_list",parkinglotListDatas);
			parkinglotGroupList.add(map);
		}	
		// The adapter is attached only after every group has its children.
		putGroupListItem();
	}
	public void putGroupListItem(){
		// Every method reads parkinglotGroupList live instead of keeping a copy.
		ExpandableListAdapter adapter = new ExpandableListAdapter() {

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				List<HashMap<String,Object>> curParkinglotList = (List<HashMap<String,Object>>) parkinglotGroupList.
						get(groupPosition).get("parkinglot_list");
				// A child's label is the lot's name, stored under "ItemTitle" by
				// loadParkinglotListItem.
				return  curParkinglotList.get(childPosition).get("ItemTitle");
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				List<HashMap<String,Object>> curParkinglotList = (List<HashMap<String,Object>>) parkinglotGroupList.get(groupPosition).get("parkinglot_list");
				return curParkinglotList.size();
			}

			// Gives the base row style: 80 px high, left and vertically centred, 60 px left
			// padding, black size-20 text. Child rows then override the padding and size and add a
			// background and an icon.
			private TextView getTextView() {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 80);
				TextView textView = new TextView(GetParkinglotList.this);
				textView.setLayoutParams(lp);
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setPadding(60, 0, 0, 0);
				textView.setTextSize(20);
				textView.setTextColor(getResources().getColor(R.color.black));
				return textView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				// convertView is not reused; every call builds a new TextView.
				TextView textView = getTextView();
				textView.setPadding(20, 0, 0, 0);
				textView.setTextSize(18);
				textView.setBackgroundResource(R.drawable.bg_list2);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_parking, 0, 0, 0);
				textView.setText(getChild(groupPosition, childPosition).toString());
				return textView;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return parkinglotGroupList.get(groupPosition).get("ItemTitle");
			}

			@Override
			public int getGroupCount() {
				return parkinglotGroupList.size();

			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				LinearLayout ll = new LinearLayout(GetParkinglotList.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView textView = getTextView();
				textView.setText(getGroup(groupPosition).toString());
				ll.addView(textView);
				return ll;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;			
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			// Observers are not kept, so a rebuild replaces the whole adapter through
			// putGroupListItem.
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEmpty() {
				// Reports non-empty even when there are zero groups.
				return false;
			}

			@Override
			public void onGroupCollapsed(int groupPosition) {
			}

			@Override
			public void onGroupExpanded(int groupPosition) {
			}

			@Override
			public long getCombinedChildId(long groupId, long childId) {
				return 0;
			}

			@Override
			public long getCombinedGroupId(long groupId) {
				return 0;
			}

		};
		ExpandableListView expandListView =  (ExpandableListView) findViewById(R.id.group_list_expandableListView);
		expandListView.setAdapter(adapter);	
	}
	/**初始化当前分组的停车场列表*/
	public void initCurrentParkinglotList(){
		// Keeps each lot whose trimmed area (null counts as "") equals the cached current group
		// name, ignoring case. initCurrentGroupList sets that name before each call.
		List  datas = DataCache.getInstance().getParkinglots().getDatas();
		this.parkinglotListDatas = new ArrayList<HashMap<String,Object>>();
		for ( int i = 0; i < datas.size(); i++ ) {
			GetparkinglotResp vo = (GetparkinglotResp) datas.get(i);
			String currentGroupName = DataCache.getInstance().getCurrentParkinglotGroupName();
			info("currentGroupName"+currentGroupName);
			String cutTempArea = vo.getArea(); 
			cutTempArea =(cutTempArea==null)?"":cutTempArea.trim();;
			if (cutTempArea.equalsIgnoreCase(currentGroupName)) {
				loadParkinglotListItem(vo);	
			}
		}

		// The list was just allocated, so this shows the no-data tip for any group with no
		// matching lots.
		if (this.parkinglotListDatas == null || this.parkinglotListDatas.isEmpty()) {
			showToolTipText("没有数据");
		}

	}
	public void loadParkinglotListItem(GetparkinglotResp vo){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", R.drawable.icon_parking);
		// The child click reads "obj" and the adapter reads "ItemTitle"; "ItemArea" keeps the raw,
		// untrimmed area.
		map.put("obj", vo);
		map.put("ItemTitle", vo.getName());
		map.put("ItemArea", vo.getArea());
		parkinglotListDatas.add(map);
	}
	@Override
	public void topTitleClickHandler() {
		Bundle bundle = new Bundle();
		// The "from" extra names the calling class for the city page, and request code 0 matches
		// the check in onActivityResult.
		bundle.putString("from", GetParkinglotList.class.getName());
		Intent intent = new Intent(this, SwicthCityPage.class);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 0);
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page rebuilds whenever the city page finishes without RESULT_OK, including back
		// navigation.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			// Repeats onCreate's sequence; initsGroupsListener sets new listeners that replace the
			// earlier ones on the same view.
			resetBaseinfo();
			initDatas();
			List  datas = DataCache.getInstance().getParkinglots().getDatas();
			initGroupNameList(datas);
			initsGroupsListener();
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
