package com.mellelia.app.server.rpcimpl.app;

import com.mellelia.app.enums.TransferDetailType;
import com.mellelia.app.enums.TransferSchemeType;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.LineSiteMap;
import com.mellelia.app.model.Site;
import com.mellelia.app.model.SiteBluetoothMap;
import com.mellelia.app.model.SiteDistance;
import com.mellelia.app.model.wrap.TransferDetail;
import com.mellelia.app.model.wrap.TransferScheme;
import com.mellelia.app.server.Home;
import com.mellelia.app.server.Metro;
import com.mellelia.app.server.Store;
import com.mitavio.io.httprpc.HttpRPCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Server replacement: the site service (rpc.SiteService), only the methods the app calls. The
 * network is the store's {@link Metro} (the app's bundled sql data).
 */
public class SiteServiceImpl {

    /** the server's code for a station name it does not know, or the same start and end */
    public static final int INVALID_SITES = 100801;
    /** a transfer inside a station: walking metres and seconds */
    static final double TRANSFER_KM = 0.2;
    static final double TRANSFER_SECONDS = 180;

    /**
     * (start station name, end station name): the fastest route (LESS_DURATION) and the route
     * with the fewest transfers (LESS_TRANSFER). Durations in seconds, distances in km; the fare
     * goes by the shortest distance between the two stations.
     */
    public List<TransferScheme> getTransferSchemes(String startName, String endName) throws HttpRPCException {
        Metro metro = Store.get().metro;
        Site start = metro.siteByName(startName);
        Site end = metro.siteByName(endName);
        if (start == null || end == null || start == end) {
            throw new HttpRPCException("站点无效：" + startName + " - " + endName, INVALID_SITES, null);
        }
        double price = fare(shortestDistance(metro, start.getId(), end.getId()));
        List<TransferScheme> schemes = new ArrayList<TransferScheme>();
        for (TransferSchemeType type : new TransferSchemeType[] {TransferSchemeType.LESS_DURATION,
                TransferSchemeType.LESS_TRANSFER}) {
            TransferScheme scheme = scheme(metro, route(metro, start.getId(), end.getId(), type));
            scheme.setSchemeType(type);
            scheme.setPrice(price);
            schemes.add(scheme);
        }
        return schemes;
    }

    /**
     * (time): 1 = the sites changed after the time (all when null), 2 = the line-site maps of
     * those sites.
     */
    public Map<Integer, Object> getSitesAndMapAfter(Date updateTime) {
        Metro metro = Store.get().metro;
        synchronized (metro) {
            ArrayList<Site> sites = new ArrayList<Site>();
            ArrayList<LineSiteMap> maps = new ArrayList<LineSiteMap>();
            for (Site site : metro.sites.values()) {
                if (after(site.getModifyTime(), updateTime)) {
                    sites.add(site);
                    for (LineSiteMap m : metro.lineSiteMaps) {
                        if (m.getSiteId().equals(site.getId())) {
                            maps.add(m);
                        }
                    }
                }
            }
            Map<Integer, Object> map = new HashMap<Integer, Object>();
            map.put(1, sites);
            map.put(2, maps);
            return map;
        }
    }

    /** (time): the lines changed after the time (all when null) */
    public List<Line> getLinesAfter(Date updateTime) {
        Metro metro = Store.get().metro;
        synchronized (metro) {
            List<Line> list = new ArrayList<Line>();
            for (Line line : metro.lines) {
                if (after(line.getModifyTime(), updateTime)) {
                    list.add(line);
                }
            }
            return list;
        }
    }

    /** (time): the distances changed after the time (all when null) */
    public List<SiteDistance> getSitesDistanceAfter(Date modifyTime) {
        Metro metro = Store.get().metro;
        synchronized (metro) {
            List<SiteDistance> list = new ArrayList<SiteDistance>();
            for (SiteDistance d : metro.distances) {
                if (after(d.getModifyTime(), modifyTime)) {
                    list.add(d);
                }
            }
            return list;
        }
    }

    /** (time): the stations' Bluetooth beacons changed after the time */
    public List<SiteBluetoothMap> getSiteBluetoothMap(Date modifyTime) {
        Home home = Store.get().home;
        synchronized (home) {
            List<SiteBluetoothMap> list = new ArrayList<SiteBluetoothMap>();
            for (SiteBluetoothMap b : home.beacons) {
                if (after(b.getModifyTime(), modifyTime)) {
                    list.add(b);
                }
            }
            return list;
        }
    }

    private static boolean after(Date time, Date since) {
        return since == null || time.after(since);
    }

    /** one step of a route: being at a site on a line, and how it was reached */
    private static class Step {
        String site;
        String line;
        double seconds;
        int transfers;
        Step prev;
        double km; // of the last edge
        double edgeSeconds;

        Step(String site, String line, Step prev) {
            this.site = site;
            this.line = line;
            this.prev = prev;
        }
    }

