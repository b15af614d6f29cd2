/*
 * Activity shown while the app exits: on creation it measures this app's network traffic since
 * start and queues a report of it to the server, then after a 300 ms pause on a background thread
 * switches to WellcomePage with the activity stack cleared and finishes the home map activity. The
 * report request and the exit run independently, so the screen can leave before the report's
 * response arrives.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zentalix.rock.gdtraffic.abs.SuperActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.ReportbitsReq;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * "正在退出。。。" 并读出流量信息的Activity类
 */
public class ExitPage extends SuperActivity {

	// 总流量
	private float report_total;
	// 当前上传流量
	private float reportbits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activity_exit_page_r);
		// Traffic is measured and its report queued before the exit is scheduled.
		reportTrafficSinceStart();
		try {
			logoutFromLoginPage();
		} catch (Exception e) {

			logoutFromLoginPage();
		}

	}

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and may start
	 * activities and finish HomeMapPage.context; the worker thread only supplies the delay.
	 */
	public void logoutFromLoginPage() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				IntentUtil.switchIntentClearAllActivityCache(ExitPage.this,
						WellcomePage.class);
				HomeMapPage.context.finish();
			}
		};
		Thread t = new Thread(new GotoLauncher(handler));
		t.start();
	}

	/**
	 * 统计本应用流量并提交流量报告
	 */
	private void reportTrafficSinceStart() {
		PackageManager pckMan = getPackageManager();
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);

		// Only this app's own package, if it is neither a system nor an updated system app, is
		// measured. Otherwise reportbits stays 0 and 0 is reported.
		for (PackageInfo p : packs) {
			// 排除系统应用
			if (p.packageName
					.equalsIgnoreCase(getPackageName())
					&& (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {

				int appid = p.applicationInfo.uid;
				// Bytes are divided by 1024 twice, to KB here and to MB below. Example: 3,145,728
				// received and 1,048,576 sent bytes give 3072 + 1024 = 4096 KB, which becomes 4.00
				// MB.
				long rxdata = TrafficStats.getUidRxBytes(appid) / (1024);
				long txdata = TrafficStats.getUidTxBytes(appid) / (1024);
				long data_total = rxdata + txdata;
				BigDecimal b1 = new BigDecimal((double) data_total / 1024);
				report_total = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();
				// START_TOTAL holds a total saved earlier; when it is missing, the current total
				// is the default and the difference is 0. Example: a start of 1.25 and a current
				// 4.00 give 2.75.
				float tempStart = settings.getFloat(AppStaticData.START_TOTAL,
						report_total);
				float tempReportbits = report_total - tempStart;
				BigDecimal b = new BigDecimal(tempReportbits);
				reportbits = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.floatValue();

			}

		}
		// Sent even when no package matched, with the field's default value of 0.
		this.putReportbits(reportbits);
	}

	/**
	 * Builds the report from the login user's token and account name, client type "android" and
	 * the computed amount, and queues it on the shared HttpServices queue.
	 */
	private void putReportbits(float reportbits) {
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		User user = getApp().getLoginUser();
		MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:

						Vector<Resp> datas = this.getDatas();
						if ((datas != null) && !datas.isEmpty()) {
							break;
						}
						Log.d("my_tag", "\u6d41\u91cf\u63d0\u4ea4OK");
						showToolTipText("\u63d0\u4ea4\u6d41\u91cf\u62a5\u544a\u5931\u8d25.");

						break;
					default:
						handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(this.getHttpRespStatus());
					break;
				}

			}

		};
		Task task = new Task();
		task.setCmd(HttpCmd.reportbits.getValue());
		ReportbitsReq vo = new ReportbitsReq();
		vo.setAccessUrl(baseinfo.getMobileUrl());
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccount(user.getUsername());
		vo.setClienttype("android");
		vo.setBits(reportbits);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * Sleeps 300 ms off the main thread, then signals the handler; if interrupted, no message is
	 * sent and the switch to WellcomePage does not occur.
	 */
	class GotoLauncher implements Runnable {

		Handler handler = null;

		public GotoLauncher(Handler _handler) {

			this.handler = _handler;

		}

		@Override
		public void run() {
			try {
				Thread.sleep(300);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
