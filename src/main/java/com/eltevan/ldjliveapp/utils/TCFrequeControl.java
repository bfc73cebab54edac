/*
 * Sliding-window rate limiter. canTrigger first drops timestamps older than the period, then
 * refuses if the window is already full, and otherwise records the current time.
 */
package com.eltevan.ldjliveapp.utils;

import java.util.ArrayDeque;

/** Allows at most {@code counts} triggers within any {@code seconds} seconds. */
public class TCFrequeControl {
    private final ArrayDeque<Long> times = new ArrayDeque<>();
    private int counts;
    private long periodMs;

    public synchronized void init(int counts, int seconds) {
        this.counts = counts;
        this.periodMs = seconds * 1000L;
        times.clear();
    }

    public synchronized boolean canTrigger() {
        long now = System.currentTimeMillis();
        // For example, after init(3, 5), a fourth call made within five seconds of the oldest kept
        // call is refused.
        while (!times.isEmpty() && now - times.peekFirst() >= periodMs) {
            times.pollFirst();
        }
        if (times.size() >= counts) {
            return false;
        }
        times.addLast(now);
        return true;
    }
}
