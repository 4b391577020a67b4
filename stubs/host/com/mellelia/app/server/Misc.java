package com.mellelia.app.server;

import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.enums.ReceiveStateType;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.Praise;
import com.mellelia.app.model.PublishFeedback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


/**
 * Server replacement data: feedback and praises, points rules, the QR prize
 * draw (activities, prizes, win records), the ad pictures served by id, and the update log page.
 */
public class Misc {

    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;

    /** a prize and how many are left to win */
    public static class Prize {
        public String id, name, vendor, image, receivePlace, counterCode;
        public int worthCoins, stock;
        public Date endTime;
    }

    /** a QR draw: the code on the poster, the prizes it gives out, its result pictures */
    public static class Activity {
        public String code, winImageId, loseImageId;
        public List<String> prizeIds = new ArrayList<String>();
        public Set<String> drawnBy = new HashSet<String>();
    }

    /** one prize won by a user */
    public static class WinLog {
        public String id, userId, prizeId;
        public Date winTime;
        public ReceiveStateType state = ReceiveStateType.not_exchange;
    }

    public final List<PublishFeedback> published = new ArrayList<PublishFeedback>();
    public final List<Feedback> feedbacks = new ArrayList<Feedback>();
    public final List<Praise> praises = new ArrayList<Praise>();

    public final Map<PointsRuleType, PointsRule> rules = new EnumMap<PointsRuleType, PointsRule>(PointsRuleType.class);
    public final Map<PointsRuleType, Date> ruleTimes = new EnumMap<PointsRuleType, Date>(PointsRuleType.class);

    public final Map<String, Prize> prizes = new LinkedHashMap<String, Prize>();
    public final Map<String, Activity> activities = new HashMap<String, Activity>();
    public final List<WinLog> winLogs = new ArrayList<WinLog>();
    public final Map<String, byte[]> images = new HashMap<String, byte[]>();
    public String homeAdImageId = "scan-home-ad";
    public String progressingAdImageId = "draw-wait-ad";

    public Misc() {
        long now = System.currentTimeMillis();
        String[] names = {"张三", "李四", "王五", "赵六"};
        String[] sexes = {"1", "2", "", "1"};
        for (int i = 1; i <= 13; i++) {
            PublishFeedback f = new PublishFeedback();
            f.setId("pf-" + i);
            f.setNickname(names[i % 4]);
            f.setSex(sexes[i % 4]);
            f.setPublishTime(new Date(now - i * HOUR));
            f.setDescription("第" + i + "条建议：希望早高峰多开几趟车。");
            f.setFeedback(i % 3 == 0 ? "感谢您的建议，我们会认真考虑。" : null);
            f.setPraiseNum(i % 5);
            published.add(f);
        }
        // 小明 liked pf-2 and pf-4 (counted in their praise numbers)
        addPraise("pr-1", "10001", "pf-2", new Date(now - 2 * DAY));
        addPraise("pr-2", "10001", "pf-4", new Date(now - DAY));
        Feedback mine = new Feedback();
        mine.setUserId("10001");
        mine.setCategory(Feedback.CATEGORIES[3]);
        mine.setDescription("换乘通道的指示牌太少了。");
        mine.setContact("13800000001");
        mine.setModifyTime(new Date(now - 3 * DAY));
        mine.setFeedbackContnet("已增设指示牌，谢谢。");
        feedbacks.add(mine);

        int[] points = {50, 20, 30, 30, 5, 2, 2, 2, 2, 2, 2, 2, 2, 2, 10};
        PointsRuleType[] types = PointsRuleType.values();
        for (int i = 0; i < types.length; i++) {
            PointsRule r = new PointsRule();
            r.setId(types[i]);
            r.setTitle(types[i].toString());
            r.setPoints(points[i % points.length]);
            r.setDescription("<p>" + types[i] + "可获得" + r.getPoints() + "积分。</p>");
            rules.put(types[i], r);
            ruleTimes.put(types[i], new Date(now - (i + 1) * DAY));
        }

        addPrize("p-1", "地铁纪念卡", "地铁商店", 20, 100, "counter-1", new Date(now + 30 * DAY));
        addPrize("p-2", "咖啡券", "站内咖啡馆", 0, 100, "counter-1", new Date(now + 30 * DAY));
        addPrize("p-3", "纪念徽章", "地铁商店", 5, 0, "counter-2", new Date(now - DAY));
        addActivity("draw-1", "p-1");
        addActivity("draw-2", "p-3");
        for (int i = 1; i <= 14; i++) {
            WinLog w = new WinLog();
            w.id = "wl-" + i;
            w.userId = "10001";
            w.prizeId = i == 12 ? "p-3" : (i % 2 == 1 ? "p-1" : "p-2");
            w.winTime = new Date(now - i * DAY);
            w.state = i == 13 ? ReceiveStateType.received : i == 14 ? ReceiveStateType.redeemed : ReceiveStateType.not_exchange;
            winLogs.add(w);
        }
        for (String id : new String[]{homeAdImageId, progressingAdImageId, "draw-win-ad", "draw-lose-ad", "prize-img-p-1",
                "prize-img-p-2", "prize-img-p-3"}) {
            images.put(id, Home.picture(120, 80, new Color(id.hashCode() & 0xffffff), id));
        }
        TestServer.addPath("/metro-app-portal/m/logApp.dhtml", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] b = "<html><body><h3>更新日志</h3><p>2.1.0：新增扫码抽奖、建言献策点赞。</p></body></html>".getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/html;charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
    }

    private void addPraise(String id, String userId, String feedbackId, Date time) {
        Praise p = new Praise();
        p.setId(id);
        p.setUserId(userId);
        p.setFeedbackId(feedbackId);
        p.setPraiseTime(time);
        praises.add(p);
    }

    private void addPrize(String id, String name, String vendor, int coins, int stock, String counterCode, Date endTime) {
        Prize p = new Prize();
        p.id = id;
        p.name = name;
        p.vendor = vendor;
        p.image = "prize-img-" + id;
        p.worthCoins = coins;
        p.stock = stock;
        p.counterCode = counterCode;
        p.receivePlace = "中心站客服中心";
        p.endTime = endTime;
        prizes.put(id, p);
    }

    private void addActivity(String code, String... prizeIds) {
        Activity a = new Activity();
        a.code = code;
        a.winImageId = "draw-win-ad";
        a.loseImageId = "draw-lose-ad";
        for (String id : prizeIds) {
            a.prizeIds.add(id);
        }
        activities.put(code, a);
    }

    public PublishFeedback publishedById(String id) {
        for (PublishFeedback f : published) {
            if (f.getId().equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** the state a win record shows now: an unclaimed prize past its end time has expired */
    public ReceiveStateType stateOf(WinLog w) {
        if (w.state == ReceiveStateType.not_exchange && prizes.get(w.prizeId).endTime.getTime() < System.currentTimeMillis()) {
            return ReceiveStateType.expired;
        }
        return w.state;
    }

}
