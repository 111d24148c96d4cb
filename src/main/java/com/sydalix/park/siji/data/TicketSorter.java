/*
 * Orders a user's parking tickets for display and provides two location helpers. sortTickets first
 * merges duplicate tickets into one with a higher ticketCount. It then fills each ticket's kind,
 * distance, nearestParkIndex, visitedIndex and quota from App's location, the cached city parks
 * and the visited parks, and sorts by those values. sortFocused reuses that result and lifts one
 * ticket to the top. findCarnoPrefix matches App's province and city against the plate-prefix
 * table, and navigateTo hands a destination to an installed navigation app by URI.
 */
package com.sydalix.park.siji.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sydalix.park.siji.App;
import com.sydalix.park.siji.bean.CityParkCacheBean;
import com.sydalix.park.siji.bean.PreCarnoXmlBean;
import com.sydalix.park.siji.function.EventReporter;
import com.sydalix.park.siji.module.main.TicketListAdapter.ParkItem;
import com.sydalix.park.siji.module.main.TicketListAdapter.TicketItem;
import com.sydalix.park.siji.net.QueryParkListByVisitedRes;
import com.sydalix.park.siji.util.DistanceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 车券列表排序.
 */
public class TicketSorter {

    /**
     * Returns a new list and leaves the input order unchanged. Its TicketItem objects are still
     * changed: ticketCount, kind and the metrics are written.
     */
    public static List<TicketItem> sortTickets(List<TicketItem> items) {
        List<TicketItem> newList = mergeDuplicateTickets(items);
        fillTicketMetrics(newList);
        sortByPriority(newList);
        return newList;
    }

