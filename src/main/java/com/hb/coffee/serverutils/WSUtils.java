/*
 * Blocking HTTP helpers that each build their own client, send one request, return the body as a
 * string and log the request and response. Query strings come from encodeGETUrl over a Bundle. The
 * get and post variants differ in Basic authentication and in 5-minute timeouts, and postJson
 * sends a JSON body through HttpURLConnection. Failures are printed and turned into null, or into
 * the empty string for postJson.
 */
package com.hb.coffee.serverutils;

import android.os.Bundle;
import android.util.Base64;

import com.hb.coffee.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WSUtils
{

	public static String BASE_URL;

	/**
	 * Joins the Bundle entries as key=value pairs separated by &, in keySet order, skipping null
	 * keys and writing null values as empty. For {a: "1 2", b: null} the result is "a=1+2&b=". A
	 * null or empty Bundle gives the empty string.
	 */
	public static String encodeGETUrl(Bundle parameters)
	{
		StringBuilder sb = new StringBuilder();
		if (parameters != null)
		{
			if (parameters.size() > 0)
			{
				boolean first = true;
				for (String key : parameters.keySet())
				{
					if (key == null)
					{
						continue;
					}
					// The & goes before every pair except the first one written, so a skipped null
					// key leaves no stray separator.
					if (first == true)
					{
						first = false;
					}
					else
					{
						sb.append("&");
					}
					Object optValue = parameters.get(key);
					String value = "";
					if (optValue != null)
					{
						value = String.valueOf(optValue);
					}
					try
					{
						sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
					}
					catch (Exception e)
					{
						// Fallback used if UTF-8 encoding throws: the deprecated one-argument
						// encode uses the platform default charset.
						sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value));

					}
				}
			}
		}
		return sb.toString();
	}

	public static String encodeUrl(String baseUrl, Bundle params)
	{
		String url = baseUrl + encodeGETUrl(params);
		return url;
	}

	public static String get(final String url, final String userName, final String password)
	{
		String jsonString = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpGet httpGet = new HttpGet(url);
			String authorization = userName + ":" + password;
			String encoding = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
			httpGet.setHeader("Authorization", encoding);

			// BasicResponseHandler throws for any status of 300 or above, so an error status ends
			// in the catch and null is returned.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			jsonString = httpClient.execute(httpGet, responseHandler);
			Log.e("URL", url);
			Log.e("GET response:", "" + jsonString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonString;
	}

	public static String get1(String url)
	{
		String jsonString = null;
		try
		{
			Log.e("Request", url);
			HttpGet httpGet = new HttpGet(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// Uses a default client with no explicit timeouts, unlike get(String) and post.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			jsonString = httpClient.execute(httpGet, responseHandler);
			Log.e("Response:", "" + jsonString);
			return jsonString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonString;
	}

	public static String get(String url)
	{
		String jsonString = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try
		{
			Log.e("Request", url);
			HttpGet httpGet = new HttpGet(url);
			// 300000 ms is 5 minutes, used for both the connect and socket timeouts. The client
			// created above is replaced by one that carries these parameters.
			int timeoutConnection = 300000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 300000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpClient = new DefaultHttpClient(httpParameters);
			jsonString = httpClient.execute(httpGet, responseHandler);
			Log.e("Response:", "" + jsonString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonString;
	}

	public static String post1(String url, List<NameValuePair> params)
	{
		String jsonString = null;

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			jsonString = httpClient.execute(httpPost, responseHandler);

			// Logged only after execute succeeds, so a failed request is not logged here.
			Log.e("Request", params.isEmpty() ? url : url + " " + params.toString());
			Log.e("Response: ", "" + jsonString);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonString;
	}

	public static String post(String url, List<NameValuePair> params)
	{
		String jsonString = null;

		DefaultHttpClient httpClient;
		httpClient = new DefaultHttpClient();
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			int timeoutConnection = 300000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 300000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			httpClient = new DefaultHttpClient(httpParameters);
			jsonString = httpClient.execute(httpPost, responseHandler);

			Log.e("Request", params.isEmpty() ? url : url + " " + params.toString());
			Log.e("Response: ", "" + jsonString);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonString;
	}

	public static String postJson(String url, String json)
	{
		String jsonString = "";
		HttpURLConnection conn = null;
		try
		{
			// Only spaces are escaped; every other character in url is passed through as given.
			conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type", "application/json");

			byte[] outputBytes = json.getBytes("UTF-8");

			OutputStream os = conn.getOutputStream();
			try
			{
				os.write(outputBytes);
			}
			finally
			{
				os.close();
			}
			conn.connect();
			// Any status other than 200 yields the empty string, and so does an IOException thrown
			// before the body is read.
			if (conn.getResponseCode() == 200)
			{
				// Success
				InputStream responseStream = conn.getInputStream();
				try
				{
					jsonString = convertStreamToString(responseStream);
				}
				finally
				{
					responseStream.close();
				}
			}
			else
			{
				jsonString = "";
			}

			Log.e("Request: ", url + json);
			Log.e("Response: ", "" + jsonString);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return jsonString;
	}

	/**
	 * Reads the stream as lines in the platform default charset and joins them with no separator,
	 * so "a\nb" becomes "ab". A null stream gives null, and a read error returns whatever was read
	 * up to that point.
	 */
	public static String convertStreamToString(InputStream is)
	{
		if (is == null)
			return null;
		StringBuilder sb = new StringBuilder();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}

}
