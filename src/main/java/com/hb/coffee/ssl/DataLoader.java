package com.hb.coffee.ssl;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The client ExchangeServerRequest uses for its two hosted Exchange servers. It is a
 * DefaultHttpClient whose https connections are checked against the platform's trusted
 * certificates; the caller registers NTLM on it.
 */
public class DataLoader
{
	public HttpClient getClient()
	{
		return new DefaultHttpClient();
	}
}
