/*
 * Empty base type that the action value classes extend, giving them one common type.
 */
package com.evnevo.saferweb.ui.main;

public abstract class MainAction {
}
