/*
 * Settings page built from three grouped lists, where each row is identified by its title text.
 * initLists runs on every onResume and again after a switch dialog saves, so the values on the
 * right stay in step with SharedPreferences. A row click maps its title either to another page or
 * to a two-option dialog that writes a boolean preference. The exit button asks for confirmation
 * and then opens ExitPage through the helper that clears cached activities.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.cfg.ConfigAppId;
import com.zentalix.rock.gdtraffic.activity.cfg.ConfigMusicAndVibrator;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.subview.CornerListView;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置: 系统, 用户, 软件三组圆角列表和退出按钮
 */
public class ConfigPage extends SuperTopTitleActivity {

	/**
	 * LISTS[i] is the list view for ITEMS[i], so both arrays must keep the same length and order.
	 */
	private static final int[] LISTS = { R.id.config_system, R.id.config_user, R.id.config_software };
	/**
	 * The titles double as keys: itemValue and doItem match on these exact strings, so renaming a
	 * title needs the same change in both.
	 */
	private static final String[][] ITEMS = { { "应用标识", "声音与振动", "地图中心", "视频传输" },
			{ "修改密码", "找回密码", "默认城市" }, { "帮助信息", "关于" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_config_page_r);
		super.initConfig("系统设置", true, "", false, "");
		findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog("退出", "你确定要退出程序吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtil.switchIntentClearAllActivityCache(ConfigPage.this, ExitPage.class);
					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt here rather than only in onCreate, so that changes made on sub-pages show when
		// the user returns.
		initLists();
	}

	/**
	 * 每组一个列表, 右边显示当前设置值; 设置改变后重建
	 */
	private void initLists() {
		for (int i = 0; i < LISTS.length; i++) {
			List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			for (String title : ITEMS[i]) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("ItemTitle", title);
				row.put("ItemValue", itemValue(title));
				rows.add(row);
			}
			// Held in a final local so each list's listener maps a position back to its own group;
			// for example, position 1 in the user list is 找回密码.
			final String[] titles = ITEMS[i];
			CornerListView list = (CornerListView) findViewById(LISTS[i]);
			list.setAdapter(new SimpleAdapter(this, rows, R.layout.a_activity_config_page_item_r,
					new String[] { "ItemTitle", "ItemValue" }, new int[] { R.id.ItemTitle, R.id.ItemValue }));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					doItem(titles[position]);
				}
			});
		}
	}

	private String itemValue(String title) {
		if ("应用标识".equals(title)) {
			return settings.getString("K_APP_ID", getString(R.string.default_app_id));
		} else if ("地图中心".equals(title)) {
			// The boolean is shown as a label: true means city centre, and false (also the default
			// when the key is unset) means my position.
			return settings.getBoolean(AppStaticData.IS_POSITION_CITY, false) ? "城市中心" : "我的位置";
		} else if ("视频传输".equals(title)) {
			return settings.getBoolean("RTP_OVER_TCP", false) ? "TCP" : "UDP";
		}
		// Rows with no stored value, such as 修改密码, show an empty right-hand text.
		return "";
	}

	private void doItem(String title) {
		if ("应用标识".equals(title)) {
			IntentUtil.switchIntent(this, ConfigAppId.class);
		} else if ("声音与振动".equals(title)) {
			IntentUtil.switchIntent(this, ConfigMusicAndVibrator.class);
		} else if ("地图中心".equals(title)) {
			showSwitch(title, R.layout.dailog_position_switch, R.id.radio_city, R.id.radio_myself,
					AppStaticData.IS_POSITION_CITY);
		} else if ("视频传输".equals(title)) {
			showSwitch(title, R.layout.dailog_stream_over_switch, R.id.radioTcp, R.id.radioUdp, "RTP_OVER_TCP");
		} else if ("修改密码".equals(title)) {
			IntentUtil.switchIntent(this, EditPwd.class);
		} else if ("找回密码".equals(title)) {
			IntentUtil.switchIntent(this, FindPwd.class);
		} else if ("默认城市".equals(title)) {
			IntentUtil.switchIntent(this, SwicthCityPage.class);
		} else if ("帮助信息".equals(title)) {
			IntentUtil.switchIntent(this, HelpPage.class);
		} else {
			// Any title not matched above opens AboutPage; among the listed titles, only 关于
			// reaches this branch.
			IntentUtil.switchIntent(this, AboutPage.class);
		}
	}

	/**
	 * 两个单选项的开关: 选中trueId时key为true
	 */
	private void showSwitch(String title, int layout, int trueId, int falseId, final String key) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(builder.getContext()).inflate(layout, null);
		final RadioButton trueBtn = (RadioButton) view.findViewById(trueId);
		((RadioButton) view.findViewById(settings.getBoolean(key, false) ? trueId : falseId)).setChecked(true);
		builder.setTitle(title).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saves whether the true option is checked, then rebuilds the lists so the
						// new value shows at once. Cancelling leaves the preference unchanged.
						settings.edit().putBoolean(key, trueBtn.isChecked()).commit();
						initLists();
					}
				}).setNegativeButton("取消", null).show();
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
