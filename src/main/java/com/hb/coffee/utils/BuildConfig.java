package com.hb.coffee.utils;

/**
 * The library's debug switch. Not generated: SplashActivity sets DEBUG at start-up, and Log
 * writes only while it is true.
 */
public class BuildConfig {
	public static boolean DEBUG = false;
}