    /** Dijkstra over (site, line) states: rides along a line and transfers inside a station */
    private static List<Step> route(Metro metro, String from, String to, final TransferSchemeType type) {
        Map<String, List<String>> lineSites = new HashMap<String, List<String>>();
        for (Line line : metro.lines) {
            lineSites.put(line.getId(), metro.siteIdsOfLine(line.getId()));
        }
        PriorityQueue<Step> queue = new PriorityQueue<Step>(11, new Comparator<Step>() {
            public int compare(Step a, Step b) {
                int byTime = Double.compare(a.seconds, b.seconds);
                int byTransfers = a.transfers - b.transfers;
                if (type == TransferSchemeType.LESS_TRANSFER) {
                    return byTransfers != 0 ? byTransfers : byTime;
                }
                return byTime != 0 ? byTime : byTransfers;
            }
        });
        for (Map.Entry<String, List<String>> e : lineSites.entrySet()) {
            if (e.getValue().contains(from)) {
                queue.add(new Step(from, e.getKey(), null));
            }
        }
        Set<String> done = new HashSet<String>();
        while (!queue.isEmpty()) {
            Step step = queue.poll();
            if (!done.add(step.site + "@" + step.line)) {
                continue;
            }
            if (step.site.equals(to)) {
                List<Step> steps = new ArrayList<Step>();
                for (Step s = step; s != null; s = s.prev) {
                    steps.add(s);
                }
                Collections.reverse(steps);
                return steps;
            }
            List<String> sites = lineSites.get(step.line);
            int i = sites.indexOf(step.site);
            for (int j = i - 1; j <= i + 1; j += 2) {
                if (j >= 0 && j < sites.size()) {
                    SiteDistance d = metro.distance(step.site, sites.get(j));
                    Step next = new Step(sites.get(j), step.line, step);
                    next.km = d.getDistance();
                    next.edgeSeconds = d.getRunTime() * 60;
                    next.seconds = step.seconds + next.edgeSeconds;
                    next.transfers = step.transfers;
                    queue.add(next);
                }
            }
            for (Map.Entry<String, List<String>> e : lineSites.entrySet()) {
                if (!e.getKey().equals(step.line) && e.getValue().contains(step.site)) {
                    Step next = new Step(step.site, e.getKey(), step);
                    next.km = TRANSFER_KM;
                    next.edgeSeconds = TRANSFER_SECONDS;
                    next.seconds = step.seconds + TRANSFER_SECONDS;
                    next.transfers = step.transfers + 1;
                    queue.add(next);
                }
            }
        }
        throw new IllegalStateException("no route " + from + " - " + to);
    }

    /** the route's ride and transfer segments and their totals */
    private static TransferScheme scheme(Metro metro, List<Step> steps) {
        List<TransferDetail> details = new ArrayList<TransferDetail>();
        List<String> lines = new ArrayList<String>();
        double seconds = 0;
        double km = 0;
        TransferDetail ride = null;
        for (int i = 1; i < steps.size(); i++) {
            Step s = steps.get(i);
            seconds += s.edgeSeconds;
            km += s.km;
            if (!s.line.equals(s.prev.line)) {
                TransferDetail transfer = new TransferDetail();
                transfer.setType(TransferDetailType.TRANSFER);
                transfer.setTotalDistance(s.km);
                transfer.setTotalDuration(s.edgeSeconds);
                details.add(transfer);
                ride = null;
                continue;
            }
            if (ride == null) {
                ride = new TransferDetail();
                ride.setType(TransferDetailType.RIDE);
                ride.setLineId(s.line);
                List<String> lineSites = metro.siteIdsOfLine(s.line);
                boolean forward = lineSites.indexOf(s.site) > lineSites.indexOf(s.prev.site);
                ride.setLineDirection(metro.sites.get(lineSites.get(forward ? lineSites.size() - 1 : 0)).getName());
                ride.setSiteIdList(new ArrayList<String>());
                ride.getSiteIdList().add(metro.sites.get(s.prev.site).getName());
                details.add(ride);
                lines.add(s.line);
            }
            ride.getSiteIdList().add(metro.sites.get(s.site).getName());
            ride.setTotalDistance(ride.getTotalDistance() + s.km);
            ride.setTotalDuration(ride.getTotalDuration() + s.edgeSeconds);
        }
        TransferScheme scheme = new TransferScheme();
        scheme.setTransferLines(lines);
        scheme.setTotalTransferTimes(lines.size() - 1);
        scheme.setTotalDuration(seconds);
        scheme.setTotalDistance(km);
        scheme.setDetails(details);
        return scheme;
    }

    /** the shortest distance in km between two sites over the whole network */
    private static double shortestDistance(Metro metro, String from, String to) {
        Map<String, Double> best = new HashMap<String, Double>();
        Set<String> done = new HashSet<String>();
        best.put(from, 0.0);
        while (true) {
            String cur = null;
            for (Map.Entry<String, Double> e : best.entrySet()) {
                if (!done.contains(e.getKey()) && (cur == null || e.getValue() < best.get(cur))) {
                    cur = e.getKey();
                }
            }
            if (cur == null || cur.equals(to)) {
                return best.get(to);
            }
            done.add(cur);
            for (SiteDistance d : metro.distances) {
                String other = d.getSiteOneId().equals(cur) ? d.getSiteTwoId()
                        : d.getSiteTwoId().equals(cur) ? d.getSiteOneId() : null;
                if (other != null && (best.get(other) == null || best.get(cur) + d.getDistance() < best.get(other))) {
                    best.put(other, best.get(cur) + d.getDistance());
                }
            }
        }
    }

    /** 2 yuan up to 9 km, then 1 yuan more for each next 5, 7, 9, 11 km; at most 7 yuan */
    private static double fare(double km) {
        double price = 2;
        double limit = 9;
        for (double band = 5; km > limit && price < 7; band += 2) {
            price++;
            limit += band;
        }
        return price;
    }
}
