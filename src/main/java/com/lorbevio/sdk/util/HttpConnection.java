/*
 * Runs one HTTP GET or form-encoded POST per instance and hands the response body, or the text
 * "fail", to a CallbackListener through a static Handler. create() fills the request fields and a
 * static Context, then queues the instance with ConnectionManager. run() builds a fresh client
 * with getHttpClient(), sends the request and posts a DID_SUCCEED message carrying the result
 * under "callbackkey". It then shuts down that client's connections and calls
 * ConnectionManager.didComplete.
 */
package com.lorbevio.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;

import com.lorbevio.sdk.PopApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection  implements Runnable{
	
	/**
	 * One of GET, POST, PUT, DELETE or BITMAP; run() sends a request only for GET and POST.
	 */
	private int method;
	private String uri;
	private String domain;
	/**
	 * Form fields for POST only; a GET uses domain + uri as it stands, with no query added from
	 * this map.
	 */
	private Map<String,Object> data;
	private CallbackListener listener;
	private HttpClient httpClient;


	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE = 3;
	public static final int BITMAP = 4; 
	public interface CallbackListener {
		/**
		 * 返回的Json数据
		 * @param jsonContent
		 */
		public void callBack(String jsonContent);
	}
	
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	
	/**
	 * Built with the no-argument constructor when the class loads, so it is tied to the Looper of
	 * the thread that first loads HttpConnection, and callbacks run there. Only DID_SUCCEED
	 * reaches the listener, and only when msg.obj (the listener) and the Bundle are non-null.
	 * Success and failure both arrive this way and are told apart by the "fail" text.
	 */
	private static final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpConnection.DID_SUCCEED:
				Bundle data = msg.getData();
				if (msg.obj != null && data != null) {
					((CallbackListener) msg.obj).callBack(data.getString("callbackkey"));
				}
				break;
			case HttpConnection.DID_START:
				
				break;
			case DID_ERROR:
				
				break;
			}
		}
	};
	
	/**
	 * Builds a new client on each call, with 20,000 ms connect and socket-read timeouts. In test
	 * mode it is a plain DefaultHttpClient. Otherwise it uses a thread-safe connection manager
	 * whose registry holds only an https scheme on port 443, backed by the SSLSocketFactory of
	 * this package.
	 */
	@SuppressLint("NewApi")
	public static DefaultHttpClient getHttpClient() {

		HttpParams httpParameters = new BasicHttpParams();

		int timeoutConnection = 20000;

		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		Log.d("SDK", "SDK_INT:"+Build.VERSION.SDK_INT+"-------JELLY_BEAN:"+Build.VERSION_CODES.JELLY_BEAN);
		 String userAgent;
         // getDefaultUserAgent needs API 17 or later, hence SDK_INT > 16. It also needs a Context,
         // which exists only after some create() has run; otherwise the agent is just
         // "androidsdk".
         if (Build.VERSION.SDK_INT > 16 && context != null) {
             userAgent = WebSettings.getDefaultUserAgent(context) + " androidsdk";
         } else {
             userAgent = "androidsdk";
         }

		HttpProtocolParams.setUserAgent(httpParameters, userAgent);
		
		DefaultHttpClient httpClient;
		if (PopApi.isTestflag()) {
			httpClient = new DefaultHttpClient(httpParameters);
			
		}else{
			// https 使用自定义的 SSLSocketFactory
			SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("https", new SSLSocketFactory(), 443));

	        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParameters, registry);
	        httpClient = new DefaultHttpClient(cm, httpParameters);
		}
		return httpClient;
	}

	/**
	 * Any status from 200 to 399 counts as success: 302 gives true, 404 gives false.
	 */
	public static boolean isHttpSuccessExecuted(HttpResponse httpResponse) {
		boolean isHttpSuccessExecuted = false;
		
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		
		Log.d("SDK", "HttpConnection-statusCode:"+statusCode);
		
		if (statusCode > 199 && statusCode < 400) {
			isHttpSuccessExecuted = true;
		}
		
		return isHttpSuccessExecuted;
		
	}

	/**
	 * 创建http请求并加入连接队列
	 * 
	 * @param method
	 *            请求方式
	 * @param domain
	 *            请求域名
	 * @param url
	 *            请求地址
	 * @param data
	 *            请求参数
	 */
	public void create(Context context,int method, String domain, String url,
			Map<String, Object> data,CallbackListener listener) {
		this.method = method;
		this.uri = url;
		this.domain = domain;
		this.data = data;
		this.listener = listener;
		// The Context is static, so the last create() on any instance decides the user agent of
		// every client built after it.
		HttpConnection.context = context;
		// Queued only after every field is set, because run() reads them.
		ConnectionManager.getInstance().push(this);
	}
	
	private static Context context;
	@Override
	public void run() {
		
		httpClient = getHttpClient();
		
		try {
			switch (method) {
			case GET:
				HttpResponse getResponse = httpClient.execute(new HttpGet(domain + uri));
				Message getMsg = Message.obtain(handler, HttpConnection.DID_SUCCEED, listener);
				Bundle getData = new Bundle();
				// The body is read only when the status is in the success range; any other status
				// sends "fail".
				getData.putString("callbackkey", isHttpSuccessExecuted(getResponse) ? EntityUtils.toString(getResponse.getEntity()) : "fail");
				getMsg.setData(getData);
				handler.sendMessage(getMsg);
				break;
			case POST:
				Log.d("SDK", "url:"+domain+uri);
				HttpPost httpPost = new HttpPost(domain + uri);
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				if (data != null) {
					// Each map entry becomes one form field, made text with + "": 5 is sent as "5"
					// and null as "null".
					Iterator<String> iterator = data.keySet().iterator();
					while (iterator.hasNext()) {
						String keyString = iterator.next();
						String valueString = data.get(keyString) + "";
						parameters.add(new BasicNameValuePair(keyString,
								valueString));
					}

				}
				
				// Names and values are URL-encoded as UTF-8, so {amount=5} becomes the body
				// amount=5.
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				// Same rule as GET: body text on success, "fail" otherwise, both sent as
				// DID_SUCCEED.
				if (isHttpSuccessExecuted(httpResponse)) {
					String jsonContent = EntityUtils.toString(httpResponse
							.getEntity());
					// 发送消息回调
					Message msga = Message.obtain(handler
							, HttpConnection.DID_SUCCEED, listener);
					Bundle data = new Bundle();
					data.putString("callbackkey", jsonContent);
					msga.setData(data);
					handler.sendMessage(msga);
					
				}else{
					// 发送消息回调
					Message msga = Message.obtain(handler
							, HttpConnection.DID_SUCCEED, listener);
					Bundle data = new Bundle();
					data.putString("callbackkey", "fail");
					msga.setData(data);
					handler.sendMessage(msga);
					
				}

				break;
			case PUT:
				break;
			case DELETE:
				break;
			case BITMAP:
				break;
			}
		} catch (Exception e) {
			// Any exception from building the entity, executing or reading the body ends here, and
			// the listener gets "fail".
			e.printStackTrace();
			Log.d("SDK", "HttpConnection-e:"+e.getMessage());
			// 发送消息回调
			Message msga = Message.obtain(handler
					, HttpConnection.DID_SUCCEED, listener);
			Bundle data = new Bundle();
			data.putString("callbackkey", "fail");
			msga.setData(data);
			handler.sendMessage(msga);
		}
		// 任务完毕 释放资源
		httpClient.getConnectionManager().shutdown();
		// Reached after every GET or POST outcome, including caught exceptions, once the client's
		// connections have been shut down.
		ConnectionManager.getInstance().didComplete(this);
	}

}
