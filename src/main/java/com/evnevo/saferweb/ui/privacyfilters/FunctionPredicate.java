package com.evnevo.saferweb.ui.privacyfilters;

import functions.BooleanFunction;

import java.util.function.Predicate;

/**
 * Adapts a BooleanFunction to java.util.function.Predicate.
 */
public final class FunctionPredicate implements Predicate {
    public final BooleanFunction function;

    public FunctionPredicate(BooleanFunction booleanFunction) {
        this.function = booleanFunction;
    }

    @Override
    public final boolean test(Object obj) {
        BooleanFunction booleanFunction = this.function;
        // A non-Boolean result throws ClassCastException, and a null result throws on unboxing.
        return ((Boolean) booleanFunction.invoke(obj)).booleanValue();
    }
}
