package com.evnevo.saferweb.ui.privacyfilters;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

/**
 * Adapts a BooleanFunction to java.util.function.Predicate.
 */
public final class FunctionPredicate implements Predicate {
    public final Function1 function;

    public FunctionPredicate(Function1 booleanFunction) {
        this.function = booleanFunction;
    }

    @Override
    public final boolean test(Object obj) {
        Function1 booleanFunction = this.function;
        // A non-Boolean result throws ClassCastException, and a null result throws on unboxing.
        return ((Boolean) booleanFunction.invoke(obj)).booleanValue();
    }
}
