package com.gallalio.wheelview.utils;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The material design palette (shade 500 of each hue), named like "red_500".
 */
public class MaterialColor {

	private static final Map<String, Integer> PALETTE = new LinkedHashMap<String, Integer>();
	private static final Random RANDOM = new Random();

	static {
		PALETTE.put("red_500", 0xFFF44336);
		PALETTE.put("pink_500", 0xFFE91E63);
		PALETTE.put("purple_500", 0xFF9C27B0);
		PALETTE.put("deep_purple_500", 0xFF673AB7);
		PALETTE.put("indigo_500", 0xFF3F51B5);
		PALETTE.put("blue_500", 0xFF2196F3);
		PALETTE.put("light_blue_500", 0xFF03A9F4);
		PALETTE.put("cyan_500", 0xFF00BCD4);
		PALETTE.put("teal_500", 0xFF009688);
		PALETTE.put("green_500", 0xFF4CAF50);
		PALETTE.put("light_green_500", 0xFF8BC34A);
		PALETTE.put("lime_500", 0xFFCDDC39);
		PALETTE.put("yellow_500", 0xFFFFEB3B);
		PALETTE.put("amber_500", 0xFFFFC107);
		PALETTE.put("orange_500", 0xFFFF9800);
		PALETTE.put("deep_orange_500", 0xFFFF5722);
		PALETTE.put("brown_500", 0xFF795548);
		PALETTE.put("grey_500", 0xFF9E9E9E);
		PALETTE.put("blue_grey_500", 0xFF607D8B);
	}

	/**
	 * A random palette entry (name and ARGB colour) whose name matches regex in full, e.g.
	 * "\\D*_500$" matches every entry. The context is not needed by the built-in palette.
	 *
	 * @throws IllegalArgumentException when no name matches
	 */
	public static Map.Entry<String, Integer> random(Context context, String regex) {
		List<Map.Entry<String, Integer>> matches = new ArrayList<Map.Entry<String, Integer>>();
		for (Map.Entry<String, Integer> entry : PALETTE.entrySet()) {
			if (entry.getKey().matches(regex)) {
				matches.add(new AbstractMap.SimpleImmutableEntry<String, Integer>(entry));
			}
		}
		if (matches.isEmpty()) {
			throw new IllegalArgumentException("No material colour matches " + regex);
		}
		return matches.get(RANDOM.nextInt(matches.size()));
	}
}
