/*
 * A toolbar state carrying a title string, stored as given without checks.
 */
package com.evnevo.saferweb.ui.custom;

public final class TitledToolbar extends ToolbarState {

    public final String title;

    public TitledToolbar(String title) {
        this.title = title;
    }
}
