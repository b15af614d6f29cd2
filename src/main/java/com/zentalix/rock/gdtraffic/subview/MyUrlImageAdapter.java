/*
 * Extends SimpleAdapter so that, after normal binding, the first ImageView of each row gets the
 * bitmap from that row's image_url. The bitmap is loaded on a new thread through BitmapCache and
 * applied on the UI thread.
 */
package com.zentalix.rock.gdtraffic.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zentalix.rock.gdtraffic.vo.BitmapCache;

import java.util.HashMap;
import java.util.List;

/**
 * SimpleAdapter, 另外把每行的"image_url"图片在后台加载到该行的ImageView(布局里有的话)
 */
public class MyUrlImageAdapter extends SimpleAdapter {
	private Context context;
	private List<HashMap<String, Object>> datas;

	public MyUrlImageAdapter(Context context, List<HashMap<String, Object>> datas, int resource, String[] from, int[] to) {
		super(context, datas, resource, from, to);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final ImageView image = findImageView(view);
		final String url = (String) datas.get(position).get("image_url");
		if (image != null && url != null) {
			// The tag records which URL this view is waiting for. A recycled view gets a new tag,
			// so an older download that finishes later fails the check below and is dropped.
			image.setTag(url);
			new Thread(new Runnable() {
				public void run() {
					// The URL is also the cache key, so a row shown again gets the cached bitmap
					// without a new download.
					final Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, url, context);
					image.post(new Runnable() {
						public void run() {
							// 行已被复用显示别的设备时不再设置
							if (bitmap != null && url.equals(image.getTag()))
								image.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
		}
		return view;
	}

	/**
	 * Depth-first search: returns the view itself if it is an ImageView, otherwise the first
	 * ImageView among its descendants in child order, or null.
	 */
	private ImageView findImageView(View view) {
		if (view instanceof ImageView)
			return (ImageView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageView image = findImageView(((ViewGroup) view).getChildAt(i));
				if (image != null)
					return image;
			}
		}
		return null;
	}
}
