/*
 * Holds one shared integer range from 0 to 7, both ends included.
 */
package com.evnevo.saferweb.utils;

import kotlin.ranges.IntRange;

public abstract class RangeHolder {
    public static final IntRange range = new IntRange(0, 7);
}
