package com.mellelia.app.server;

import com.mellelia.app.enums.BusinessCircleType;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.wrap.StoreWrap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Server replacement data: per metro site (the sites of {@link Metro}) its business circles on
 * the exit picture (640x480), its stores with logos and their coupons with pictures, the library
 * books on its shelves; and the metro tips. Site 403 has no
 * stores yet. Times are counted back from the moment the store is seeded. Serves the coupon
 * pictures the coupon page shows (/pic/coupon/ID.png).
 */
public class Circles {

    private static final long HOUR = 3600 * 1000L;
    public static final String PICTURE_URL = "http://app.metro-service.example/pic/coupon/";

    /** site id -> site name, in the network's order */
    public final Map<String, String> sites = new LinkedHashMap<String, String>();
    /** site id -> its business circles */
    public final Map<String, List<BusinessCircle>> circles = new HashMap<String, List<BusinessCircle>>();
    /** all stores, in their sort order */
    public final List<StoreWrap> stores = new ArrayList<StoreWrap>();
    /** store id -> site id */
    public final Map<String, String> storeSites = new HashMap<String, String>();
    /** store id -> its coupons, by sort order */
    public final Map<String, List<Coupon>> coupons = new HashMap<String, List<Coupon>>();
    /** store id or coupon id -> picture bytes */
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    public final List<Tips> tips = new ArrayList<Tips>();
    public final List<Book> books = new ArrayList<Book>();
    /** book id -> its category */
    public final Map<String, String> categories = new HashMap<String, String>();

