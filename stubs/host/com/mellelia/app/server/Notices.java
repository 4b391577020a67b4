package com.mellelia.app.server;

import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Content;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.Prevue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Server replacement data: notices, lost & found, tenders, TV prevues (with their pictures), the
 * articles by ArticleType name, the star-baby switch, and the points users got for reading an item.
 * Times are counted back from the moment the store is seeded. Also serves the star-baby page and the
 * prevue video pages the app opens in a WebView.
 */
public class Notices {

    private static final long HOUR = 3600 * 1000L;

    public final List<Notice> notices = new ArrayList<Notice>();
    public final List<LostAndFound> losts = new ArrayList<LostAndFound>();
    public final List<InvestmentInfo> invests = new ArrayList<InvestmentInfo>();
    public final List<Prevue> prevues = new ArrayList<Prevue>();
    /** picture bytes by Prevue.picture */
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    /** article HTML by ArticleType name */
    public final Map<String, String> contents = new HashMap<String, String>();
    /** whether the home screen offers the star-baby page */
    public volatile boolean starBaby = false;
    /** "userId/ruleId/itemId" of each reading points award */
    public final List<String> pointsLogs = new ArrayList<String>();

    public Notices() {
        long now = System.currentTimeMillis();
        String[] titles = {"2号线周末延长运营时间", "暴雨天气部分出入口临时关闭", "1号线信号系统升级公告", "春节期间运营安排",
                "3号线新增临时停车点", "地铁票价调整听证会公告", "4号线列车加密运行", "元宵节延时运营",
                "站内施工临时封闭通道", "失物认领时间调整", "乘车安全宣传周", "车站便民服务升级", "线网图更新说明"};
        for (int i = 0; i < titles.length; i++) {
            Notice n = new Notice();
            n.setId("n" + (i + 1));
            n.setTitle(titles[i]);
            n.setPublisher("运营分公司");
            n.setPublishTime(new Date(now - (i + 1) * HOUR));
            n.setContent("<p>" + titles[i] + "，请广大乘客留意。</p>");
            n.setType(i == 1 || i == 6 ? NoticeType.emergency : NoticeType.normal);
            n.setIsPush(i % 2 == 0);
            notices.add(n);
        }

        String[][] items = {{"黑色双肩包", "1号线中山公园站"}, {"蓝色雨伞", "2号线江汉路站"}, {"学生证", "3号线王家湾站"},
                {"钱包", "2号线街道口站"}, {"手机", "4号线武昌火车站"}, {"钥匙串", "1号线循礼门站"}, {"红色雨伞", "3号线范湖站"},
                {"笔记本电脑", "2号线光谷广场站"}, {"身份证", "4号线中南路站"}, {"保温杯", "1号线汉口北站"},
                {"灰色双肩包", "2号线汉口火车站"}, {"公交卡", "3号线宏图大道站"}};
        for (int i = 0; i < items.length; i++) {
            LostAndFound l = new LostAndFound();
            l.setId("l" + (i + 1));
            l.setTitle("拾获" + items[i][0]);
            l.setPublishTime(new Date(now - (i + 1) * HOUR));
            l.setDescription("<p>于" + items[i][1] + "拾获" + items[i][0] + "一件，请失主到该站客服中心认领。</p>");
            losts.add(l);
        }

        String[] tenders = {"车站保洁服务招标公告", "自动售票机维保采购公告", "广告媒体经营权招标公告"};
        for (int i = 0; i < tenders.length; i++) {
            InvestmentInfo v = new InvestmentInfo();
            v.setId("v" + (i + 1));
            v.setTitle(tenders[i]);
            v.setPublisher("物资部");
            v.setPublishTime(new Date(now - (i + 1) * 24 * HOUR));
            v.setDescription("<p>" + tenders[i] + "，报名截止时间见附件。</p>");
            invests.add(v);
        }

        String[] shows = {"地铁安全小课堂", "城市微旅行", "早安地铁"};
        Color[] colors = {new Color(0x2F80D1), new Color(0x43A047), new Color(0xF28C28)};
        for (int i = 0; i < shows.length; i++) {
            Prevue p = new Prevue();
            p.setId("p" + (i + 1));
            p.setTitle(shows[i]);
            p.setModifyTime(new Date(now - (i + 1) * HOUR));
            p.setBroadcastTime(new Date(now + (i + 1) * 24 * HOUR));
            p.setLinkURL("http://app.metro-service.example/tv/video?id=p" + (i + 1));
            if (i < 2) {
                p.setPicture("p" + (i + 1) + ".png");
                pictures.put(p.getPicture(), Home.picture(64, 36, colors[i], ""));
            }
            prevues.add(p);
        }

        for (ArticleType t : ArticleType.values()) {
            contents.put(t.name(), "<h3>" + t + "</h3><p>" + t + "的说明。</p>");
        }

        TestServer.addPath("/metro-app-portal/m/urlAction.dhtml", page("<h3>地铁星宝贝</h3><p>星宝贝评选活动进行中。</p>"));
        TestServer.addPath("/tv/video", page("<h3>地铁电视</h3><video controls></video>"));
    }

    public synchronized Notice notice(String id) {
        for (Notice n : notices) {
            if (n.getId().equals(id)) {
                return n;
            }
        }
        return null;
    }

    public synchronized LostAndFound lost(String id) {
        for (LostAndFound l : losts) {
            if (l.getId().equals(id)) {
                return l;
            }
        }
        return null;
    }

    public synchronized InvestmentInfo invest(String id) {
        for (InvestmentInfo v : invests) {
            if (v.getId().equals(id)) {
                return v;
            }
        }
        return null;
    }

    public synchronized Prevue prevue(String id) {
        for (Prevue p : prevues) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public synchronized Content content(String id) {
        String html = contents.get(id);
        if (html == null) {
            return null;
        }
        Content c = new Content();
        c.setContent(html);
        return c;
    }

    /**
     * Records a reading award once per user, rule and item; false when it was given before.
     */
    public synchronized boolean addPointsLog(String userId, String ruleId, String itemId) {
        String key = userId + "/" + ruleId + "/" + itemId;
        if (pointsLogs.contains(key)) {
            return false;
        }
        pointsLogs.add(key);
        return true;
    }


    private static HttpHandler page(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] b = ("<html><body>" + body + "</body></html>").getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        };
    }
}
