package com.mitavio.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mitavio.android.map.model.GeoPosition;
import com.mitavio.android.map.model.geom.Point2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Street map: gray tiles from the tile server (the server replacement's placeholder) with line 1
 * drawn over them from the bundled line_gps data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NMapActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void opensOnGrayTilesWithTheMetroLines() {
        NMapAct act = Robolectric.buildActivity(NMapAct.class).setup().get();
        final NMapTileView map = (NMapTileView) act.findViewById(R.id.map);
        assertEquals(5, map.getZoom());
        // An offscreen bitmap the size of the map view, into which the map is drawn so its pixels
        // can be read.
        final Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        // between 西湖公园 and 江滩 on line 1, and a point of ground between lines 1 and 4
        final Point2D onLine1 = map.convertGeoPositionToPoint(new GeoPosition(30.565, 114.297));
        final Point2D ground = map.convertGeoPositionToPoint(new GeoPosition(30.548, 114.25));
        // Tiles load asynchronously, so each try redraws the map and waits until the ground pixel
        // is light gray: red, green and blue are equal and above 150.
        TestUtil.waitUntil(() -> {
            map.draw(new Canvas(shot));
            int c = shot.getPixel((int) ground.getX(), (int) ground.getY());
            return Color.red(c) > 150 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
        });
        // The gray comes from served tiles, since the server counted at least one tile request.
        assertTrue(Store.get().metro.tileRequests.get() > 0);
        assertEquals(Color.rgb(33, 116, 181), shot.getPixel((int) onLine1.getX(), (int) onLine1.getY()));
    }
}
