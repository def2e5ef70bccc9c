package com.evnevo.saferweb.utils;

import ranges.IntInterval;

public abstract class RangeHolder {
    /**
     * One shared instance created when the class loads.
     */
    public static final IntInterval range = new IntInterval(0, 7);
}
