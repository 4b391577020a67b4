package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.model.Feedback;
import com.mellelia.app.model.Praise;
import com.mellelia.app.model.PublishFeedback;
import com.mellelia.app.server.Misc;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Server replacement: the feedback service (rpc.FeedbackService), only the methods the app calls.
 */
public class FeedbackServiceImpl {

    /** the server's code for a praise it does not know */
    public static final int PRAISE_NOT_FOUND = 100401;

    /**
     * (time, isAfter, limit): published feedback newer (isAfter) or older than the time, newest first.
     */
    public List<PublishFeedback> getPublishFeedbackList(Date time, boolean isAfter, int limit) {
        Misc misc = Store.get().misc;
        synchronized (misc) {
            List<PublishFeedback> page = new ArrayList<PublishFeedback>();
            for (PublishFeedback f : byTimeDesc(misc.published)) {
                int c = f.getPublishTime().compareTo(time);
                if ((isAfter ? c > 0 : c < 0) && page.size() < limit) {
                    page.add(f);
                }
            }
            return page;
        }
    }

    /**
     * The ten most praised published feedback.
     */
    public List<PublishFeedback> getHotPublishFeedback() {
        Misc misc = Store.get().misc;
        synchronized (misc) {
            List<PublishFeedback> list = new ArrayList<PublishFeedback>(misc.published);
            Collections.sort(list, new Comparator<PublishFeedback>() {
                public int compare(PublishFeedback a, PublishFeedback b) {
                    return b.getPraiseNum() - a.getPraiseNum();
                }
            });
            return new ArrayList<PublishFeedback>(list.subList(0, Math.min(10, list.size())));
        }
    }

    /**
     * (sessionId, userId, time, limit): the user's praises after the time, oldest first.
     */
    public List<Praise> getPraiseList(String sessionId, String userId, Date time, int limit) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            List<Praise> list = new ArrayList<Praise>();
            for (Praise p : misc.praises) {
                if (p.getUserId().equals(userId) && p.getPraiseTime().after(time)) {
                    list.add(p);
                }
            }
            Collections.sort(list, new Comparator<Praise>() {
                public int compare(Praise a, Praise b) {
                    return a.getPraiseTime().compareTo(b.getPraiseTime());
                }
            });
            return new ArrayList<Praise>(list.subList(0, Math.min(limit, list.size())));
        }
    }

    /**
     * (sessionId, userId): the feedback the user sent, newest first.
     */
    public List<Feedback> getMyPublishFeedback(String sessionId, String userId) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            List<Feedback> list = new ArrayList<Feedback>();
            for (Feedback f : misc.feedbacks) {
                if (f.getUserId().equals(userId)) {
                    list.add(0, f);
                }
            }
            return list;
        }
    }

    /**
     * (sessionId, praise): the session user's praise of a published feedback, counted on it.
     */
    public void addPraise(String sessionId, Praise praise) throws HttpRPCException {
        Store.get().users.checkSession(sessionId);
        Misc misc = Store.get().misc;
        synchronized (misc) {
            PublishFeedback f = misc.publishedById(praise.getFeedbackId());
            if (f == null) {
                throw new HttpRPCException("建言不存在", PRAISE_NOT_FOUND, null);
            }
            misc.praises.add(praise);
            f.setPraiseNum(f.getPraiseNum() + 1);
        }
    }

    /**
     * (praiseId): takes the praise back.
     */
    public void deletePraise(String praiseId) throws HttpRPCException {
        Misc misc = Store.get().misc;
        synchronized (misc) {
            for (Iterator<Praise> it = misc.praises.iterator(); it.hasNext(); ) {
                Praise p = it.next();
                if (p.getId().equals(praiseId)) {
                    it.remove();
                    PublishFeedback f = misc.publishedById(p.getFeedbackId());
                    f.setPraiseNum(f.getPraiseNum() - 1);
                    return;
                }
            }
        }
        throw new HttpRPCException("支持记录不存在", PRAISE_NOT_FOUND, null);
    }

    /**
     * (sessionId, feedback): keeps the feedback, stamped now, under the session user.
     */
    public void addFeedback(String sessionId, Feedback feedback) throws HttpRPCException {
        feedback.setUserId(Store.get().users.checkSession(sessionId).getId());
        feedback.setModifyTime(new Date());
        Misc misc = Store.get().misc;
        synchronized (misc) {
            misc.feedbacks.add(feedback);
        }
    }

    private static List<PublishFeedback> byTimeDesc(List<PublishFeedback> in) {
        List<PublishFeedback> list = new ArrayList<PublishFeedback>(in);
        Collections.sort(list, new Comparator<PublishFeedback>() {
            public int compare(PublishFeedback a, PublishFeedback b) {
                return b.getPublishTime().compareTo(a.getPublishTime());
            }
        });
        return list;
    }
}
