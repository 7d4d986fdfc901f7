/*
 * Retrofit calls that each take a full URL per call: a form-encoded POST and a GET returning JSON,
 * and a POST sending a raw string body.
 */
package com.hb.coffee.retrofit;

import com.google.gson.JsonElement;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface WSClientListener
{
	@POST
	@FormUrlEncoded
	Call<JsonElement> post(@Url String url, @FieldMap HashMap<String, String> bodyMap);

	@POST
	Call<String> post(@Url String url, @Body String bodys);


	@GET
	Call<JsonElement> get(@Url String url);
}
