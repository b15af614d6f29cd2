/*
 * Lists phone or cloud contacts, each with a check box, and updates the shared selection in
 * SendSms on every tap. onCreate builds the SimpleAdapter over rows before loading, because both
 * loaders call notifyDataSetChanged on it. addContact appends to contacts and rows together, so
 * index i names the same contact in both lists. That same index is the key used in
 * SendSms.getItemSelected(). The click handler flips that key and then rebuilds
 * SendSms.getLinkMans().
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserlinkInfoReq;
import com.zentalix.zb.http.vo.UserlinkInfoResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 选择联系人: TAG为LOCAL时列出手机通讯录, 否则列出用户的云端联系人; 勾选的行(按行号)
 * 放入SendSms.getItemSelected(), 勾选的联系人按行序放入SendSms.getLinkMans()
 */
public class SelectContactsListPage extends SuperTopTitleActivity {

	private List<UserlinkInfoResp> contacts = new ArrayList<UserlinkInfoResp>();
	private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_select_contacts_list_page_r);
		super.initConfig("选择联系人", true, "", false, "");
		ListView list = (ListView) findViewById(R.id.ListView_main);
		adapter = new SimpleAdapter(this, rows, R.layout.a_activity_clound_contacts_item_r, new String[] { "ItemText",
				"CheckBox_select" }, new int[] { R.id.ItemText, R.id.CheckBox_select });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position with no entry counts as unchecked, so the first tap checks it.
				boolean checked = !Boolean.TRUE.equals(SendSms.getItemSelected().get(position));
				SendSms.getItemSelected().put(position, checked);
				rows.get(position).put("CheckBox_select", checked);
				// The list is rebuilt in row order rather than appended to, so its order does not
				// depend on tap order. Checking rows 2 then 0 gives contact 0 followed by contact
				// 2.
				SendSms.getLinkMans().clear();
				for (int i = 0; i < contacts.size(); i++) {
					if (Boolean.TRUE.equals(SendSms.getItemSelected().get(i))) {
						SendSms.getLinkMans().add(contacts.get(i));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		// getExtras() must be non-null here. Any TAG other than LOCAL, including a missing one,
		// loads cloud contacts.
		if (SendSms.COME.LOCAL.equals(getIntent().getExtras().getString(SendSms.COME.TAG))) {
			initLocalContacts();
		} else {
			initCloudContacts();
		}
	}

	private void addContact(UserlinkInfoResp vo) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("ItemText", vo.getUsername() + "  " + vo.getMobile());
		// The selection is read before the add, while contacts.size() still equals this row's
		// index. A row whose index is already checked in SendSms therefore shows as checked.
		row.put("CheckBox_select", Boolean.TRUE.equals(SendSms.getItemSelected().get(contacts.size())));
		contacts.add(vo);
		rows.add(row);
	}

	private void initLocalContacts() {
		// Gives one row per phone number, sorted by display name. Column 0 is the name and column
		// 1 the number, matching the projection order.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null,
				null, Phone.DISPLAY_NAME);
		if (c != null) {
			while (c.moveToNext()) {
				UserlinkInfoResp vo = new UserlinkInfoResp();
				vo.setUsername(c.getString(0));
				vo.setMobile(c.getString(1));
				addContact(vo);
			}
			c.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The request carries the login token and the baseinfo BOP address. Each returned Resp is cast
	 * to UserlinkInfoResp and appended, then the list refreshes.
	 */
	private void initCloudContacts() {
		UserlinkInfoReq vo = new UserlinkInfoReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getBopIp());
		progressDialog.show();
		new ReqService(vo, HttpCmd.userlinkinfo.getValue(), this, progressDialog)
				.setOnCallBackListener(new ReqService.CallBackListener() {
					@Override
					public void onSuccessCallBack(Vector<Resp> datas) {
						for (Resp resp : datas) {
							addContact((UserlinkInfoResp) resp);
						}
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
