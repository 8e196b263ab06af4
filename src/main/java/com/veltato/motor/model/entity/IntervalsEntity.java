/*
 * Deprecated record of stop and resume timestamp pairs that can sum their gaps.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@Deprecated
public class IntervalsEntity implements Serializable {

    public Map<Long, Long> intervals = new LinkedHashMap<>();

    public long lastStopTime;

    public long duration;

    public int paused;

    /**
     * Keys the pair by stop time. paused becomes 1 only when stop equals recover, and a repeated
     * stop key replaces its earlier recover value.
     */
    public void putStopTime(long stop, long recover) {

        lastStopTime = stop;

        paused = stop == recover ? 1 : 0;

        intervals.put(stop, recover);

    }

    /**
     * Sums recover minus stop over every entry; for example, entries 100 to 160 and 300 to 300
     * give 60.
     */
    public long totalStopTime() {
        long total = 0;

        for (Map.Entry<Long, Long> entry : intervals.entrySet()) {
            total += (entry.getValue() - entry.getKey());
        }

        return total;
    }

}