    public Circles(Metro metro) {
        for (Site site : metro.sites.values()) {
            sites.put(site.getId(), site.getName());
        }
        long now = System.currentTimeMillis();
        BusinessCircleType[] types = BusinessCircleType.values();
        String[] circleNames = {"美食街", "购物中心", "影城", "体育馆", "酒店", "医院", "银行", "学校", "商务楼", "便民服务点",
                "街道办", "派出所", "小区"};
        int[][] spots = {{250, 200}, {420, 180}, {300, 400}, {520, 340}};
        String[] storeNames = {"咖啡馆", "书店", "面馆"};
        Color[] colors = {new Color(0xE5, 0x39, 0x35), new Color(0x1E, 0x88, 0xE5), new Color(0x43, 0xA0, 0x47)};
        int c = 0;
        int s = 0;
        for (String siteId : sites.keySet()) {
            String siteName = sites.get(siteId);
            List<BusinessCircle> list = new ArrayList<BusinessCircle>();
            for (int[] spot : spots) {
                BusinessCircleType type = types[c++ % types.length];
                BusinessCircle bc = new BusinessCircle();
                bc.setName(siteName + circleNames[type.ordinal()]);
                bc.setDescription("<b>" + type + "</b><br/>距" + siteName + "站步行5分钟");
                bc.setCoordinateX(spot[0]);
                bc.setCoordinateY(spot[1]);
                bc.setType(type);
                list.add(bc);
            }
            circles.put(siteId, list);
            if ("403".equals(siteId)) {
                continue;
            }
            for (int i = 0; i < storeNames.length; i++) {
                StoreWrap store = new StoreWrap();
                store.setId("s" + (++s));
                store.setName(siteName + storeNames[i]);
                store.setLogoPicture("logo_" + store.getId() + ".png");
                pictures.put(store.getId(), Home.picture(64, 48, colors[i], ""));
                // the first store of a site has more than a page of coupons
                int count = i == 0 ? 12 : 2;
                List<Coupon> list2 = new ArrayList<Coupon>();
                for (int k = 1; k <= count; k++) {
                    Coupon coupon = new Coupon();
                    coupon.setId(store.getId() + "c" + k);
                    coupon.setTitle(store.getName() + "优惠券" + k);
                    coupon.setDescription("<p>凭本券到" + store.getName() + "消费享" + (k % 5 + 5) + "折。</p>");
                    coupon.setModifyTime(new Date(now - k * HOUR));
                    coupon.setSortOrder(k);
                    // every third coupon has no picture
                    if (k % 3 != 0) {
                        coupon.setPicture(PICTURE_URL + coupon.getId() + ".png");
                        pictures.put(coupon.getId(), Home.picture(64, 48, colors[k % colors.length], ""));
                    }
                    list2.add(coupon);
                }
                store.setCouponCount(count);
                stores.add(store);
                storeSites.put(store.getId(), siteId);
                coupons.put(store.getId(), list2);
            }
        }

        String[] tipTitles = {"乘车请先下后上", "雨天进站小心地滑", "自动扶梯请靠右站立", "一卡通充值方法", "如何办理临时乘车证明",
                "首末班车时间查询", "携带宠物乘车须知", "禁止携带的危险物品", "车厢内请勿饮食", "遗失物品怎么办",
                "换乘站指引", "残障乘客服务", "早高峰错峰出行", "站内卫生间位置"};
        for (int i = 0; i < tipTitles.length; i++) {
            Tips t = new Tips();
            t.setId("t" + (i + 1));
            t.setTitle(tipTitles[i]);
            t.setPublisher("地铁运营公司");
            t.setPublishTime(new Date(now - (i + 1) * HOUR));
            t.setContent("<p>" + tipTitles[i] + "，祝您出行愉快。</p>");
            tips.add(t);
        }

        String[][] bookSeeds = {{"红楼梦", "曹雪芹", "文学", "I242.4"}, {"三国演义", "罗贯中", "文学", "I242.43"},
                {"水浒传", "施耐庵", "文学", "I242.42"}, {"西游记", "吴承恩", "文学", "I242.41"},
                {"围城", "钱锺书", "文学", "I246.5"}, {"骆驼祥子", "老舍", "文学", "I246.57"},
                {"史记", "司马迁", "历史", "K204.2"}, {"明朝那些事儿", "当年明月", "历史", "K248.09"},
                {"万历十五年", "黄仁宇", "历史", "K248.3"}, {"时间简史", "霍金", "科学", "P159"},
                {"算法导论", "科尔曼", "计算机", "TP301.6"}, {"数据结构", "严蔚敏", "计算机", "TP311.12"},
                {"平凡的世界", "路遥", "文学", "I247.57"}, {"活着", "余华", "文学", "I247.57/2"}};
        String[] shelfSites = {"401", "401", "401", "401", "401", "401", "401", "401", "401", "401", "401", "401", "101", "203"};
        Map<String, Integer> shelfCount = new HashMap<String, Integer>();
        for (int i = 0; i < bookSeeds.length; i++) {
            Book b = new Book();
            b.setId("b" + (i + 1));
            b.setName(bookSeeds[i][0]);
            b.setAuthor(bookSeeds[i][1]);
            b.setPublishingHouse("人民出版社");
            b.setDescription("<p>" + bookSeeds[i][0] + "，" + bookSeeds[i][1] + "著。</p>");
            b.setClaimNum(bookSeeds[i][3]);
            String siteId = shelfSites[i];
            Integer n = shelfCount.get(siteId);
            n = n == null ? 1 : n + 1;
            shelfCount.put(siteId, n);
            b.setShelfNum(String.format("%03d", n));
            b.setSiteId(siteId);
            b.setBorrowCount((i * 37) % 100 + 3);
            books.add(b);
            categories.put(b.getId(), bookSeeds[i][2]);
        }

        TestServer.addPath("/pic/coupon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().replaceAll(".*/", "").replace(".png", "");
                byte[] b = Store.get().circles.pictures.get(name);
                if (b == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().add("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, b.length);
                    ex.getResponseBody().write(b);
                }
                ex.close();
            }
        });
    }

    public synchronized StoreWrap store(String id) {
        for (StoreWrap s : stores) {
            if (s.getId().equals(id)) {
                return s;
            }
        }
        return null;
    }

}
