/*
 * Wraps a single bus time as text, stored and returned unchanged.
 */
package com.quarovia.ctubusguide.model;

public class Time {
    private String BusTime;

    public String getBusTime() {
        return BusTime;
    }

    public void setBusTime(String busTime) {
        BusTime = busTime;
    }
}
