/*
 * Each test call passes its argument unchanged to the wrapped function and returns the result as a
 * primitive boolean.
 */
package com.evnevo.saferweb.ui.privacyfilters;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

/**
 * Adapts a Function1 to java.util.function.Predicate.
 */
public final class FunctionPredicate implements Predicate {
    public final Function1 function;

    public FunctionPredicate(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 function = this.function;
        // The function must return a non-null Boolean, because any other result makes this throw.
        return ((Boolean) function.invoke(obj)).booleanValue();
    }
}
