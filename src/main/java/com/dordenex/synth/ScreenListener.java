package com.dordenex.synth;

/**
 * Screen-switch callback. MainGame implements it with an empty body.
 */
public interface ScreenListener {
	public void changeScreen();
}
