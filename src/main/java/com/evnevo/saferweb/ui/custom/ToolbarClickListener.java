/*
 * A click listener that runs a stored Kotlin callback when the view is clicked.
 */
package com.evnevo.saferweb.ui.custom;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ToolbarClickListener implements View.OnClickListener {

    // Identifies which toolbar or banner control this listener is attached to.
    public final int index;
    public final Function0<?> action;

    public ToolbarClickListener(Function0<?> action, int index) {
        this.index = index;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // A null action is accepted, and a click then does nothing.
        Function0<?> action = this.action;
        if (action != null) {
            action.invoke();
        }
    }
}
