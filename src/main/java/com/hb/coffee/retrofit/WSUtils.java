package com.hb.coffee.retrofit;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class WSUtils
{
	/**
	 * Turns form pairs into the field map that WSClientListener.post sends. A repeated name keeps
	 * its last value, and a null value is sent as "".
	 */
	public static HashMap<String, String> getHasMap(List<NameValuePair> nameValuePairs)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		if (nameValuePairs != null)
		{
			for (NameValuePair pair : nameValuePairs)
			{
				map.put(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
		}
		return map;
	}
}
