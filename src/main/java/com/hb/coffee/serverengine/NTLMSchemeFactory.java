package com.hb.coffee.serverengine;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * Registered as "ntlm" on a DefaultHttpClient: answers NTLM challenges with JCIFSEngine's messages.
 */
public class NTLMSchemeFactory implements AuthSchemeFactory
{
	@Override
	public AuthScheme newInstance(final HttpParams params)
	{
		return new NTLMScheme(new JCIFSEngine());
	}
}
