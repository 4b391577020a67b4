/*
 * TileFilter that returns a grayscale copy of the tile image; the source bitmap is left unchanged,
 * and tile and args are unused.
 */
package com.mitavio.android.map.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.mitavio.android.map.model.Tile;

/**
 * 瓦片灰度化
 */
public class GrayTileFilter implements TileFilter {

	@Override
	public Bitmap filter(Tile tile, Bitmap old, float... args) {
		Bitmap img = Bitmap.createBitmap(old.getWidth(), old.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 reduces each pixel's colour to its luminance and keeps alpha.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(img).drawBitmap(old, 0, 0, paint);
		return img;
	}
}
