/*
 * A single shared loader: looks up ImageCache by id and, on a miss, decodes the stream from the
 * URL. Only successful results are stored.
 */
package com.zentalix.rock.gdtraffic.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zentalix.zb.util.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片缓存: 每个id只下载一次, 存在ImageCache里
 */
public class BitmapCache {

	private static BitmapCache instance = new BitmapCache();

	public static BitmapCache getInstance() {
		return instance;
	}

	/**
	 * 取id对应的图片, 没有缓存时从url下载; 下载失败返回null
	 */
	public synchronized Bitmap getBitmap(String id, String url, Context context) {
		// The whole method is synchronized, so two threads asking for the same id download it only
		// once. Every download also waits for any other download in progress.
		Bitmap bitmap = ImageCache.getInstance().getCacheBitmaps().get(id);
		if (bitmap == null) {
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				LogUtil.info(getClass(), "load " + url + " failed: " + e);
			}
			// A failed or undecodable download is not stored, so the next call for that id tries
			// again.
			if (bitmap != null)
				ImageCache.getInstance().getCacheBitmaps().put(id, bitmap);
		}
		return bitmap;
	}
}
