/*
 * Custom view that draws a tile map around a geographic center at a given zoom, then an overlay,
 * and lets one finger pan it. Projection and tile fetching go through the AutoNaviTileFactory.
 * onDraw asks it for each visible tile and passes the repaint runnable, so a tile that loads later
 * triggers another onDraw. Center and zoom are shared by drawing, touch handling and
 * convertGeoPositionToPoint. setTileFactory must come before any touch or conversion, since those
 * use the factory without a null check.
 */
package com.mitavio.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitavio.android.map.model.GeoPosition;
import com.mitavio.android.map.model.Painter;
import com.mitavio.android.map.model.Tile;
import com.mitavio.android.map.model.geom.Point2D;
import com.mitavio.android.map.tile.AutoNaviTileFactory;

/**
 * 瓦片地图：按中心位置和级别画出瓦片，再画覆盖层；单指拖动地图。
 */
public class NMapTileView extends View {

	private AutoNaviTileFactory tileFactory;
	private Painter overlayPainter;
	private GeoPosition center = new GeoPosition(0, 0);
	private int zoom = 1;
	private boolean restrictOutsidePanning = false;
	private float lastX;
	private float lastY;

	/**
	 * The factory posts this on the main thread after a tile loads, and the redraw picks up the
	 * new image.
	 */
	private final Runnable repaint = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public NMapTileView(Context context) {
		super(context);
	}

	public NMapTileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTileFactory(AutoNaviTileFactory tileFactory) {
		this.tileFactory = tileFactory;
		invalidate();
	}

	/** 为true时地图中心不能拖出地图范围 */
	public void setRestrictOutsidePanning(boolean restrictOutsidePanning) {
		this.restrictOutsidePanning = restrictOutsidePanning;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		invalidate();
	}

	public int getZoom() {
		return zoom;
	}

	public void setCenterPosition(GeoPosition center) {
		this.center = center;
		invalidate();
	}

	public void setOverlayPainter(Painter overlayPainter) {
		this.overlayPainter = overlayPainter;
		invalidate();
	}

	/** 经纬度在本视图中的像素位置 */
	public Point2D convertGeoPositionToPoint(GeoPosition gp) {
		Point2D p = tileFactory.geoToPixel(gp, zoom);
		Point2D c = tileFactory.geoToPixel(center, zoom);
		// This subtracts the center's pixel and adds half the view size, so the center lands
		// mid-view: center (1000,500) in a 400x300 view puts pixel (1100,500) at (300,150).
		return new Point2D(p.getX() - c.getX() + getWidth() / 2.0, p.getY() - c.getY() + getHeight() / 2.0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tileFactory == null) {
			return;
		}
		int size = tileFactory.getTileSize();
		int count = tileFactory.getMapSize(zoom);
		Point2D c = tileFactory.geoToPixel(center, zoom);
		// left and top are the world-pixel coordinates of the view's top-left corner.
		double left = c.getX() - getWidth() / 2.0;
		double top = c.getY() - getHeight() / 2.0;
		// The loop starts at the tile holding the left edge and stops once a tile begins past the
		// right edge. For example, left=300, width=400 and size 256 give columns 1 and 2 (256 and
		// 512 are below 700).
		for (int x = (int) Math.floor(left / size); x * size < left + getWidth(); x++) {
			for (int y = (int) Math.floor(top / size); y * size < top + getHeight(); y++) {
				// Columns and rows outside 0..count-1 lie beyond the map edge and are skipped, not
				// requested.
				if (x < 0 || y < 0 || x >= count || y >= count) {
					continue;
				}
				Tile tile = tileFactory.getTile(x, y, zoom, repaint);
				Bitmap img = tile.getImage();
				// A tile still loading has no image, so its square stays blank until repaint runs.
				if (img != null) {
					canvas.drawBitmap(img, (float) (x * size - left), (float) (y * size - top), null);
				}
			}
		}
		// The overlay is drawn after the loop, so it sits above every tile.
		if (overlayPainter != null) {
			overlayPainter.paint(canvas, this, getWidth(), getHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The touch point is stored so that each MOVE pans only by the distance since the
				// previous event.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				Point2D c = tileFactory.geoToPixel(center, zoom);
				// The finger's delta is subtracted: dragging right moves the center left in world
				// pixels, so the map follows the finger.
				double x = c.getX() - (event.getX() - lastX);
				double y = c.getY() - (event.getY() - lastY);
				if (restrictOutsidePanning) {
					double max = (double) tileFactory.getMapSize(zoom) * tileFactory.getTileSize();
					// The center pixel is clamped to 0..map size in pixels, the whole map's extent
					// at this zoom.
					x = Math.max(0, Math.min(max, x));
					y = Math.max(0, Math.min(max, y));
				}
				setCenterPosition(tileFactory.pixelToGeo(new Point2D(x, y), zoom));
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		// Returning true consumes every event, which keeps the MOVE events of the gesture coming
		// to this view.
		return true;
	}
}
