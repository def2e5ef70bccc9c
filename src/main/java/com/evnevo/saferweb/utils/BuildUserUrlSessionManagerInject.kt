/*
 * Supplies the SessionManager on demand: each call looks it up in the Koin container of the given
 * component, so the lookup waits until invoked.
 */
package com.evnevo.saferweb.utils

import com.evnevo.saferweb.managers.SessionManager
import org.koin.core.component.KoinComponent

internal class BuildUserUrlSessionManagerInject(
    private val component: KoinComponent
) : () -> SessionManager? {
    override fun invoke(): SessionManager? {
        val koin = component.getKoin()
        return koin.get<SessionManager>()
    }
}
