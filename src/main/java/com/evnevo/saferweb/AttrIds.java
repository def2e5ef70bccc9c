package com.evnevo.saferweb;

/**
 * Constant arrays of attribute resource ids; attrsSingle and attrsSingleAlt hold the same single
 * id.
 */
public abstract class AttrIds {
    public static final int[] attrsPair = {android.R.attr.checked, 2130903212};
    public static final int[] attrsSingle = {2130903625};
    public static final int[] attrsSingleAlt = {2130903625};
    public static final int[] attrsPairExtra = {2130903927, 2130903928};
}
