package com.evnevo.saferweb.utils

// Stub lambda: invoking it always throws a NullPointerException.
class ViewDataBindingProvider protected constructor() : () -> Any? {
    override fun invoke(): Any? = throw NullPointerException()
}
