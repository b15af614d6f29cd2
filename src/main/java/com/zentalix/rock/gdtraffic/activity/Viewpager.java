/*
 * First-run guide that shows five inflated pages in a ViewFlipper with a matching row of dots.
 * Every touch passes through a gesture detector, and each fling moves one page. Flinging forward
 * from the last page opens LoginPage and finishes this activity.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.zentalix.rock.gdtraffic.abs.SuperActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.util.IntentUtil;

/**
 * 首次使用的引导页: 左右滑动翻页, 最后一页再向左滑进入登陆界面
 */
public class Viewpager extends SuperActivity {

	private ViewFlipper viewpager;
	private ImageView[] points;
	private GestureDetector detector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_viewpager_f);
		viewpager = (ViewFlipper) findViewById(R.id.viewpager);
		// points and pages must hold the same count, because showPage uses points.length as the
		// page limit.
		points = new ImageView[] { (ImageView) findViewById(R.id.page0), (ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2), (ImageView) findViewById(R.id.page3),
				(ImageView) findViewById(R.id.page4) };
		int[] pages = { R.layout.view0, R.layout.view1, R.layout.view2, R.layout.view3, R.layout.view4 };
		for (int page : pages) {
			viewpager.addView(getLayoutInflater().inflate(page, viewpager, false));
		}
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling whose start x is greater than its end x moves forward one page; on page
				// 4, for example, it asks for page 5, which leads to login.
				showPage(viewpager.getDisplayedChild() + (e1.getX() > e2.getX() ? 1 : -1));
				return true;
			}
		});
		showPage(0);
	}

	/**
	 * 显示第page页, 翻过最后一页时进入登陆界面
	 */
	public void showPage(int page) {
		if (page >= points.length) {
			IntentUtil.switchIntent(this, LoginPage.class);
			finish();
			return;
		}
		// A backward fling from page 0 asks for -1, which is clamped back to 0.
		page = Math.max(page, 0);
		viewpager.setDisplayedChild(page);
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == page ? R.drawable.page_now : R.drawable.page);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every event before child views can consume it, and the event is still
		// passed on.
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
