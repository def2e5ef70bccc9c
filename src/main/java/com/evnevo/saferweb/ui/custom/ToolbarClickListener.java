package com.evnevo.saferweb.ui.custom;

import android.view.View;

import functions.Action;

public final class ToolbarClickListener implements View.OnClickListener {

    // Identifies which toolbar or banner control this listener is attached to.
    public final int index;
    public final Action action;

    public ToolbarClickListener(Action action, int index) {
        this.index = index;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Action action = this.action;
        // A null action makes the click do nothing.
        if (action != null) {
            action.invoke();
        }
    }
}
