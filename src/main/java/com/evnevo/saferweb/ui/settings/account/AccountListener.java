/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.evnevo.saferweb.ui.settings.account;

public interface AccountListener {
}
