/*
 * Switches between two fragments in one container using two tab buttons. Each fragment is created
 * on its first tab click and added with its class name as tag, so a restored page finds it again
 * instead of adding a second one. A click hides every existing fragment and shows the chosen one
 * in the same transaction. The right title button opens TimeSettingActivity, and an OK result
 * stores start and end strings that, like the progress dialog, are handed out through getters.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.fragment.PublicTravelFragment;
import com.zentalix.rock.gdtraffic.fragment.TrafficNewsFragment;

public class LastestNewsActivity extends SuperTopTitleActivity {
	private Button tab1, tab2;
	private PublicTravelFragment publicTravelFragment;
	private TrafficNewsFragment trafficNewsFragment;
	private FragmentManager manager;
	/**
	 * Empty until an OK result arrives; the getters return the current value.
	 */
	private String startDate="";
	private String endDate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastest_news);
		initView();
		initListener();
	}
	
	public void initView(){
		super.initConfig("最新资讯", true, "", true, "");
		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_time_handle);
		tab1 = (Button) findViewById(R.id.tab1);
		tab2 = (Button) findViewById(R.id.tab2);
		manager = getFragmentManager();
		// 页面重建时取回系统已恢复的分页, 以免再添加一份
		publicTravelFragment = (PublicTravelFragment) manager.findFragmentByTag(PublicTravelFragment.class.getName());
		trafficNewsFragment = (TrafficNewsFragment) manager.findFragmentByTag(TrafficNewsFragment.class.getName());
	}
	
	public void initListener(){
		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Backgrounds are cleared before this tab is highlighted, and every fragment is
				// hidden in the same transaction, so after commit only the chosen one is visible.
				clearTabBg();
				tab1.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = manager.beginTransaction();
				cleraFragment(transaction);
				if(publicTravelFragment == null){
					publicTravelFragment = new PublicTravelFragment();
					// The tag is the same one initView looks up when the page is recreated.
					transaction.add(R.id.layout_fragment, publicTravelFragment, PublicTravelFragment.class.getName());
				}
				transaction.show(publicTravelFragment);
				transaction.commit();
			}
		});
		
		tab2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearTabBg();
				tab2.setBackgroundResource(R.drawable.menu2_focus);
				FragmentTransaction transaction = manager.beginTransaction();
				cleraFragment(transaction);
				if(trafficNewsFragment==null){
					trafficNewsFragment = new TrafficNewsFragment();
					transaction.add(R.id.layout_fragment, trafficNewsFragment, TrafficNewsFragment.class.getName());
				}
				transaction.show(trafficNewsFragment);
				transaction.commit();
			}
		});
	}
	
	/**
	 * Only fragments that already exist are hidden; null ones are skipped.
	 */
	public void cleraFragment(FragmentTransaction transaction){
		if(publicTravelFragment!=null){
			transaction.hide(publicTravelFragment);
		}
		
		if(trafficNewsFragment!=null){
			transaction.hide(trafficNewsFragment);
		}
	}
	
	public void clearTabBg(){
		// A null background removes the highlight from both tabs.
		tab1.setBackgroundDrawable(null);
		tab2.setBackgroundDrawable(null);
	}
	
	/**
	 * Exposes the inherited progressDialog to code outside the activity.
	 */
	public ProgressDialog getProgressDialog(){
		return progressDialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; the only request started here is 1. Bundle.getString
		// returns null for a missing key, so either date can become null.
		if(resultCode == Activity.RESULT_OK){
			Bundle bundle = data.getExtras();
			startDate=bundle.getString("start");
			endDate=bundle.getString("end");
		}
	}
	
	public String getStartDate(){
		return startDate;
	}
	
	public String getEndDate(){
		return endDate;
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
		Intent intent = new Intent();
		intent.setClass(this, TimeSettingActivity.class);
		// Request code 1; the result is handled in onActivityResult.
		startActivityForResult(intent, 1);
	}
}
