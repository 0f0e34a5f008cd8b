package com.yl.vlibrary.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad unit ids, taken in turn: each get hands out the next id of its list. The lists are empty
 * until the app is given its ad units, and an empty list gives "".
 */
public class LoopAd {

    public static List<String> rewardIds = new ArrayList<>();
    public static List<String> screenIds = new ArrayList<>();
    public static List<String> feedIds = new ArrayList<>();
    /**
     * Each list has its own index, so taking a feed id does not move the reward or screen turn.
     */
    private static int rewardIndex, screenIndex, feedIndex;

    public static String getCurrentRewardID() {
        if (rewardIds.isEmpty()) return "";
        // The index keeps growing across calls. With ids a and b, successive calls give a, b, a,
        // b.
        return rewardIds.get(rewardIndex++ % rewardIds.size());
    }

    public static String getCurrentScreenID() {
        if (screenIds.isEmpty()) return "";
        return screenIds.get(screenIndex++ % screenIds.size());
    }

    public static String getCurrentFeedID() {
        if (feedIds.isEmpty()) return "";
        return feedIds.get(feedIndex++ % feedIds.size());
    }
}
