package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.StoreSortOrderType;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.SiteExit;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.server.Circles;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.sql.PageResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Server replacement: the business circle service (rpc.BusinessCircleService), only the methods
 * the app calls.
 */
public class BusinessCircleServiceImpl {

    /**
     * (site id): the site's exits, none for an unknown site.
     */
    public List<SiteExit> getSiteExitsBySiteId(String siteId) {
        List<SiteExit> exits = Store.get().metro.exits.get(siteId);
        return exits == null ? new ArrayList<SiteExit>() : new ArrayList<SiteExit>(exits);
    }

    /** the server's code for a store, coupon or tip that does not exist */
    public static final int NOT_FOUND = 100404;

    private static Circles data() {
        return Store.get().circles;
    }

    /**
     * (site id): the site's business circles, none for an unknown site.
     */
    public List<BusinessCircle> getBusinessCircleList(String siteId) {
        List<BusinessCircle> list = data().circles.get(siteId);
        return list == null ? new ArrayList<BusinessCircle>() : new ArrayList<BusinessCircle>(list);
    }

    /**
     * (site id, sort order, direction, limit): the site's stores after (direction true) or before
     * the sort order (a store's place in the list, -1 = from the start), at most limit.
     */
    public List<StoreWrap> getStoreWrapList(String siteId, int sortOrder, boolean direction, int limit) {
        Circles c = data();
        synchronized (c) {
            List<StoreWrap> list = new ArrayList<StoreWrap>();
            for (int i = 0; i < c.stores.size() && list.size() < limit; i++) {
                StoreWrap s = c.stores.get(i);
                if (siteId.equals(c.storeSites.get(s.getId())) && (sortOrder < 0 || (direction ? i > sortOrder : i < sortOrder))) {
                    list.add(s);
                }
            }
            return list;
        }
    }

    /**
     * (store id): the store's logo.
     */
    public InputStream getStorePicture(String storeId) throws HttpRPCException {
        return picture(storeId);
    }

    /**
     * (store id, sort order, direction, limit): the store's coupons whose sort order is after
     * (direction true) or before the given one (-1 = from the start), in sort order, at most limit.
     */
    public List<Coupon> getCouponList(String storeId, int sortOrder, boolean direction, int limit) {
        List<Coupon> coupons = data().coupons.get(storeId);
        List<Coupon> list = new ArrayList<Coupon>();
        if (coupons != null) {
            for (Coupon coupon : coupons) {
                int o = coupon.getSortOrder();
                if (list.size() < limit && (sortOrder < 0 || (direction ? o > sortOrder : o < sortOrder))) {
                    list.add(coupon);
                }
            }
        }
        return list;
    }

    /**
     * (coupon id): the coupon's picture; a coupon without one is not found.
     */
    public InputStream getCouponPicture(String couponId) throws HttpRPCException {
        return picture(couponId);
    }

    /**
     * (time, direction, limit): the tips published after (direction true) or before the time,
     * newest first, at most limit.
     */
    public List<Tips> getTips(Date time, boolean direction, int limit) {
        List<Tips> list = new ArrayList<Tips>();
        for (Tips t : data().tips) {
            int c = t.getPublishTime().compareTo(time);
            if (direction ? c > 0 : c < 0) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<Tips>() {
            public int compare(Tips a, Tips b) {
                return b.getPublishTime().compareTo(a.getPublishTime());
            }
        });
        return new ArrayList<Tips>(list.subList(0, Math.min(limit, list.size())));
    }

    public Tips getTipsById(String tipsId) throws HttpRPCException {
        for (Tips t : data().tips) {
            if (t.getId().equals(tipsId)) {
                return t;
            }
        }
        throw new HttpRPCException("贴士不存在", NOT_FOUND, null);
    }

    /**
     * (site id or null for every site, sort, page from 1, page size): one page of the stores,
     * most coupons first (INTELLIGENCE) or in their order.
     */
    public PageResult<StoreWrap> getAllStores(String siteId, StoreSortOrderType sort, int pageIndex, int pageSize) {
        Circles c = data();
        List<StoreWrap> list = new ArrayList<StoreWrap>();
        synchronized (c) {
            for (StoreWrap s : c.stores) {
                if (siteId == null || siteId.equals(c.storeSites.get(s.getId()))) {
                    list.add(s);
                }
            }
        }
        if (sort == StoreSortOrderType.INTELLIGENCE) {
            Collections.sort(list, new Comparator<StoreWrap>() {
                public int compare(StoreWrap a, StoreWrap b) {
                    return b.getCouponCount() - a.getCouponCount();
                }
            });
        }
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, list.size());
        PageResult<StoreWrap> page = new PageResult<StoreWrap>();
        page.setPageList(new ArrayList<StoreWrap>(list.subList(from, Math.min(from + pageSize, list.size()))));
        return page;
    }

    private static InputStream picture(String id) throws HttpRPCException {
        byte[] b = data().pictures.get(id);
        if (b == null) {
            throw new HttpRPCException("图片不存在", NOT_FOUND, null);
        }
        return new ByteArrayInputStream(b);
    }
}
