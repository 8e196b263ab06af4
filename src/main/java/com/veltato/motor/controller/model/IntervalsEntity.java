/*
 * Records stop intervals as start-to-end time pairs in insertion order, and adds them up into a
 * total stop time.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;


public class IntervalsEntity implements Serializable {
    public long duration;
    public long lastStopTime;
    public Map<Long, Long> intervals = new LinkedHashMap<>();
    public int paused;

    /**
     * Keys the pair by its start, so a repeated start replaces the earlier end. Example:
     * putStopTime(500, 500) sets paused to 1 and adds nothing to the total, while putStopTime(500,
     * 800) sets paused to 0 and adds 300.
     */
    public void putStopTime(long start, long end) {
        lastStopTime = start;
        paused = lastStopTime == end ? 1 : 0;
        intervals.put(start, end);
    }

    /**
     * Sums end minus start over every pair; an empty map gives 0.
     */
    public long totalStopTime() {
        long total = 0;
        for (Map.Entry<Long, Long> entry : intervals.entrySet()) {
            total += (entry.getValue() - entry.getKey());
        }
        return total;
    }
}
