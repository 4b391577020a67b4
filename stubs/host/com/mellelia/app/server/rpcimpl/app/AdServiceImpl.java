package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.server.Home;
import com.mellelia.app.server.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * Server replacement: the advertising service (rpc.AdService), only the methods the app calls.
 */
public class AdServiceImpl {

    /**
     * Whether the home screen offers the star-baby page.
     */
    public boolean showStarBaby() {
        return Store.get().notices.starBaby;
    }

    /**
     * The ad the start page shows (its picture by image name through getAdImageById), or null.
     */
    public StaticAdv getStartPageAdImage() {
        return Store.get().home.startAd;
    }

    /**
     * The ad the card page shows (its picture by image name through getAdImageById) (card area).
     */
    public StaticAdv getCardPageAdImage() {
        return Store.get().cards.cardAd;
    }

    /**
     * The home banner's ads, in order.
     */
    public List<StaticAdv> getHomePageAdImage() {
        Home home = Store.get().home;
        synchronized (home) {
            return new ArrayList<StaticAdv>(home.homeAds);
        }
    }
}
