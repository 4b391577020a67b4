/*
 * Converts between latitude/longitude and world pixels in spherical Mercator, and supplies tiles
 * downloaded over HTTP. getTile returns a cached Tile at once. On a miss, it caches an empty Tile
 * and queues a download on a four-thread pool. That task decodes the image, applies the optional
 * filter, sets the image on the Tile and posts the caller's runnable to the main thread. The cache
 * keeps the 64 most recently accessed tiles, and getTile is synchronized because a LinkedHashMap
 * is not thread-safe.
 */
package com.mitavio.android.map.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mitavio.android.map.filters.TileFilter;
import com.mitavio.android.map.model.GeoPosition;
import com.mitavio.android.map.model.Tile;
import com.mitavio.android.map.model.geom.Point2D;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 高德地图瓦片（墨卡托投影，256像素一张）。地图级别zoom越大越远：瓦片服务器的级别为 17 - zoom。
 * 瓦片在后台线程下载，加载完成后在主线程通知。
 */
public class AutoNaviTileFactory {

	private static final String URL_FORMAT = "http://webrd01.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x=%d&y=%d&z=%d";
	private static final int TOTAL_ZOOM = 17;
	private static final int TILE_SIZE = 256;
	private static final int CACHE_SIZE = 64;

	/**
	 * Daemon threads, so queued downloads don't keep the process alive.
	 */
	private final ExecutorService loader = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "tile-loader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private TileFilter afterTileLoadFilter;

	/** 最近用到的瓦片 */
	private final Map<String, Tile> cache = new LinkedHashMap<String, Tile>(CACHE_SIZE, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Tile> eldest) {
			return size() > CACHE_SIZE;
		}
	};

	/** 瓦片加载后先经过此过滤器 */
	public void setAfterTileLoadFilter(TileFilter filter) {
		this.afterTileLoadFilter = filter;
	}

	public int getTileSize() {
		return TILE_SIZE;
	}

	/** 该级别下地图每边的瓦片数 */
	public int getMapSize(int zoom) {
		// zoom counts down from TOTAL_ZOOM: zoom 17 gives 1 tile per side, zoom 15 gives 4, and
		// zoom 0 gives 131072.
		return 1 << (TOTAL_ZOOM - zoom);
	}

	/** 经纬度在该级别整张地图上的像素坐标 */
	public Point2D geoToPixel(GeoPosition gp, int zoom) {
		double size = (double) getMapSize(zoom) * TILE_SIZE;
		// Longitude -180..180 maps linearly onto 0..size; at zoom 17 (size 256), longitude 0 lands
		// at x 128.
		double x = (gp.getLongitude() + 180) / 360 * size;
		double lat = Math.toRadians(gp.getLatitude());
		// Latitude 0 gives size/2, y grows southward, and latitudes near ±90 run off without
		// bound.
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
		return new Point2D(x, y);
	}

	/** 像素坐标对应的经纬度 */
	public GeoPosition pixelToGeo(Point2D p, int zoom) {
		double size = (double) getMapSize(zoom) * TILE_SIZE;
		double lon = p.getX() / size * 360 - 180;
		// atan(sinh(...)) undoes the log-tan step of geoToPixel, so y = size/2 gives latitude 0.
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * p.getY() / size))));
		return new GeoPosition(lat, lon);
	}

	/**
	 * 取得第x列第y行的瓦片；未加载的瓦片开始下载，下载成功后在主线程执行whenLoaded。
	 */
	public synchronized Tile getTile(final int x, final int y, int zoom, final Runnable whenLoaded) {
		// The server level runs opposite to zoom, so the key and the URL both use z, not zoom.
		final int z = TOTAL_ZOOM - zoom;
		String key = z + "/" + x + "/" + y;
		Tile tile = cache.get(key);
		if (tile == null) {
			// The empty Tile is cached before its download starts, so later calls for the same key
			// return it instead of queuing a second download.
			tile = new Tile();
			cache.put(key, tile);
			final Tile loading = tile;
			loader.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap img = load(String.format(URL_FORMAT, x, y, z));
					// On failure, the Tile stays cached with no image and whenLoaded never runs;
					// it is requested again only after eviction.
					if (img != null) {
						if (afterTileLoadFilter != null) {
							// The filter runs on the loader thread, before setImage makes the
							// image visible to drawing.
							img = afterTileLoadFilter.filter(loading, img);
						}
						loading.setImage(img);
						// Posting to the main looper runs whenLoaded on the UI thread, although
						// the loading ran in the pool.
						mainHandler.post(whenLoaded);
					}
				}
			});
		}
		return tile;
	}

	/** 下载失败时返回null，该瓦片不再重试 */
	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getInputStream throws on HTTP error statuses and timeouts, and the catch turns those
			// into null.
			InputStream in = conn.getInputStream();
			try {
				// decodeStream itself returns null for data that is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
