/*
 * Singleton MainAction carrying no data. Any DefaultAction equals any other, and the fixed hash
 * keeps every instance hashing alike.
 */
package com.evnevo.saferweb.ui.main;

public final class DefaultAction extends MainAction {
    public static final DefaultAction INSTANCE = new DefaultAction();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof DefaultAction;
    }

    public final int hashCode() {
        return 387861529;
    }

    public final String toString() {
        return "DefaultAction";
    }
}
