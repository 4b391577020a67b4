package com.mellelia.app.server;

import com.mellelia.app.model.SiteBluetoothMap;
import com.mellelia.app.model.StaticAdv;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Server replacement data for the start and the home screen: the start-page ad and the home banner
 * ads (their pictures go into misc.images, which UserPrizeService.getAdImageById serves by image
 * name), the devices that reported in, the stations' Bluetooth beacons, and the version the update
 * check offers (GET /latest, a Properties text; its APK under /download/).
 */
public class Home {

    private static final long DAY = 24 * 3600 * 1000L;

    public volatile StaticAdv startAd;
    public final List<StaticAdv> homeAds = new ArrayList<StaticAdv>();
    /** device id -> "os version / app version" of its last report */
    public final Map<String, String> devices = new LinkedHashMap<String, String>();
    public final List<SiteBluetoothMap> beacons = new ArrayList<SiteBluetoothMap>();
    /** the version /latest offers; the app's own is 2.1.0 */
    public volatile String latestVersion = "2.1.0";
    public volatile boolean forceUpdate = false;

    public Home(Misc misc, Metro metro) {
        startAd = ad("start-1", "start-ad-1.jpg", null);
        misc.images.put(startAd.getImageName(), picture(480, 800, new Color(0x2E7D32), "START AD"));
        homeAds.add(ad("home-1", "home-ad-1.jpg", "jump:com.mellelia.app.points.PointsMainAct"));
        homeAds.add(ad("home-2", "home-ad-2.jpg", "http://app.metro-service.example/m/activity.html"));
        misc.images.put("home-ad-1.jpg", picture(640, 169, new Color(0x6A1B9A), "HOME AD 1"));
        misc.images.put("home-ad-2.jpg", picture(640, 169, new Color(0xC62828), "HOME AD 2"));

        long now = System.currentTimeMillis();
        int minor = 1;
        for (String siteId : metro.sites.keySet()) {
            SiteBluetoothMap b = new SiteBluetoothMap();
            b.setId("bt-" + siteId);
            b.setStationId(siteId);
            b.setMajorId("10");
            b.setMinorId(String.valueOf(minor++));
            b.setModifier("admin");
            b.setModifyTime(new Date(now - DAY));
            beacons.add(b);
        }

        TestServer.addPath("/latest", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Home home = Store.get().home;
                String v = home.latestVersion;
                send(ex, ("version=" + v + "\nurl=http://app.metro-service.example/download/metro-" + v
                        + ".apk\nforceUpdate=" + home.forceUpdate + "\n").getBytes("ISO-8859-1"));
            }
        });
        TestServer.addPath("/download/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                if (!path.equals("/download/metro-" + Store.get().home.latestVersion + ".apk")) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                send(ex, apk(path));
            }
        });
    }

    public static StaticAdv ad(String id, String imageName, String link) {
        StaticAdv a = new StaticAdv();
        a.setId(id);
        a.setImageName(imageName);
        a.setLink(link);
        return a;
    }

    /** a plain picture with a word on it, PNG bytes */
    public static byte[] picture(int w, int h, Color color, String word) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawString(word, w / 2 - 30, h / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** the APK's bytes: a zip header and the path, enough for the download */
    public static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {'P', 'K', 3, 4});
        b.write(path.getBytes("UTF-8"));
        for (int i = 0; i < 2000; i++) {
            b.write(i);
        }
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