    /** 排序后把指定的券放在最前 */
    public static List<TicketItem> sortFocused(List<TicketItem> items, long focusId) {
        List<TicketItem> sorted = sortTickets(items);
        // Only the first match moves, and the others keep their sorted order. An unknown focusId
        // leaves the list as sorted.
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).id == focusId) {
                sorted.add(0, sorted.remove(i));
                break;
            }
        }
        return sorted;
    }

    // merge the duplicate tickets.
    private static List<TicketItem> mergeDuplicateTickets(List<TicketItem> tickets) {
        List<TicketItem> items = new ArrayList<TicketItem>();

        // Walks the input from the end, so kept tickets appear in reverse input order until the
        // sort. Each later duplicate only increments the ticketCount of the ticket kept first.
        for (int i = tickets.size() - 1; i >= 0; i--) {
            TicketItem item = tickets.get(i);
            if (items.size() == 0) {
                items.add(item);
                continue;
            }

            boolean duplicate = false;
            TicketItem existing=null;
            for (int j = 0; j < items.size(); j++) {
                existing = items.get(j);
                // Duplicates share endDate.getDay() and recordId. Unless the ticket is a common
                // coupon, its parks must also pass sameParks.
                duplicate = item.endDate.getDay() == existing.endDate.getDay()
                        && item.recordId == existing.recordId;
                if (duplicate && !item.commonCoupon) {
                    duplicate = sameParks(item.parks, existing.parks);
                }

                if (duplicate) {
                    break;
                }
            }

            if (duplicate) {
                existing.ticketCount++;
            } else {
                items.add(item);
            }
        }

        return items;
    }

    // true when every park of list1 is also in list2.
    private static boolean sameParks(List<ParkItem> list1, List<ParkItem> list2) {
        // found starts true, so an empty list1 or an empty list2 returns true. Example: with list1
        // [A,B] and list2 [B], A finds no match and found becomes false, so the check at the top
        // of the next pass returns false.
        boolean found = true;
        for (ParkItem p1 : list1) {
            if (!found) {
                return false;
            }
            for (ParkItem p2 : list2) {
                if (p1.parkId == p2.parkId) {
                    found = true;
                    break;
                }
                found = false;
            }
        }
        return found;
    }

    private static void fillTicketMetrics(List<TicketItem> tickets) {

        // cached city parks.
        Map<Long, CityParkCacheBean> map = DataCache.loadCityParks(false, "");
        QueryParkListByVisitedRes visitedParkList = DataCache.loadVisitedParks();
        List<Float> distances = new ArrayList<Float>();
        List<Integer> visitedTimes = new ArrayList<Integer>();
        List<Integer> quotas = new ArrayList<Integer>();

        // The three scratch lists are reused and cleared for each ticket.
        for (TicketItem item : tickets) {
            distances.clear();
            visitedTimes.clear();
            quotas.clear();

            // Precedence is common 4, then night 3, then headerOnly 2, otherwise 1. The sort puts
            // higher kinds first.
            if (item.commonCoupon) {
                item.kind = 4;
            } else if (item.nightCoupon) {
                item.kind = 3;
            } else if (item.headerOnly) {
                item.kind = 2;
            } else {
                item.kind = 1;
            }

            double latitude = App.getInstance().latitude;
            double longitude = App.getInstance().longitude;
            // Without a fix (either coordinate at 0 or below), no distances are computed, and
            // distance and nearestParkIndex keep their previous values. Parks missing from the
            // cache count as Float.MAX_VALUE.
            if (latitude > 0 && longitude > 0) {
                for (ParkItem pkItem : item.parks) {
                    if (map.containsKey(pkItem.parkId)) {
                        CityParkCacheBean park = map.get(pkItem.parkId);
                        distances.add(DistanceUtils.getDistance(latitude, longitude,
                                Double.parseDouble(park.latitude),
                                Double.parseDouble(park.longitude)));
                    } else {
                        distances.add(Float.MAX_VALUE);
                    }
                }
            }

            if (distances.size() > 0) {
                Float min = distances.get(0);
                item.nearestParkIndex = 0;
                // The index moves only on a strictly smaller value, so ties keep the earlier park.
                // Distances [500, 200, 200] give nearestParkIndex 1 and distance 200.
                for (int i = 1; i < distances.size(); i++) {
                    if (min > distances.get(i)) {
                        item.nearestParkIndex = i;
                    }
                    min = Math.min(min, distances.get(i));
                }
                item.distance = min;
            }

            for (ParkItem pkItem : item.parks) {
                // visitedIndex becomes the best position of any of the ticket's parks in the
                // visited list, or Integer.MAX_VALUE if none was visited.
                visitedTimes.add(indexOfVisitedPark(visitedParkList, pkItem.parkId));
            }
            if (visitedTimes.size() > 0) {
                item.visitedIndex = minOf(visitedTimes);
            }

            for (ParkItem pkItem : item.parks) {
                // Parks absent from the cache add no quota. quota is the smallest useTime among
                // the rest, truncated to int, and stays unchanged if none match.
                if (map.containsKey(pkItem.parkId)) {
                    quotas.add(map.get(pkItem.parkId).useTime.intValue());
                }
            }

            if (quotas.size() > 0) {
                item.quota = minOf(quotas);
            }
        }
    }

    /**
     * Needs a non-empty list, which is why callers check the size first.
     */
    private static int minOf(List<Integer> list) {
        int min = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            min = Math.min(min, list.get(i));
        }
        return min;
    }

    private static int indexOfVisitedPark(QueryParkListByVisitedRes visitedParkList, long parkId) {
        int index = -1;
        for (int i = 0; visitedParkList != null && i < visitedParkList.parkList.size(); i++) {
            if (visitedParkList.parkList.get(i).parkId == parkId) {
                index = i;
                break;
            }
        }

        // MAX_VALUE rather than -1, so an unvisited park loses to any visited one when the minimum
        // is taken. A null visited list also gives MAX_VALUE.
        index = index == -1 ? Integer.MAX_VALUE : index;
        return index;
    }

    private static void sortByPriority(List<TicketItem> tickets) {
        // higher kind first, then larger distance, then lower visited index, then lower quota.
        final Comparator<TicketItem> byPriority = new Comparator<TicketItem>() {
            @Override
            public int compare(TicketItem lhs, TicketItem rhs) {
                // Starts at 1 (lhs after rhs) and flips to -1 when lhs should come first. It is 0
                // only when all four keys are equal. Example: kind 4 against kind 1 returns -1, so
                // the common coupon sorts first.
                int result = 1;
                if (lhs.kind != rhs.kind) {
                    if (lhs.kind >= rhs.kind) {
                        result = -1;
                    }
                } else if (lhs.distance != rhs.distance) {
                    if (!(lhs.distance < rhs.distance)) {
                        result = -1;
                    }
                } else if (lhs.visitedIndex != rhs.visitedIndex) {
                    if (lhs.visitedIndex <= rhs.visitedIndex) {
                        result = -1;
                    }
                } else if (lhs.quota != rhs.quota) {
                    if (lhs.quota <= rhs.quota) {
                        result = -1;
                    }
                } else {
                    result = 0;
                }
                return result;
            }
        };

        // Collections.sort is stable, so tickets that compare equal keep their merged order.
        Collections.sort(tickets, byPriority);
    }

    /**
     * Finds the plate prefix for the current province and city.
     */
    public static String findCarnoPrefix() {

        // Returns null when the province or city is unknown, and also when no table entry matches.
        if (App.getInstance().province == null || App.getInstance().city == null) {
            return null;
        }

        for (PreCarnoXmlBean entry : PreCarnoXmlReader.readAll()) {

            // The first entry whose province and city are prefixes of App's values wins, so table
            // order decides overlapping entries.
            if (App.getInstance().province.startsWith(entry.province)
                    && App.getInstance().city.startsWith(entry.city)) {
                return entry.prefix;
            }
        }

        return null;
    }

    public static void navigateTo(Context context, double latitude, double longitude, String poiName) {

        // Shows a toast and returns when the target package isn't installed.
        if (!isPackageInstalled(context, "com.autonavi.minimap")) {
            App.showToast("亲，请安装高德地图");
            return;
        }

        try {
            // poiName is URI-encoded, and the coordinates are appended as plain double text.
            String uriString = "androidamap://navi?sourceApplication=park_siji&poiname=" + Uri.encode(poiName)
                    + "&lat=" + latitude + "&lon=" + longitude + "&dev=1" + "&style=2";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uriString));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
            // Reported only after startActivity returns without throwing. Any exception shows the
            // update toast instead.
            EventReporter.onEvent(context, "navication");
        } catch (Exception e) {
            App.showToast("亲，请安装最新版本的高德地图");
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown package, which maps to false.
            context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
