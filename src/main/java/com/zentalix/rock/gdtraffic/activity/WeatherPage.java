/*
 * Weather page that fetches the saved city's forecast JSON on a background thread. It then fills
 * three days of icons and description text, plus a daily index, back on the UI thread. The
 * progress dialog covers the fetch, and any failure leaves the data null and shows a toast
 * instead.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.util.JSONUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 天气预报: 首页保存的城市(USER_CITY, USER_CITY_ID)三天的天气
 */
public class WeatherPage extends SuperTopTitleActivity {

	/**
	 * 天气图标c_00..c_31对应的天气名称
	 */
	private static final String ICONS = "晴,多云,阴,阵雨,雷阵雨,雷阵雨并伴有冰雹,雨夹雪,小雨,中雨,大雨,暴雨,大暴雨,特大暴雨,阵雪,小雪,中雪,大雪,暴雪,雾,冻雨,沙尘暴,"
			+ "小雨-中雨,中雨-大雨,大雨-暴雨,暴雨-大暴雨,大暴雨-特大暴雨,小雪-中雪,中雪-大雪,大雪-暴雪,浮尘,扬沙,强沙尘暴";
	/**
	 * Rows are days and columns are the two icons per day.
	 */
	private static final int[][] ICON_VIEWS = { { R.id.weather_icon_01, R.id.weather_icon_02 },
			{ R.id.weather_icon_11, R.id.weather_icon_12 }, { R.id.weather_icon_21, R.id.weather_icon_22 } };
	private static final int[] DESCRIBE_VIEWS = { R.id.weather_describe_0, R.id.weather_describe_1, R.id.weather_describe_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_weather_page_l);
		super.initConfig("天气预报", true, "", false, "");
		((TextView) findViewById(R.id.cur_city_name)).setText(settings.getString("USER_CITY", "") + "市");
		final String cityId = settings.getString("USER_CITY_ID", "");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject info = null;
				try {
					// Any exception, including a missing weatherinfo object, leaves info null.
					info = JSONUtil.getJSON("http://m.weather.com.cn/data/" + cityId + ".html").getJSONObject("weatherinfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied to a final variable so the UI-thread runnable can read it.
				final JSONObject weather = info;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						if (weather == null) {
							showToolTipText("天气获取失败");
						} else {
							showWeather(weather);
						}
					}
				});
			}
		}).start();
	}

	private void showWeather(JSONObject info) {
		for (int d = 0; d < 3; d++) {
			// Icon keys run from img_title1 to img_title6: day d, slot i uses d*2+i+1, so day 2,
			// slot 1 is img_title6.
			for (int i = 0; i < 2; i++) {
				((ImageView) findViewById(ICON_VIEWS[d][i])).setImageResource(parseIcon(info.optString("img_title" + (d * 2 + i + 1))));
			}
			((TextView) findViewById(DESCRIBE_VIEWS[d])).setText(info.optString("weather" + (d + 1)) + "\n"
					+ info.optString("temp" + (d + 1)) + "\n" + info.optString("wind" + (d + 1)));
		}
		((TextView) findViewById(R.id.weather_today_idea)).setText(info.optString("index_d"));
	}

	/**
	 * 与首页相同的图标: "小到中雨"一类与"小雨-中雨"同图, 未知的用多云
	 */
	private int parseIcon(String title) {
		// Rewrites titles shaped like X到Y雨 or X到Y雪 into the dash form before the lookup; for
		// example, 中到大雪 becomes 中雪-大雪, found at index 27.
		int i = Arrays.asList(ICONS.split(",")).indexOf(title.replaceAll("^(.)到(.)([雨雪])$", "$1$3-$2$3"));
		// Adds the index to c_00, so the drawable ids must run consecutively in list order; index
		// 27, for example, gives c_00 + 27.
		return R.drawable.c_00 + (i < 0 ? 1 : i);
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
