/*
 * Empty base type that the filter state singletons extend, giving them one type.
 */
package com.evnevo.saferweb.ui.privacyfilters;

public abstract class FilterState {
}
