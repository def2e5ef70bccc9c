/*
 * Common base type for every sign-in outcome singleton; it declares no members.
 */
package com.evnevo.saferweb.domain.signin;

public abstract class SignInResult {
}
