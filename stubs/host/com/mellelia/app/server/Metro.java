package com.mellelia.app.server;

import com.mellelia.app.enums.SiteType;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.LineSiteMap;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.model.SiteExit;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Server replacement data: the metro network, read from the app's bundled sql files on the
 * classpath (lines, sites, the sites of each line in order, the distances and run times between
 * neighbouring sites), and the exits of each site (drawn on the site's exit picture, 640x480).
 * It also answers the street map's tile requests (path /appmaptile) with a plain placeholder tile.
 */
public class Metro {

    private static final String SQL_DIR = "/com/mellelia/app/db/sql/";

    public final List<Line> lines = new ArrayList<Line>();
    /** by id, in file order */
    public final Map<String, Site> sites = new LinkedHashMap<String, Site>();
    public final List<LineSiteMap> lineSiteMaps = new ArrayList<LineSiteMap>();
    public final List<SiteDistance> distances = new ArrayList<SiteDistance>();
    /** site id -> its exits */
    public final Map<String, List<SiteExit>> exits = new HashMap<String, List<SiteExit>>();
    /** how many map tiles were asked for */
    public final AtomicInteger tileRequests = new AtomicInteger();

    public Metro() {
        TestServer.addPath("/appmaptile", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                tileRequests.incrementAndGet();
                ex.getResponseHeaders().add("Content-Type", "image/png");
                ex.sendResponseHeaders(200, TILE.length);
                ex.getResponseBody().write(TILE);
                ex.close();
            }
        });
        for (Map<String, String> r : rows("line.sql")) {
            Line line = new Line();
            line.setId(r.get("_id"));
            line.setName(r.get("name"));
            line.setModifyTime(date(r.get("modify_time")));
            lines.add(line);
        }
        for (Map<String, String> r : rows("site.sql")) {
            Site site = new Site();
            site.setId(r.get("_id"));
            site.setName(r.get("name"));
            site.setCoordinateX(Double.parseDouble(r.get("coordinate_x")));
            site.setCoordinateY(Double.parseDouble(r.get("coordinate_y")));
            site.setSiteType(SiteType.valueOf(r.get("site_type")));
            site.setSiteExitPicture(r.get("site_exit_picture"));
            site.setSiteInsidePicture(r.get("site_inside_picture"));
            site.setFirstLastTrainsInfo(r.get("first_last_trains_info"));
            site.setModifyTime(date(r.get("modify_time")));
            sites.put(site.getId(), site);
            exits.put(site.getId(), siteExits(site));
        }
        for (Map<String, String> r : rows("line_site_map.sql")) {
            LineSiteMap m = new LineSiteMap();
            m.setLineId(r.get("line_id"));
            m.setSiteId(r.get("site_id"));
            m.setSortOrder(Integer.parseInt(r.get("sort_order")));
            lineSiteMaps.add(m);
        }
        for (Map<String, String> r : rows("site_distance.sql")) {
            SiteDistance d = new SiteDistance();
            d.setSiteOneId(r.get("site_one_id"));
            d.setSiteTwoId(r.get("site_two_id"));
            d.setDistance(Double.parseDouble(r.get("distance")));
            d.setRunTime(Double.parseDouble(r.get("run_time")));
            d.setModifyTime(date(r.get("modify_time")));
            distances.add(d);
        }
    }

    /** a 256x256 PNG: light ground with a darker edge */
    private static final byte[] TILE = tile();

    private static byte[] tile() {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xC8C4BC));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(1, 1, 254, 254);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** the site of that name, or null */
    public Site siteByName(String name) {
        for (Site s : sites.values()) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** the site ids of a line in their order along it */
    public List<String> siteIdsOfLine(String lineId) {
        List<LineSiteMap> maps = new ArrayList<LineSiteMap>();
        for (LineSiteMap m : lineSiteMaps) {
            if (m.getLineId().equals(lineId)) {
                maps.add(m);
            }
        }
        Collections.sort(maps, new Comparator<LineSiteMap>() {
            public int compare(LineSiteMap a, LineSiteMap b) {
                return a.getSortOrder() - b.getSortOrder();
            }
        });
        List<String> ids = new ArrayList<String>();
        for (LineSiteMap m : maps) {
            ids.add(m.getSiteId());
        }
        return ids;
    }

    /** the distance row between two neighbouring sites, either way round, or null */
    public SiteDistance distance(String a, String b) {
        for (SiteDistance d : distances) {
            if ((d.getSiteOneId().equals(a) && d.getSiteTwoId().equals(b))
                    || (d.getSiteOneId().equals(b) && d.getSiteTwoId().equals(a))) {
                return d;
            }
        }
        return null;
    }

    /** exits A (bus and shops), B (bus only) and C (nothing around), in the picture's corners */
    private static List<SiteExit> siteExits(Site site) {
        List<SiteExit> list = new ArrayList<SiteExit>();
        list.add(exit(site, "A", 110, 100, "公交" + site.getId() + "路、" + (Integer.parseInt(site.getId()) + 1) + "路",
                site.getName() + "购物中心\n" + site.getName() + "美食街"));
        list.add(exit(site, "B", 530, 100, "公交" + (Integer.parseInt(site.getId()) + 100) + "路", null));
        list.add(exit(site, "C", 110, 380, null, null));
        return list;
    }

    private static SiteExit exit(Site site, String name, double x, double y, String bus, String business) {
        SiteExit e = new SiteExit();
        e.setId(site.getId() + name);
        e.setName(name);
        e.setCoordinateX(x);
        e.setCoordinateY(y);
        e.setBusInfo(bus);
        e.setBusinessInfo(business);
        return e;
    }

    private static Date date(String s) {
        try {
            return s == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows of one sql file ("INSERT INTO t (c1, c2) VALUES ('a', 2);" a line), as maps from
     * lower-case column name to value (quotes removed, NULL as null).
     */
    static List<Map<String, String>> rows(String file) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    Metro.class.getResourceAsStream(SQL_DIR + file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    int v = line.indexOf(" VALUES ");
                    if (v < 0) {
                        continue;
                    }
                    String[] cols = line.substring(line.indexOf('(') + 1, line.lastIndexOf(')', v)).split(",");
                    List<String> values = values(line.substring(line.indexOf('(', v) + 1, line.lastIndexOf(')')));
                    Map<String, String> row = new HashMap<String, String>();
                    for (int i = 0; i < cols.length; i++) {
                        row.put(cols[i].trim().toLowerCase(), values.get(i));
                    }
                    rows.add(row);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return rows;
    }

    private static List<String> values(String s) {
        List<String> values = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder();
                i++;
                while (i < s.length()) {
                    if (s.charAt(i) == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                        b.append('\'');
                        i += 2;
                    } else if (s.charAt(i) == '\'') {
                        i++;
                        break;
                    } else {
                        b.append(s.charAt(i++));
                    }
                }
                values.add(b.toString());
            } else {
                int end = s.indexOf(',', i);
                String raw = (end < 0 ? s.substring(i) : s.substring(i, end)).trim();
                values.add("NULL".equalsIgnoreCase(raw) ? null : raw);
                i = end < 0 ? s.length() : end;
            }
        }
        return values;
    }
}
