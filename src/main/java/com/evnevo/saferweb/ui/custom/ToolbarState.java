/*
 * An empty abstract base extended by DefaultToolbar, NoToolbar and TitledToolbar.
 */
package com.evnevo.saferweb.ui.custom;

public abstract class ToolbarState {
}
