// Stand-in for the AMap SDK (com.amap.api.navi.model): one turn-by-turn update of a running navigation.
package com.amap.api.navi.model;

public class NaviInfo {

    private final int iconType;
    private final String currentRoadName;
    private final String nextRoadName;
    private final int currentSpeed;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;

    public NaviInfo(int iconType, String currentRoadName, String nextRoadName, int currentSpeed,
                    int curStepRetainDistance, int pathRetainDistance) {
        this.iconType = iconType;
        this.currentRoadName = currentRoadName;
        this.nextRoadName = nextRoadName;
        this.currentSpeed = currentSpeed;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
    }

    /** The manoeuvre icon; 9 = straight on, 15 = destination. */
    public int getIconType() {
        return iconType;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    /** km/h. */
    public int getCurrentSpeed() {
        return currentSpeed;
    }

    /** Metres left in the current step. */
    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }
}
