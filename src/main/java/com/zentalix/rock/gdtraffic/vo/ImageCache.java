/*
 * Holds the shared map from id to Bitmap that BitmapCache fills.
 */
package com.zentalix.rock.gdtraffic.vo;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 图片缓存, 退出时清空
 */
public class ImageCache {

	private static ImageCache instance = new ImageCache();

	private HashMap<String, Bitmap> cacheBitmaps = new HashMap<String, Bitmap>();

	public static ImageCache getInstance() {
		return instance;
	}

	public HashMap<String, Bitmap> getCacheBitmaps() {
		// Returns the map itself. HashMap is not thread-safe, so access should stay under
		// BitmapCache's lock.
		return cacheBitmaps;
	}
}
