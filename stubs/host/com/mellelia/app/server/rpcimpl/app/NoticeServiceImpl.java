package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.Prevue;
import com.mellelia.app.server.Notices;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Server replacement: the notice service (rpc.NoticeService), only the methods the app calls.
 * A list call pages by time: direction false gives the items before the time (the next older
 * page), true the items after it; newest first, at most limit.
 */
public class NoticeServiceImpl {

    /** the server's code for an item that does not exist */
    public static final int NOT_FOUND = 100404;

    private static Notices data() {
        return Store.get().notices;
    }

    public List<Notice> getNoticeList(Date modifyTime, boolean direction, int limit) {
        return page(data().notices, Notice::getPublishTime, n -> true, modifyTime, direction, limit);
    }

    public List<Notice> getNoticeList(final NoticeType type, Date modifyTime, boolean direction, int limit) {
        return page(data().notices, Notice::getPublishTime, n -> n.getType() == type, modifyTime, direction, limit);
    }

    /**
     * The number of notices of the type published after the time.
     */
    public int preNoticesCountByModifyTime(NoticeType type, Date modifyTime) {
        return getNoticeList(type, modifyTime, true, Integer.MAX_VALUE).size();
    }

    public Notice getNoticeDetail(String id) throws HttpRPCException {
        return found(data().notice(id));
    }

    public List<LostAndFound> getLostAndFoundList(Date modifyTime, boolean direction, int limit) {
        return page(data().losts, LostAndFound::getPublishTime, l -> true, modifyTime, direction, limit);
    }

    /**
     * The items whose title or description holds the keyword (the app sends it as depositAdr).
     */
    public List<LostAndFound> getLostAndFoundList(Date modifyTime, String depositAdr, boolean direction, int limit) {
        return page(data().losts, LostAndFound::getPublishTime, matches(depositAdr), modifyTime, direction, limit);
    }

    public int getLostAndFoundCountByKeyWord(Date modifyTime, String depositAdr, boolean direction) {
        return getLostAndFoundList(modifyTime, depositAdr, direction, Integer.MAX_VALUE).size();
    }

    public LostAndFound getLostAndFoundDetail(String id) throws HttpRPCException {
        return found(data().lost(id));
    }

    public List<InvestmentInfo> getInvestmentInfoList(Date modifyTime, boolean direction, int limit) {
        return page(data().invests, InvestmentInfo::getPublishTime, v -> true, modifyTime, direction, limit);
    }

    public InvestmentInfo getInvestmentInfoDetail(String id) throws HttpRPCException {
        return found(data().invest(id));
    }

    public List<Prevue> getPrevueList(Date modifyTime, boolean direction, int limit) {
        return page(data().prevues, Prevue::getModifyTime, p -> true, modifyTime, direction, limit);
    }

    public InputStream getPrevuePicture(String id) throws HttpRPCException {
        Prevue p = found(data().prevue(id));
        byte[] b = p.getPicture() == null ? null : data().pictures.get(p.getPicture());
        return new ByteArrayInputStream(found(b));
    }

    private static Predicate<LostAndFound> matches(final String keyword) {
        return l -> keyword != null && (l.getTitle().contains(keyword) || l.getDescription().contains(keyword));
    }

    private static <T> T found(T item) throws HttpRPCException {
        if (item == null) {
            throw new HttpRPCException("内容不存在", NOT_FOUND, null);
        }
        return item;
    }

    private static <T> List<T> page(List<T> all, final Function<T, Date> time, Predicate<T> filter, Date at,
            boolean after, int limit) {
        List<T> hits = new ArrayList<T>();
        synchronized (data()) {
            for (T t : all) {
                long d = time.apply(t).getTime();
                if (filter.test(t) && (at == null || (after ? d > at.getTime() : d < at.getTime()))) {
                    hits.add(t);
                }
            }
        }
        // the nearest items to the time first
        Comparator<T> byTime = (a, b) -> time.apply(a).compareTo(time.apply(b));
        Collections.sort(hits, after ? byTime : byTime.reversed());
        hits = new ArrayList<T>(hits.subList(0, Math.min(limit, hits.size())));
        if (after) {
            Collections.reverse(hits);
        }
        return hits;
    }
}
