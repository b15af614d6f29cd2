/*
 * Opens a focusable popup over the anchor view, with the same size and top-left corner. It holds
 * an ImageView labelled with the device name, and tapping the image dismisses the popup. The image
 * comes from BitmapCache on a new thread and is set on the UI thread. Each call builds a new popup
 * and overwrites popWindown.
 */
package com.zentalix.rock.gdtraffic.subview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.BitmapCache;

/**
 * 在锚点视图上弹出设备的位置图片, 点击图片关闭
 */
public class PopShowMapWindown {
	Activity activity;
	String name;
	String imgurl;
	int anchorViewId;
	PopupWindow popWindown;

	public PopShowMapWindown(Activity activity, String name, String imgurl, int anchorViewId) {
		this.activity = activity;
		this.name = name;
		this.imgurl = imgurl;
		this.anchorViewId = anchorViewId;
	}

	/**
	 * 显示弹出框, 图片在后台加载
	 */
	public void showPopWindows() {
		View pop_show_device_map = activity.getLayoutInflater().inflate(R.layout.pop_show_device_map, null);
		final ImageView device_image = (ImageView) pop_show_device_map.findViewById(R.id.device_image);
		device_image.setContentDescription(name);
		device_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popWindown is assigned below before the popup is shown, so it is set by the time
				// a tap arrives.
				popWindown.dismiss();
			}
		});
		// The anchor must already be laid out, because its width and height become the popup's
		// size.
		View anchor = activity.findViewById(anchorViewId);
		popWindown = new PopupWindow(pop_show_device_map, anchor.getWidth(), anchor.getHeight(), true);
		popWindown.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.xml_rounded_corners_pop));
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		popWindown.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);

		new Thread(new Runnable() {
			public void run() {
				// imgurl also serves as the cache key, so reopening the same map reuses the first
				// download.
				final Bitmap bitmap = BitmapCache.getInstance().getBitmap(imgurl, imgurl, activity);
				// 图片可能在弹出框挂上窗口之前就已下载完, 所以交给页面的主线程而不是view.post
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (bitmap != null)
							device_image.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
