/*
 * Base for plan states; each subclass fixes its own status string.
 */
package com.evnevo.saferweb.managers;

public abstract class PlanState {
    public final String status;

    public PlanState(String str) {
        this.status = str;
    }
}
