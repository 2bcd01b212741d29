package com.albenor.checkyourmotion.listeners;

/**
 * Template of a Listener to override the onBackPressed callback of Android
 */
public interface OnBackPressedListener{
	/**
	 * Implementers put here the action to run when back is pressed.
	 */
	public abstract void doBack();
}
