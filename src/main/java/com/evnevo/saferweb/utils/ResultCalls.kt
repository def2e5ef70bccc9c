package com.evnevo.saferweb.utils

/** ResultKt.dataOrNull in the extension form Kotlin callers use. */
val <T> Result<T>.dataOrNull: T?
    get() = ResultKt.dataOrNull(this)
