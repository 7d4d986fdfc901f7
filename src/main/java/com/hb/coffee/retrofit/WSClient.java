package com.hb.coffee.retrofit;

import com.google.gson.JsonElement;
import com.hb.coffee.utils.Log;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the backend calls of WSClientListener through Retrofit with the Gson converter. Every call
 * passes an absolute URL, so the Retrofit base URL is never requested.
 */
public class WSClient
{
	private static final String UNUSED_BASE_URL = "http://localhost/";

	private static WSClient instance;
	private static WSClientListener listener;

	public static synchronized WSClient getInstance()
	{
		if (instance == null)
		{
			instance = new WSClient();
		}
		return instance;
	}

	public static synchronized WSClientListener getRetroFitAPIListener()
	{
		if (listener == null)
		{
			listener = createListener(new OkHttpClient());
		}
		return listener;
	}

	/**
	 * Same as getRetroFitAPIListener, with "Authorization: Basic base64(user:password)" on every
	 * request.
	 */
	public static WSClientListener getRetroFitAPIListenerWithHeader(final String user, final String password)
	{
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor()
		{
			@Override
			public okhttp3.Response intercept(Chain chain) throws IOException
			{
				return chain.proceed(chain.request().newBuilder()
						.header("Authorization", Credentials.basic(user, password)).build());
			}
		}).build();
		return createListener(client);
	}

	private static WSClientListener createListener(OkHttpClient client)
	{
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(UNUSED_BASE_URL)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		return retrofit.create(WSClientListener.class);
	}

	/**
	 * Executes the call on the calling thread and returns the body as JSON text. Returns null when
	 * the call fails, the status is not 2xx or the body is not JSON.
	 */
	public String request(Call<JsonElement> call)
	{
		try
		{
			Response<JsonElement> response = call.execute();
			if (response.isSuccessful() && response.body() != null)
			{
				return response.body().toString();
			}
			Log.e("WSClient", "HTTP " + response.code() + " " + call.request().url());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
