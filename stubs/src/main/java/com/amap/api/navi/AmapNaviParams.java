// Stand-in for the AMap SDK (com.amap.api.navi): what the navigation page is opened with (start, way points, end, travel type).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviParams {

    private final Poi start;
    /**
     * The stub page ignores ways and naviType; AMap's routes through the way points by that travel
     * type.
     */
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType naviType;
    private boolean useInnerVoice;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.ways = ways == null ? new ArrayList<Poi>() : new ArrayList<>(ways);
        this.end = end;
        this.naviType = naviType;
    }

    public AmapNaviParams setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
        return this;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    public Poi getStart() {
        return start;
    }

    public List<Poi> getWays() {
        return ways;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }
}
