package com.mellelia.app.server;

/**
 * Server replacement: the one in-memory store, seeded anew by each {@link TestServer#start()}.
 * Each area keeps its data in its own class, seeded in its constructor, held in a field here.
 */
public final class Store {

    private static volatile Store store = new Store();

    public static Store get() {
        return store;
    }

    static void reset() {
        store = new Store();
    }

    /** users, passwords and sessions */
    public final Users users = new Users();

    /** feedback, points rules, prize draw, prizes and ad pictures */
    public final Misc misc = new Misc();

    /** transit-card orders, bound cards and their reads, coin changes, card page ad, Alipay notify (card area) */
    public final Cards cards = new Cards(users, misc);

    /** what the server sent by SMS / e-mail */
    public final Outbox outbox = new Outbox();

    /** verification codes, WeChat / Weibo accounts, points ledger (account area) */
    public final Accounts accounts = new Accounts(users, outbox);

    /** notices, lost & found, tenders, TV prevues, articles, star baby, reading points */
    public final Notices notices = new Notices();

    /** the metro network (the app's bundled sql data) and the sites' exits */
    public final Metro metro = new Metro();

    /** business circles, stores and coupons, tips, books per site (circle area) */
    public final Circles circles = new Circles(metro);

    /** start ad, home banner ads, device reports, station beacons, the update on offer (core area) */
    public final Home home = new Home(misc, metro);
}
