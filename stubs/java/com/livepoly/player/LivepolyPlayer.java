package com.livepoly.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the video player's view (not the real player): decodes no video, draws a plain dark
 * frame with a short text about the stream state that PlayerCtrl sets.
 */
public class LivepolyPlayer extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String state = "";

	public LivepolyPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	void setState(String state) {
		this.state = state;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(16, 16, 24));
		canvas.drawText(state, getWidth() / 2f, getHeight() / 2f, paint);
	}

	/** 当前画面的截图 */
	public Bitmap getBitmapVideo() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}
}
