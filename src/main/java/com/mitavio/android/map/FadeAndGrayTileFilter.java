/*
 * Builds a new bitmap by first graying the tile through a GrayTileFilter and then redrawing the
 * gray result onto a fresh canvas through a brightening color matrix.
 */
package com.mitavio.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.mitavio.android.map.filters.GrayTileFilter;
import com.mitavio.android.map.filters.TileFilter;
import com.mitavio.android.map.model.Tile;

/**
 * 先将瓦片灰度化，再用颜色矩阵将RGB放大1.1倍。
 */
public class FadeAndGrayTileFilter implements TileFilter {
	/**
	 * One GrayTileFilter instance is shared by every call on this filter object.
	 */
	GrayTileFilter gtf = new GrayTileFilter();

	@Override
	public Bitmap filter(Tile tile, Bitmap old, float... args) {
		// 首先执行灰度化操作
		Bitmap newImg = gtf.filter(tile, old, args);

		// 然后用color matrix将RGB放大1.1倍
		int height = old.getHeight();
		// The output is sized from the input bitmap, not from the gray result.
		int width = old.getWidth();
		// RGB_565 has no alpha channel, so any transparency in the gray tile is lost.
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(img);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Scaled channels clip at 255; for example, a gray value of 240 becomes 264 and is clamped
		// to full white.
		cm.setScale(1.1f, 1.1f, 1.1f, 1.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(newImg, 0, 0, paint);
		return img;
	}
}
