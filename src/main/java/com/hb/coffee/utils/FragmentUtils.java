package com.hb.coffee.utils;

/**
 * While sDisableFragmentAnimations is true, fragments return a zero-length animation from
 * onCreateAnimation, so a cleared back stack disappears without animating.
 */
public class FragmentUtils {
	public static boolean sDisableFragmentAnimations = false;
}
