package com.mellelia.app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellelia.app.MainAct;
import com.mellelia.app.TestUtil;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.SiteType;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.LineSiteMap;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.server.Metro;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The metro data sync at start brings the server's newer lines, sites, line-site maps and
 * distances into the database and rebuilds the map cache; an older database is upgraded with the
 * bundled network.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

    @Before
    public void setUp() {
        // Every test starts the test server before it touches Store or launches an activity.
        TestServer.start();
        TestUtil.setSplashShown(true);
    }

    @Test
    public void newerNetworkDataReachesTheDatabaseAndTheMapCache() {
        // line 1 gets a new end station, 106, after 105
        Metro metro = Store.get().metro;
        Date now = new Date();
        Site site = new Site();
        site.setId("106");
        site.setName("新港");
        site.setCoordinateX(1150);
        site.setCoordinateY(450);
        site.setSiteType(SiteType.normal);
        // Each changed record gets the current time as its modify time, which is what makes it
        // newer than the copy already in the database.
        site.setModifyTime(now);
        metro.sites.put("106", site);
        LineSiteMap map = new LineSiteMap();
        map.setLineId("1");
        map.setSiteId("106");
        map.setSortOrder(6);
        metro.lineSiteMaps.add(map);
        SiteDistance d = new SiteDistance();
        d.setSiteOneId("105");
        d.setSiteTwoId("106");
        d.setDistance(1.8);
        d.setRunTime(3);
        d.setModifyTime(now);
        metro.distances.add(d);
        metro.lines.get(0).setName("1号线东延");
        metro.lines.get(0).setModifyTime(now);
        // Station 106 is absent from the cache before the sync, so finding it later shows that the
        // sync added it.
        assertNull(MetroMapUtil.getSiteById("106"));

        Robolectric.buildActivity(MainAct.class).setup();
        // The sync runs in the background, so the test waits for the data_update_time preference
        // to be set before it reads the cache or the database.
        TestUtil.waitUntil(() -> AppUtil.getPreferenceUpdateDate("data_update_time") != null);
        assertEquals("新港", MetroMapUtil.getSiteById("106").getName());
        assertEquals(Collections.singletonList("1"), MetroMapUtil.getLineIdsBySite("106"));
        // The count of 17 includes the new station 106.
        assertEquals(17, AppUtil.getDBHelper().getAllSites().size());
        Line line1 = AppUtil.getDBHelper().getAllLines().get(0);
        assertEquals("1号线东延", line1.getName());
        // 西湖公园 (101) -> 新港 (106): 9.3 km to 江滩, then 1.8 km more, 11.1 km: 3 yuan
        assertNotNull(MetroMapUtil.getSiteById("101"));
        assertEquals(3.0, MetroMapUtil.calculatePrice("101", "106"), 0);
        // a trip to the same station goes through no other one
        assertEquals(Arrays.asList("101", "101"), MetroMapUtil.findShortestPath("101", "101"));
    }

    @Test
    public void anOlderDatabaseIsUpgradedWithTheStationsAndTheirGpsPoints() {
        int stations = AppUtil.getDBHelper().getAllStations().size();
        int gpsPoints = AppUtil.getDBHelper().getAllLineGPS().size();
        assertTrue(stations > 0 && gpsPoints > 0);
        // Setting the version to 29 and closing the helper means the next DBHelper opens the file
        // as an older schema and runs its upgrade.
        AppUtil.getDBHelper().getWritableDatabase().setVersion(29);
        AppUtil.getDBHelper().close();

        DBHelper upgraded = new DBHelper();
        // The counts must be the same as before, so the upgrade neither drops nor duplicates
        // stations or GPS points.
        assertEquals(stations, upgraded.getAllStations().size());
        assertEquals(gpsPoints, upgraded.getAllLineGPS().size());
        upgraded.close();
    }
}
