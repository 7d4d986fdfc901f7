/*
 * Sends a SOAP POST authenticated by NTLM and returns the response body as text.
 * sendRequestUsingNtlmAuthentication picks an HTTP client by base URL, registers the NTLM scheme
 * and credentials for the target host, and hands off to sendRequest. It shuts the client down even
 * when the request throws. sendRequest records the status in the shared Coffee state and then
 * reads the body whatever the status. formatXml is separate and pretty-prints an XML string.
 */
package com.hb.coffee.serverutils;

import android.text.TextUtils;

import com.hb.coffee.serverengine.NTLMSchemeFactory;
import com.hb.coffee.ssl.DataLoader;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ExchangeServerRequest
{

	public static String sendRequestUsingNtlmAuthentication(Coffee coffee, String userName, String password, String domain, String keyCep, String baseUrl, int retries, String refreshToken, String url, String postBody) throws Throwable
	{
		String result = null;
		DefaultHttpClient httpClient = null;
		// Two specific base URLs take their client from DataLoader, cast to DefaultHttpClient;
		// every other base URL gets a default client.
		if (baseUrl.contains("webmail.customer.example"))
		{
			httpClient = (DefaultHttpClient) new DataLoader().getClient();
		}
		else if (baseUrl.contains("pod51047.outlook.com"))
		{
			httpClient = (DefaultHttpClient) new DataLoader().getClient();
		}
		else
		{
			httpClient = new DefaultHttpClient();
		}
		NTLMSchemeFactory nsf = new NTLMSchemeFactory();
		httpClient.getAuthSchemes().register("ntlm", nsf);

		// Credentials are scoped to the host of url, not of baseUrl, on any port (-1).
		httpClient.getCredentialsProvider().setCredentials(new AuthScope(URI.create(url).getHost(), -1), new NTCredentials(userName, password, domain, keyCep));

		try
		{
			// A null authorization means no Authorization header is set, so authentication relies
			// on the NTLM exchange alone.
			result = sendRequest(coffee, httpClient, postBody, url, null);
		}
		finally
		{
			// Shutting down in finally closes connections even when sendRequest throws; the
			// exception still reaches the caller.
			httpClient.getConnectionManager().shutdown();
		}
		Log.e("Result", result);
		return result;
	}

	private static String sendRequest(Coffee coffee, DefaultHttpClient httpClient, String postBody, String url, String authorization) throws Throwable
	{
		HttpPost post = null;
		try
		{
			post = new HttpPost(url);
			post.addHeader("Content-Type", "text/xml");
			if (authorization != null)
			{
				post.addHeader("Authorization", authorization);
			}
		}
		catch (Throwable t)
		{
			throw t;
		}
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(postBody);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw ex;
		}

		post.setEntity(entity);
		int statusCode;
		HttpResponse resp = null;
		try
		{
			resp = httpClient.execute(post);
		}
		catch (Throwable t)
		{
			throw t;
		}
		try
		{

			statusCode = resp.getStatusLine().getStatusCode();
			// The static Coffee.responseMessage (for example "401 Unauthorized") and the
			// instance's login response code are both written before the body is read, so they are
			// set even if reading fails.
			Coffee.responseMessage = statusCode + " " + resp.getStatusLine().getReasonPhrase();
			coffee.setMicrosoftLoginResponseCode(statusCode);
			// Statuses other than 200 and 500 are only logged, not thrown, and their body is still
			// returned. 500 is left out because under SOAP 1.1 a fault arrives with status 500.
			if (statusCode != HttpStatus.SC_OK && statusCode != 500)
			{
				String message = "Got SOAP response code " + statusCode + " " + resp.getStatusLine().getReasonPhrase();
				Log.e("Error", message);
				System.out.println(message);

			}

			InputStream in = resp.getEntity().getContent();


			// Decoded with the charset the response declares, UTF-8 if none is declared. Line
			// breaks are normalised: "a\r\nb" becomes "a\nb\n".
			String charset = EntityUtils.getContentCharSet(resp.getEntity());
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset != null ? charset : HTTP.UTF_8), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			String xmlResponse = sb.toString();
			Log.e("WebServiceHandler", "JSON string returned is" + xmlResponse.toString());
			in.close();
			return (!TextUtils.isEmpty(xmlResponse) ? xmlResponse : "");
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	private static String convertStreamToString(java.io.InputStream is)
	{
		// The \A delimiter matches only at the start of input, so the single token is the whole
		// stream, and an empty stream gives the empty string. Bytes are decoded with the platform
		// default charset.
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Re-serialises xml with two-space indentation. If parsing or transforming fails for any
	 * reason, the input is returned unchanged. Input bytes are taken in the platform default
	 * charset.
	 */
	public static String formatXml(String xml)
	{
		try
		{
			Transformer serializer = SAXTransformerFactory.newInstance().newTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			// External entities are resolved to nothing so the input cannot pull in outside resources
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xmlReader.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			Source xmlSource = new SAXSource(xmlReader, new InputSource(new ByteArrayInputStream(xml.getBytes())));
			StreamResult res = new StreamResult(new ByteArrayOutputStream());
			serializer.transform(xmlSource, res);
			return new String(((ByteArrayOutputStream) res.getOutputStream()).toByteArray());
		}
		catch (Exception e)
		{
			return xml;
		}
	}
}
