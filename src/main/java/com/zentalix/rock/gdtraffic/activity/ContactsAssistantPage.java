/*
 * Communication-helper page whose two buttons both open SendSms. They differ only in the
 * SendSms.COME tag they pass, and the bundle also carries this class's name under from.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.view.View;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.business.SendSms;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.util.IntentUtil;

/**
 * 通讯助手: 云端消息(TAG=CLOUD)与本地通讯录短信(TAG=LOCAL)
 */
public class ContactsAssistantPage extends SuperTopTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_contacts_assistant_page_r);
		super.initConfig("通讯助手", true, "", false, "");
		regSendSms(R.id.contacts_btn1, SendSms.COME.CLOUD);
		regSendSms(R.id.contacts_btn2, SendSms.COME.LOCAL);
	}

	/**
	 * The tag is final so the listener built here sends the value given for this button; for
	 * example, contacts_btn2 sends SendSms.COME.LOCAL.
	 */
	private void regSendSms(int buttonId, final String tag) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("from", ContactsAssistantPage.class.getName());
				bundle.putString(SendSms.COME.TAG, tag);
				IntentUtil.switchIntent(ContactsAssistantPage.this, SendSms.class, bundle);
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
