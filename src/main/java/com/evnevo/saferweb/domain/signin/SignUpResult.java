/*
 * Common base type for every sign-up outcome singleton; it declares no members.
 */
package com.evnevo.saferweb.domain.signin;

public abstract class SignUpResult {
}
