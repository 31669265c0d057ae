/*
 * Wraps one shared static AsyncHttpClient for the app's server calls. getInstance or getInstances
 * sets it up with a persistent cookie store, an Authorization header from Preferences, a timeout
 * and a user agent; because every request method uses this same client, that setup applies to all
 * later requests. Most request methods prefix a relative path with BASURL, while the
 * binary-handler variants send their URL unchanged.
 */
package com.dramevio.utils.common;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 网络请求实例
 * 
 */
public class HttpUtil {
	// the system property "dramevio.server" points the app at another server (a stand-in on this machine)
	public static final String IP = System.getProperty("dramevio.server", "https://www.app.example");
	public static final String BASURL = IP + "/";
	public static final String M = "/m/";
	public static final String WebViewURL = IP + M;


	/**
	 * Created once at class load; its settings persist, and each getInstance call reconfigures
	 * this same object.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();


    public static void getInstances(Context context){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		// The value is read at call time, so a changed authorization reaches requests only after
		// getInstance or getInstances runs again.
		client.addHeader("Authorization", Preferences.getAuthorization());
		// 190 * 1000 = 190000 milliseconds, that is 190 seconds.
		client.setTimeout(190 * 1000);
		client.setUserAgent("demo client");
	}
	/**
	 * 配置共享客户端并返回
	 * 
	 * @param context
	 * @return the shared client
	 */
	public static AsyncHttpClient getInstance(Context context){
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		client.addHeader("Authorization", Preferences.getAuthorization());
		client.setTimeout(190 * 1000);
		client.setUserAgent("demo client");
		return client;
	}

	/**
	 * http请求 get
	 * 
	 * @param urlString
	 * @param res
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res)
	{
		client.get(getAbsoluteUrl(urlString), res);
	}

	/**
	 * 使用RequestParams拼装好的http请求 get
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) // url里面带参数
	{
		client.get(getAbsoluteUrl(urlString), params, res);
	}

	/**
	 * 使用RequestParams拼装好的http请求 post
	 * 
	 * @param urlString
	 * @param params
	 * @param res
	 */
	public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res)

	{
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	/**
	 * Does nothing; no request is sent.
	 */
	public static void postJson(Context context, String urlString, JSONObject json, AsyncHttpResponseHandler res){
	}

	public static void delete(String urlString, JsonHttpResponseHandler res) {
		client.delete(getAbsoluteUrl(urlString), res);
	}
	public static void delete(final Context context,final String urlString,final RequestParams params,final JsonHttpResponseHandler res) {
		// Passes null headers, so only the client-wide headers such as Authorization go with this
		// request.
		client.delete(context,getAbsoluteUrl(urlString),null,params, res);
	}
	
	public static void delete(String uString, BinaryHttpResponseHandler bHandler) {
		// The URL is not prefixed with BASURL, so callers must pass a full URL, as in the other
		// binary-handler methods.
		client.delete(uString, bHandler);
	}

	public static void get(String urlString, JsonHttpResponseHandler res)
	{
		client.get(getAbsoluteUrl(urlString), res);
	}

	public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) // url里面带参数
	{
		client.get(getAbsoluteUrl(urlString), params, res);
	}

	public static void get(String uString, BinaryHttpResponseHandler bHandler)
	{
		client.get(uString, bHandler);
	}

	public static void put(String urlString, JsonHttpResponseHandler res){
		client.put(getAbsoluteUrl(urlString), res);
	}

	public static void put(String urlString, RequestParams params, JsonHttpResponseHandler res){
		client.put(getAbsoluteUrl(urlString), params, res);
	}

	public static void put(String uString, BinaryHttpResponseHandler bHandler){
		client.put(uString, bHandler);
	}

	/**
	 * 在相对路径前加上服务器基础地址
	 * 
	 * @param relativeUrl
	 * @return the absolute url
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return HttpUtil.BASURL + relativeUrl;
	}
}
