/*
 * Two SOAP client calls to payment services. callWebService posts caller-built XML with both a
 * Basic Authorization header and registered NTLM credentials, and returns the raw body, or an
 * empty string on failure. getEPayErrorInfo calls the getEpayError operation through ksoap2 to get
 * the text for a response code, and returns it or an empty string. Each call builds and discards
 * its own client, so no state is shared between calls.
 */
package com.hb.coffee.serverutils;

import android.util.Base64;

import com.hb.coffee.serverengine.NTLMSchemeFactory;
import com.hb.coffee.utils.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class EpayRequest
{
	/**
	 * Both values are milliseconds: 10 s to connect and 15 s of socket inactivity before
	 * callWebService gives up.
	 */
	private static final int TIMEOUT_CONNECTION = 10000;
	private static final int TIMEOUT_SOCKET = 15000;

	public static String callWebService(String webService, String soapAction, String xml, String username, String password, String domain, String ip)
	{
		String responseString = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
		HttpPost httppost = new HttpPost(webService);
		httppost.setHeader("soapaction", soapAction);
		String authorization = username + ":" + password;
		String encoding = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
		httppost.setHeader("Authorization", encoding);

		httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

		// Registering the NTLM scheme and credentials lets the client answer a 401 NTLM challenge,
		// while the preset Basic header is sent in any case. Port -1 in the scope matches any port
		// on the request's host.
		NTLMSchemeFactory nsf = new NTLMSchemeFactory();
		httpClient.getAuthSchemes().register("ntlm", nsf);

		httpClient.getCredentialsProvider().setCredentials(new AuthScope(httppost.getURI().getHost(), -1), new NTCredentials(username, password, domain, ip));
		HttpParams hpr = httppost.getParams();
		// The request-level setting overrides the client-level one set above, so this request is
		// sent without an Expect: 100-continue header.
		hpr.setBooleanParameter("http.protocol.expect-continue", false);

		try
		{
			// Set the request post body
			StringEntity se = new StringEntity(xml);
			httppost.setEntity(se);

			responseString = httpClient.execute(httppost, new ResponseHandler()
			{
				@Override
				public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
				{
					HttpEntity entity = response.getEntity();
					StringBuffer out = new StringBuffer();
					// The body is read whatever the status code. It is decoded with the platform
					// default charset, ignoring any charset the response declares.
					byte[] b = EntityUtils.toByteArray(entity);
					out.append(new String(b, 0, b.length));
					return out.toString();
				}
			}).toString();
		}
		catch (Exception e)
		{
			Log.v("exception", e.toString());
		}
		// Runs after success or after any caught Exception and releases the connections; the
		// client is not used again.
		httpClient.getConnectionManager().shutdown();
		return responseString;
	}

	public static String getEPayErrorInfo(final String url, final String merchantNumber, final String responseCode)
	{

		String response = "";
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		SoapObject so = new SoapObject(url, "getEpayError");

		so.addProperty("merchantnumber", merchantNumber);
		so.addProperty("language", "2");
		so.addProperty("epayresponsecode", responseCode);

		Log.e("Request", so.toString());
		env.dotNet = true;
		env.setOutputSoapObject(so);
		AndroidHttpTransport http = new AndroidHttpTransport(url + ".asmx");
		http.debug = true;

		try
		{
			http.call(url + "/getEpayError", env);
			// A transport error, a SOAP fault or a missing epayresponsestring property all end in
			// the catch, which leaves the empty string.
			if (env.getResponse() != null)
			{
				SoapObject ob = (SoapObject) env.bodyIn;
				Log.v("Response", "" + ob);
				response = ob.getProperty("epayresponsestring").toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;

	}
}
