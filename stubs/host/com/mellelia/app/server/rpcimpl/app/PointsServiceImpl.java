package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.wrap.PointsHotlistWrap;
import com.mellelia.app.server.Accounts;
import com.mellelia.app.server.Misc;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Server replacement: the points service (rpc.PointsService), only the methods the app calls.
 */
public class PointsServiceImpl {

    /** the server's code for a rule it does not know */
    public static final int RULE_NOT_FOUND = 100501;

    /**
     * (time, isAfter, limit): the rules changed after (isAfter) or before the time, newest first.
     */
    public List<PointsRule> getPointsRulesList(Date time, boolean isAfter, int limit) {
        final Misc misc = Store.get().misc;
        synchronized (misc) {
            List<PointsRule> list = new ArrayList<PointsRule>();
            for (PointsRule r : misc.rules.values()) {
                int c = misc.ruleTimes.get(r.getId()).compareTo(time);
                if (isAfter ? c > 0 : c < 0) {
                    list.add(r);
                }
            }
            Collections.sort(list, new Comparator<PointsRule>() {
                public int compare(PointsRule a, PointsRule b) {
                    return misc.ruleTimes.get(b.getId()).compareTo(misc.ruleTimes.get(a.getId()));
                }
            });
            return new ArrayList<PointsRule>(list.subList(0, Math.min(limit, list.size())));
        }
    }

    /**
     * (rule name): the rule with its description.
     */
    public PointsRule getPointsRuleContent(String ruleId) throws HttpRPCException {
        Misc misc = Store.get().misc;
        synchronized (misc) {
            PointsRule r = null;
            for (PointsRuleType t : misc.rules.keySet()) {
                if (t.name().equals(ruleId)) {
                    r = misc.rules.get(t);
                }
            }
            if (r == null) {
                throw new HttpRPCException("积分规则不存在", RULE_NOT_FOUND, null);
            }
            return r;
        }
    }

    /**
     * (session, rule name, userId): the rule's points once a day, into the user's ledger
     * (Store.get().accounts); false when the user already had them today.
     */
    public boolean addEveryDayUserPointsLog(String sessionId, String rule, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        PointsRule r = Store.get().misc.rules.get(PointsRuleType.valueOf(rule));
        return Store.get().accounts.addDailyPoints(userId, rule, r == null ? Accounts.DAILY_POINTS : r.getPoints());
    }

    /**
     * (session, rule name, userId, itemId): the rule's points for reading an item, once per user and
     * item, into the user's ledger; false when the user already had them for that item.
     */
    public boolean addUserPointsLog(String sessionId, String rule, String userId, String itemId)
            throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        if (!Store.get().notices.addPointsLog(userId, rule, itemId)) {
            return false;
        }
        PointsRule r = Store.get().misc.rules.get(PointsRuleType.valueOf(rule));
        Store.get().accounts.addPoints(userId, r == null ? Accounts.DAILY_POINTS : r.getPoints(),
                PointsRuleType.valueOf(rule).toString(), new Date());
        return true;
    }

    /**
     * This month's board: the ten users who got the most points this month (from the store's points
     * logs), most first, with the month's points as their total and the mobile masked.
     */
    public PointsHotlistWrap getLatestPointsHotlist() {
        Date now = new Date();
        List<SignupUser> list = new ArrayList<SignupUser>();
        for (SignupUser u : Store.get().users.all()) {
            int points = Store.get().accounts.pointsInMonth(u.getId(), now);
            if (points > 0) {
                SignupUser entry = new SignupUser();
                entry.setNickname(u.getNickname());
                String m = u.getMobile();
                entry.setMobile(m == null || m.length() < 11 ? m : m.substring(0, 3) + "****" + m.substring(7));
                entry.setTotalPoints(points);
                list.add(entry);
            }
        }
        Collections.sort(list, new Comparator<SignupUser>() {
            public int compare(SignupUser a, SignupUser b) {
                return b.getTotalPoints() - a.getTotalPoints();
            }
        });
        PointsHotlistWrap wrap = new PointsHotlistWrap();
        wrap.setTitle((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月积分排行");
        wrap.setList(new ArrayList<SignupUser>(list.subList(0, Math.min(10, list.size()))));
        return wrap;
    }
}
