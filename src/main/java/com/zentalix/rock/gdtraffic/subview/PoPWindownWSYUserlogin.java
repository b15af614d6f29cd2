/*
 * Shows the activity's saved accounts as a drop-down under the account field. Picking a row fills
 * the account and password fields, and the delete icon removes that account from WSY_USERS and
 * from both in-memory lists. The constructor builds itemList once from dbLoginedUserList in the
 * same order, so index i names the same account in both lists, and every delete removes the same
 * index from each. showPopWindows needs the account field already laid out, because the field's
 * width, height and position size and place the popup.
 */
package com.zentalix.rock.gdtraffic.subview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.activity.supereyes.HNSupereyeWSYacount;
import com.zentalix.rock.gdtraffic.sqllite.DBUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示沃神眼已保存帐号(WSY_USERS)的下拉框
 */
public class PoPWindownWSYUserlogin {
	/**
	 * 显示下拉框的记录信息
	 */
	public static int save_user_count = 3;

	/**
	 * Each row holds ItemAccount and ItemPassword. The adapter shows this same list, so removing
	 * from it and then calling notifyDataSetChanged updates the view.
	 */
	List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

	ListView a_list;//下拉列表

	PopupWindow popWindown;

	HNSupereyeWSYacount activity;

	/**
	 * Each element is read as a Map with ACCOUNT and PASSWORD keys.
	 */
	List dbLoginedUserList;

	public PoPWindownWSYUserlogin(final HNSupereyeWSYacount activity) {
		this.activity = activity;
		this.dbLoginedUserList = activity.getDbLoginedUserList();
		initAccountList();  // 初始化下拉列表内容
	}

	/**
	 * 显示下拉框
	 */
	public void showPopWindows() {
		// 设置View
		View pop_show_userlogin = activity.getLayoutInflater().inflate(R.layout.pop_show_userlogin, null);
		pop_show_userlogin.setBackgroundResource(R.drawable.xml_rounded_corners_view);

		EditText edit_account = (EditText) activity.findViewById(R.id.EditText_account);
		if (this.itemList == null || this.itemList.size() == 0) {   //无数据不显示下拉框
			return;
		}
		// The popup is as wide as the account field. The true argument makes it focusable.
		popWindown = new PopupWindow(pop_show_userlogin, edit_account.getWidth(), popHeight(), true);
		// 设置样式
		popWindown.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.xml_rounded_corners_pop));

		a_list = (ListView) pop_show_userlogin.findViewById(R.id.userlogin_list);

		addItemListListener(a_list);

		String[] from = new String[] { "ItemAccount" };
		int[] to = new int[] { R.id.ItemTextAccount };

		// 自定义SimpleAdapter
		SimpleAdapter simpleAdapter = new MySimpleAdapter(activity, itemList,
				R.layout.pop_show_userlogin_item, from, to);
		a_list.setAdapter(simpleAdapter);

		// 设置显示位置
		int[] location = new int[2];
		edit_account.getLocationInWindow(location);
		// Adding the field's height to its window position puts the popup's top edge at the
		// field's bottom edge.
		popWindown.showAtLocation(edit_account, Gravity.NO_GRAVITY, location[0], location[1] + edit_account.getHeight());
	}

	/**
	 * 最多save_user_count行, 每行高42, 整个下拉列表多出24
	 */
	private int popHeight() {
		// Example: at density 240 the ratio is 1.5. With 5 saved accounts the count is capped at
		// 3, so the height is (int)(3*42*1.5)+24 = 189+24 = 213 pixels.
		int count = itemList.size() > save_user_count ? save_user_count : itemList.size();
		Integer[] displayInt = (Integer[]) PhoneUtil.getDisplayMetrics(activity)[2];
		double ratio = displayInt[0] / 160.0; // 160 为基本的density
		return (int) (count * 42 * ratio) + 24;
	}

	/**
	 * 初始化下拉列表的内容
	 */
	public void initAccountList() {
		for (Object obj : dbLoginedUserList) {
			Map<String, Object> ac = (Map<String, Object>) obj;
			Map<String, String> map = new HashMap<String, String>();
			map.put("ItemAccount", MapUtil.getString(ac, "ACCOUNT"));
			map.put("ItemPassword", MapUtil.getString(ac, "PASSWORD"));
			itemList.add(map);
		}
	}

	/**
	 * Inflates its own row layout and wires a delete click for each row.
	 */
	class MySimpleAdapter extends SimpleAdapter {
		public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (null == convertView) {
				LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.pop_show_userlogin_item, null);
			}

			TextView ItemTextAccount = (TextView) convertView.findViewById(R.id.ItemTextAccount);
			ImageView ItemDeleteImage = (ImageView) convertView.findViewById(R.id.ItemDeleteImage);
			ImageView ItemHeadImage = (ImageView) convertView.findViewById(R.id.ItemHeadImage);

			ItemTextAccount.setText(itemList.get(position).get("ItemAccount"));

			ItemDeleteImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete));
			ItemHeadImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.user));

			// The listener captures this row's position. notifyDataSetChanged after a delete
			// rebinds the visible rows, so each delete icon picks up its new position.
			ItemDeleteImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					String account = itemList.get(position).get("ItemAccount");
					LogUtil.info(getClass(), "delete account :" + account);

					// 删除数据库中存储的信息
					DBUtil.bopDB(activity).execSql("DELETE FROM WSY_USERS where ACCOUNT = ? ", new String[] { account });

					// Both removals use the same position because the two lists share indexes.
					// Removing from only one list would make later deletes or picks hit the wrong
					// account.
					itemList.remove(position);//移除下拉数据集

					activity.getDbLoginedUserList().remove(position);//移除数据集

					//1.帐号和密码清空
					if (account.equals(activity.getEditText_account().getText().toString().trim())) {
						activity.getEditText_account().setText("");
						activity.getEditText_pwd().setText("");
					}

					// 2.全部删除完成时，清空帐号框中显示内容。
					if (activity.getDbLoginedUserList().size() == 0) {
						activity.getEditText_account().setText("");
						activity.getEditText_pwd().setText("");
					}

					// 3.调整锚点下拉框大小
					if (itemList != null && itemList.size() != 0) {
						// Recomputing the height shrinks the popup; for example, going from 3
						// accounts to 2 removes one scaled 42 row.
						popWindown.setHeight(popHeight());
						MySimpleAdapter.this.notifyDataSetChanged();
						popWindown.update();
					} else {
						if (popWindown.isShowing())
							popWindown.dismiss();
					}
				}
			});
			return convertView;
		}

	}

	public void addItemListListener(ListView a_list) {
		a_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Map<String, String> map = itemList.get(position);
				activity.getEditText_account().setText(map.get("ItemAccount"));
				activity.getEditText_pwd().setText(map.get("ItemPassword"));

				popWindown.dismiss();
			}
		});
	}

}
