/*
 * Precomputes shortest distances between all pairs of sites with the Floyd-Warshall method in the
 * constructor, then answers distance and route queries from the stored tables. Site ids map to
 * matrix indexes through idToIdxMap; dist holds the best distance and path the intermediate index
 * that splits each route, which findPath expands recursively.
 */
package com.mellelia.app.util;

import com.mellelia.app.model.SiteDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortestPathAlgorithm {
    /**
     * Distance used for pairs with no edge; entries equal to M are skipped when relaxing.
     */
    public static double M = 1000;
    /**
     * Marks a path entry that has no intermediate site.
     */
    public static int NAN = -1;

    private double[][] matrix;
    private String[] siteIds;
    private Map<String, Integer> idToIdxMap = new HashMap<String, Integer> ();
    private double[][] dist; // 从i到j的最短距离保存为dist[i][j]
    private int[][] path;

    public ShortestPathAlgorithm(String[] siteIds, List<SiteDistance> siteDists)
    {
        this.siteIds = siteIds;
        int size = siteIds.length;
        int i, j, k;
        for(i=0; i<size; i++){
            idToIdxMap.put(siteIds[i], i);
        }

        matrix = new double[size][size];
        dist = new double[size][size];
        path = new int[size][size];

        for(i=0; i<size; i++){
            for(j=0; j<size; j++){
                // A site is at distance 0 from itself.
                dist[i][j] = matrix[i][j] = i == j ? 0 : M;
                path[i][j] = NAN;
            }
        }

        int ii, jj;
        // Edges are stored both ways; an id missing from siteIds makes get return null and
        // unboxing throw NullPointerException, and a repeated pair keeps the last distance.
        for(SiteDistance siteDist : siteDists){
            ii = idToIdxMap.get(siteDist.getSiteOneId());
            jj = idToIdxMap.get(siteDist.getSiteTwoId());
            dist[ii][jj] = matrix[ii][jj] = siteDist.getDistance();
            dist[jj][ii] = matrix[jj][ii] = siteDist.getDistance();
        }

        // With k as the outer loop, after round k dist[i][j] is the shortest route using only
        // sites 0..k in between; e.g. A-B 2 and B-C 3 with no A-C edge give dist[A][C] 5 and
        // path[A][C] B.
        for(k=0; k<size; k++){
            for(i=0; i<size; i++){
                for(j=0; j<size; j++){
                    if (dist[i][k]!=M && dist[k][j]!=M && dist[i][k]+dist[k][j]<dist[i][j]){
                        dist[i][j] = dist[i][k]+dist[k][j];
                        path[i][j] = k;
                    }
                }
            }
        }
    }

    /**
     * 查找两点间的最短距离
     * @param orgId 出发点id
     * @param dstId 目的点id
     * @return
     */
    public double findShortestDistance(String orgId, String dstId){
        double shortestDist = dist[idToIdxMap.get(orgId)][idToIdxMap.get(dstId)];
        LogUtil.i("距离：" + shortestDist);
        return shortestDist;
    }

    /*
     * 查找两点间的最短路径
     */
    public List<String> findShortestPath(String orgId, String dstId)
    {
        // An unreachable pair or a direct edge leaves path NAN, giving just [orgId, dstId]; the
        // same id twice gives a two-element list.
        List<String> result = new ArrayList<String>();
        result.add(orgId);
        findPath(idToIdxMap.get(orgId), idToIdxMap.get(dstId), path, result, siteIds);
        result.add(dstId);
        return result;
    }

    /*
     * 递归加入两点间最短路径的中间站点
     */
    public static void findPath(int i, int j, int[][] path, List<String> result, String[] siteIds)
    {
        // Splits at intermediate k and adds the left part, k, then the right part, so sites come
        // out in travel order.
        int k = path[i][j];
        if (k == NAN) return;
        findPath(i, k, path, result, siteIds);
        result.add(siteIds[k]);
        findPath(k, j, path, result, siteIds);
    }

}
