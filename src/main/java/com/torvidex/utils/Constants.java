package com.torvidex.utils;

/**
 * Values shared by the screens. HomeActivity stores the display size here when it starts.
 */
public class Constants {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
}
