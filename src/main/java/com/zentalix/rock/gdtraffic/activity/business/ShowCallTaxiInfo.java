/*
 * Shows the details of the taxi call entry cached in DataCache under the key "obj": company name,
 * update time, count, booking and complaint phone numbers and service notes. All of these are set
 * once in onCreate.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.vo.CalltaxiinfoResp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowCallTaxiInfo extends SuperTopTitleActivity {


	/**
	 * A static reference, set to the newest instance in onCreate.
	 */
	public static Context mContex = null;
	private final static String EMPTY_CONTENT = "        ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_show_calltaxiinfo_r);
		super.initConfig("详情",true,"",false,"");
		mContex = this;
		
		
		// The cached map must hold a CalltaxiinfoResp under "obj": any other type fails at the
		// cast, and a missing entry fails at the first getter.
		CalltaxiinfoResp vo = (CalltaxiinfoResp) DataCache.getInstance().getCurrentCallTaxiInfo().get("obj");
		TextView text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(vo.getCompanyname());
		// The update time is shown as year-month-day with a 24-hour clock, so five past two in the
		// afternoon with nine seconds reads 14:05:09.
		SimpleDateFormat    formatter    =   new SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		Date               updatetime  =  vo.getUpdatetime();
		String tempTime = formatter.format(updatetime);
		TextView text_time =  (TextView)findViewById(R.id.text_time);
		text_time.setText(tempTime);
		TextView text_count =  (TextView)findViewById(R.id.text_count);
		text_count.setText(vo.getHotcount());

		TextView text_phone =  (TextView)findViewById(R.id.dianzhao_phone);
		text_phone.setText(vo.getPhone());
		
		TextView tousu_phone =  (TextView)findViewById(R.id.tousu_phone);
		tousu_phone.setText(vo.getBringcomplaintstel());

		//设置服务内容
		TextView text_content =  (TextView)findViewById(R.id.text_content);
		text_content.setText(vo.getNote());

	}



	@Override
	public void topLeftClickHandler() {
		finish();
	}



	@Override
	public void topRightClickHandler() {
		
	}



	@Override
	public void topTitleClickHandler() {
		
	}

}
