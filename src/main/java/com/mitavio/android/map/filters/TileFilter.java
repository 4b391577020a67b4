/*
 * Hook that transforms a freshly downloaded tile bitmap before the tile stores it.
 */
package com.mitavio.android.map.filters;

import android.graphics.Bitmap;

import com.mitavio.android.map.model.Tile;

/**
 * 瓦片加载后对图片的处理
 */
public interface TileFilter {

	public Bitmap filter(Tile tile, Bitmap old, float... args);
}
