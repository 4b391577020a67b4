package com.mellelia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.SiteType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The Application starts: server address set, database created from the bundled sql files, map
 * cache built from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextUtilTest {

    @Test
    public void startLoadsTheBundledMetroNetwork() {
        assertSame(RuntimeEnvironment.getApplication(), ContextUtil.getInstance());
        assertEquals("http://app.metro-service.example/metroapp-server/rpc", AppUtil.getServerAddr().toString());

        DBHelper db = AppUtil.getDBHelper();
        assertEquals(4, db.getAllLines().size());
        assertEquals(16, db.getAllSites().size());
        assertEquals(20, db.getAllStations().size());
        assertEquals(21, db.getAllLineGPS().size());

        assertEquals(16, MetroMapUtil.getAllSites().size());
        assertEquals(Arrays.asList("1", "2"), MetroMapUtil.getLineIdsBySite("103"));
        assertEquals(SiteType.transfer, MetroMapUtil.getSiteById("103").getSiteType());
        assertEquals("西湖公园", MetroMapUtil.getSiteById("101").getName());
        // 西湖公园 -> 江滩 along line 1: 2.1 + 2.6 + 2.4 + 2.2 = 9.3 km, past the 9 km of the 2 yuan fare
        assertEquals(3.0, MetroMapUtil.calculatePrice("101", "105"), 0);
        // the site coordinates are pixels of the bundled map
        assertEquals(1200, FileUtil.readMetroMap().getWidth());
    }
}
