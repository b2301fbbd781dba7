/*
 * Sends JSON requests and multipart uploads to a set of backend hosts and turns each JSON reply
 * into a KYHttpJson holding code, msg, R and mc. Every request method works the same way: it picks
 * a base address from the static which_service switch, returns a ready-made offline result when
 * KYUtils.isAvailable is false, and builds a fresh client or connection for the call. It then
 * sends the body, accepts only HTTP 200 with a non-blank body, and parses the fields. HTTPS calls
 * use the inner SSLSocketFactoryEx, and createHttpParams supplies the timeouts shared by both JSON
 * senders.
 */
package com.miterel.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miterel.R;
import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class KYHttpAgent {

	public final static int TIMEOUT = 1000;

	/**
	 * Context used for the network check, the network type lookup and the timeout message
	 * resource; it is fixed at construction.
	 */
	private Context mContext;
	/**
	 * Instance field that holds the response stream of the latest sendMessage call;
	 * sendHttpsMessage reads into a local of the same name instead, so only sendMessage touches
	 * this field, and it is synchronized.
	 */
	private InputStream is;
	/**
	 * Static and shared by every instance: 2 and 3 choose other base addresses in the JSON
	 * senders, and any other value picks the default host; the upload and delete methods test only
	 * for 3.
	 */
	public static int which_service = 1; // 1:表示正式环境;2:node测试环境;3:dev测试环境
	
	

	public KYHttpAgent(Context context) {
		this.mContext = context;
	}

	/**
	 * HTTP 请求服务器接口，参数放在json中， 用HttpClient 通过post方法实现
	 * 
	 * @param action
	 *            获取服务器端各种操作
	 * @param json
	 *            请求参数
	 */
	public synchronized KYHttpJson sendMessage(String action, String json) {

		// Built inside the try from the chosen base plus action, e.g. which_service 2 with action
		// "login" gives the port-4000 base followed by "login".
		String url = null;

		String formal_URL_dev_test = "http://dev.service-alt.example:3000/";
		String formal_URL_node_test = "http://node4.service.example:4000/";
		String formal_URL_node = "http://" + KYUtils.domain + "node.service.example:3000/";

		DefaultHttpClient httpClient = null;
		KYHttpJson httpJson = null;

		try {
			// Runs before every request, and the priority change below stays on the calling thread
			// after this method returns.
			System.gc();
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if (which_service == 2) {
				url = formal_URL_node_test + action;
			} else if (which_service == 3) {
				url = formal_URL_dev_test + action;
			} else {
				url = formal_URL_node + action;
			}
			httpJson = new KYHttpJson();
			StatusLine status = null;
			// Offline short-circuit: the caller gets a non-null result with code 4444 and a fixed
			// message rather than null, so callers can tell no network apart from a failed
			// request.
			if (!KYUtils.isAvailable(mContext)) {

				httpJson.setCode(4444);
				httpJson.setMsg("网络连接失败，请稍候再试");
				httpJson.setJson(null);
				httpJson.setMc("");
				return httpJson;
			}

			HttpResponse httpResponse = null;
			// Gives 10-second connect and read timeouts; a connect timeout surfaces as
			// ConnectTimeoutException and lands in the 408 branch below.
			HttpParams params = createHttpParams();
			HttpPost httpPost = new HttpPost(url);
			StringEntity se = null;
			// An empty or null json posts with no body and no Content-Type header.
			if (!TextUtils.isEmpty(json)) {
				se = new StringEntity(json, "UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
				httpPost.setEntity(se);
				httpPost.setHeader("Content-Type", "application/json");
			}
			// A new client is built per call and its connection manager is shut down in finally,
			// so no connection is reused between requests.
			httpClient = new DefaultHttpClient(params);

			// 设置代理，可以用cmwap上网
			int i = KYUtils.checkNetworkType(mContext);
			// Only network types 4 and 5 get a default proxy on port 80; every other type connects
			// directly.
			switch (i) {
			case 4:
                HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
                break;

            case 5:
                HttpHost proxy1 = new HttpHost("10.0.0.200", 80, "http");
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy1);
                break;
			
			}

			httpResponse = httpClient.execute(httpPost);
			status = httpResponse.getStatusLine();

			if (status != null) {
				int statusCode = status.getStatusCode();
				// Any status other than 200 returns null and skips the JSON parsing, though
				// finally still shuts the client down.
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						is = entity.getContent();
						// readData drains and closes the stream, so the response is fully buffered
						// before any parsing.
						String response = readData(is, "UTF-8");
						if (KYUtils.isLog) {
							Log.d("ChatService", "url: " + url);
							Log.d("ChatService", "request: " + json);
							Log.d("ChatService", "response: " + response);
						}
						if (response != null && response.trim().length() > 0) {
							JSONObject jsonObj = new JSONObject(response);
							// getInt throws when "code" is missing or not numeric; the generic
							// Exception handler then turns that into a null result.
							int objStatus = jsonObj.getInt("code");

							// Both branches copy msg, R and mc the same way, so callers must read
							// getCode to tell success (0) from a server-side error; optString
							// gives "" for absent keys.
							if (objStatus == 0) {
								String msg = jsonObj.optString("msg");
								String R = jsonObj.optString("R");
								String mc = jsonObj.optString("mc");
								httpJson.setCode(objStatus);
								httpJson.setMsg(msg);
								httpJson.setJson(R);
								httpJson.setMc(mc);

							}else{
								
								String msg = jsonObj.optString("msg");
								String R = jsonObj.optString("R");
								String mc = jsonObj.optString("mc");
								httpJson.setCode(objStatus);
								httpJson.setMsg(msg);
								httpJson.setJson(R);
								httpJson.setMc(mc);
							}
						}else {
							return null;
						}

					} else {
						return null;
					}
				} else {

					return null;
				}
			} else {
				return null;
			}

		} catch (OutOfMemoryError e) {
			if (KYLogUtil.DEBUG) {
				e.printStackTrace();
			}
			httpJson = null;
		} catch (ConnectTimeoutException e) {
			if (KYLogUtil.DEBUG) {
				e.printStackTrace();
			}
			httpJson.setCode(408);
			httpJson.setMsg(mContext.getString(R.string.http_nullresponse));
			httpJson.setJson("");
			httpJson.setMc("");
		} catch (Exception e) {
			if (KYLogUtil.DEBUG) {
				e.printStackTrace();
			}
			httpJson = null;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return httpJson;
	}

	/**
	 * Works like sendMessage over TLS, except that it is not synchronized, uses no carrier proxy
	 * and registers its own scheme registry.
	 */
	public KYHttpJson sendHttpsMessage(String action, String json) {

		String url = null;

		String formal_node_test = "https://node4.service.example:4433/";
		String formal_dev_test = "https://dev.service.example:4433/";
		String formal_node = "https://" + KYUtils.domain + "node.service.example:4433/";

		DefaultHttpClient client = null;
		KYHttpJson httpJson = null;

		try {
			System.gc();
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if (which_service == 2) {
				url = formal_node_test + action;
			} else if (which_service == 3) {
				url = formal_dev_test + action;
			} else {
				url = formal_node + action;
			}
			httpJson = new KYHttpJson();
			StatusLine status = null;
			if (!KYUtils.isAvailable(mContext)) {

				httpJson.setCode(4444);
				httpJson.setMsg("网络连接失败，请稍候再试");
				httpJson.setJson(null);
				httpJson.setMc("");
				return httpJson;
			}

			HttpResponse httpResponse = null;
			KeyStore trustStore;

			// An empty keystore of the default type; loading with null stream and null password
			// just initialises it.
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			// The browser-compatible verifier is what SSLSocketFactoryEx.createSocket calls after
			// the handshake to check the host name.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = createHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// 设置http和https支持
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// Port 4433 here matches the port in all three https base addresses, so https URLs
			// resolve through sf.
			registry.register(new Scheme("https", sf, 4433));

			// A thread-safe manager built per call; shutting it down in finally closes every
			// connection it opened.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);
			HttpPost httpPost = new HttpPost(url);
			StringEntity se = null;
			if (!TextUtils.isEmpty(json)) {
				se = new StringEntity(json, "UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
				httpPost.setEntity(se);
				httpPost.setHeader("Content-Type", "application/json");
			}
			httpResponse = client.execute(httpPost);
			status = httpResponse.getStatusLine();

			if (status != null) {
				int statusCode = status.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					if (entity != null) {
						InputStream is = entity.getContent();
						String response = readData(is, "UTF-8");
						if (KYUtils.isLog) {
							Log.d("ChatService", "url: " + url);
							Log.d("ChatService", "request: " + json);
							Log.d("ChatService", "response: " + response);
						}
						if (response != null && response.trim().length() > 0) {
							JSONObject jsonObj = new JSONObject(response);
							int objStatus = jsonObj.getInt("code");

							if (objStatus == 0) {
								String msg = jsonObj.optString("msg");
								String R = jsonObj.optString("R");
								String mc = jsonObj.optString("mc");
								httpJson.setCode(objStatus);
								httpJson.setMsg(msg);
								httpJson.setJson(R);
								httpJson.setMc(mc);

							}else{
								
								String msg = jsonObj.optString("msg");
								String R = jsonObj.optString("R");
								String mc = jsonObj.optString("mc");
								httpJson.setCode(objStatus);
								httpJson.setMsg(msg);
								httpJson.setJson(R);
								httpJson.setMc(mc);
							}
						}else {
							
							return null;
						}

					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}

		} catch (OutOfMemoryError e) {
			if (KYLogUtil.DEBUG) {
				e.printStackTrace();
			}
			httpJson = null;
		} catch (ConnectTimeoutException e) {
			// Unlike sendMessage, these stack traces print whether or not KYLogUtil.DEBUG is set.
			e.printStackTrace();
			httpJson.setCode(408);
			httpJson.setMsg(mContext.getString(R.string.http_nullresponse));
			httpJson.setJson("");
			httpJson.setMc("");
		} catch (Exception e) {
			e.printStackTrace();
			httpJson = null;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return httpJson;
	}

	/**
	 * 调用http接口（post） 上传图片
	 * 
	 * @param action
	 * @param file
	 * @param extra
	 *            参数值
	 * @param key
	 *            参数名
	 * @param name
	 * @return
	 */
	public synchronized KYHttpJson uploadImgMessage(String action, byte[] file,
			String[] extra, String[] key, String name) {

		// Multipart upload: it writes the extra form fields (key[i] names, extra[i] values) and
		// then the file bytes as a part named "file", and parses the reply like the JSON senders
		// but without mc.
		System.gc();
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		KYHttpJson httpJson = null;
		// which_service 3 selects this address; any other value, including 2, uses formal_url.
		String unformal_url = "http://" + KYUtils.domain + "up.fs.dev.service.example:5000/" + action;

		String formal_url = "http://" + KYUtils.domain + "up.fs.service.example:5000/" + action;

		HttpURLConnection con = null;
		String BOUNDARY = "----asdfdsafaafdafdewrwq";
		String NEWLINE = "\r\n";
		String HYPHEN = "--";
		httpJson = new KYHttpJson();

		try {

			// The offline result sets code, msg and json but not mc, unlike the JSON senders.
			if (!KYUtils.isAvailable(mContext)) {

				httpJson.setCode(4444);
				httpJson.setMsg("网络连接失败，请稍候再试");
				httpJson.setJson(null);

				return httpJson;
			}

			URL uploadUrl = null;
			if (which_service == 3) {
				uploadUrl = new URL(unformal_url);
			} else {
				uploadUrl = new URL(formal_url);
			}

			con = (HttpURLConnection) uploadUrl.openConnection();
			// Chunked streaming with 512 * 1024 = 524288-byte chunks sends the body without
			// buffering it all to compute Content-Length.
			con.setChunkedStreamingMode(512 * 1024); // 设置分块大小(1024 * 512)
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST"); // Post方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 设置Connection的方式
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			// Body layout for extra={"a"}, key={"uid"}: "--"+BOUNDARY+CRLF, then a
			// Content-Disposition line with name="uid", a blank line, "a", CRLF, and
			// "--"+BOUNDARY+CRLF again; the file part follows the same pattern and closes with
			// "--"+BOUNDARY+"--"+CRLF.
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes(HYPHEN + BOUNDARY + NEWLINE);

			// 添加参数
			for (int i = 0; i < extra.length; i++) {

				// key must be at least as long as extra, or key[i] throws
				// ArrayIndexOutOfBoundsException; getBytes uses the platform default charset, not
				// the UTF-8 named in the Charset header.
				byte[] postBytes = extra[i].getBytes();
				ds.writeBytes("Content-Disposition: form-data; " + "name=\""
						+ key[i] + "\"" + NEWLINE);
				ds.writeBytes(NEWLINE);
				ds.write(postBytes, 0, postBytes != null ? postBytes.length : 0);
				ds.writeBytes(NEWLINE);
				ds.writeBytes(HYPHEN + BOUNDARY + NEWLINE);
			}
			// 添加文件内容
			ds.writeBytes("Content-Disposition: form-data; name=\"file\";"
					+ "filename=\"" + name + "\"" + NEWLINE);

			ds.writeBytes(NEWLINE);

			// A null file throws NullPointerException here, which the generic handler turns into a
			// null result.
			ds.write(file, 0, file.length);

			ds.writeBytes(NEWLINE);

			ds.writeBytes(HYPHEN + BOUNDARY + HYPHEN + NEWLINE);
			ds.flush();
			ds.close();

			// getResponseCode blocks until the server answers and is bounded by the 10-second read
			// timeout set above.
			int responseCode = con.getResponseCode();

			if (responseCode == 200) {
				String str = null;
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(con.getInputStream(), "UTF-8"));

				// readLine drops line breaks, so a multi-line JSON reply is joined into one line;
				// this is harmless because JSON needs no raw newlines between tokens.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				reader.close();
				String response = sb.toString();

				if (KYUtils.isLog) {
					Log.d("ChatService", "url: " + uploadUrl);
					// Concatenating a byte array logs its type and identity hash, not its
					// contents.
					Log.d("ChatService", "request: " + file);
					Log.d("ChatService", "response: " + response);
				}
				if (response != null && response.trim().length() > 0) {
					JSONObject jsonObj = new JSONObject(response);
					// optInt returns 0 when "code" is missing, so a reply without a code falls
					// into the success branch here, whereas the JSON senders return null in that
					// case.
					int objStatus = jsonObj.optInt("code");

					if (objStatus == 0) {
						String msg = jsonObj.optString("msg");
						String R = jsonObj.optString("R");

						httpJson.setCode(objStatus);
						httpJson.setMsg(msg);
						httpJson.setJson(R);

					}else{
						
						String msg = jsonObj.optString("msg");
						String R = jsonObj.optString("R");

						httpJson.setCode(objStatus);
						httpJson.setMsg(msg);
						httpJson.setJson(R);
					}
				}else {
					return null;
				}

			} else {
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			httpJson = null;
		} catch (OutOfMemoryError e) {
			httpJson = null;
		} catch (Exception e) {
			httpJson = null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return httpJson;

	}

	/**
	 * 调用http接口（post） 删除图片
	 * 
	 * @param action
	 * @param params
	 *            要删除的图片地址
	 * @return
	 */
	public synchronized KYHttpJson delImgMessage(String action, String[] params) {

		System.gc();
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		KYHttpJson httpJson = null;
		// Unlike uploadImgMessage, these addresses do not include the KYUtils.domain prefix.
		String unformal_url = "http://up.fs.dev.service.example:5000/"
				+ action;

		String formal_url = "http://up.fs.service.example:5000/"
				+ action;

		HttpURLConnection con = null;
		String BOUNDARY = "----asdfdsafaafdafdewrwq";
		String NEWLINE = "\r\n";
		String HYPHEN = "--";
		httpJson = new KYHttpJson();

		try {

			if (!KYUtils.isAvailable(mContext)) {

				httpJson.setCode(4444);
				httpJson.setMsg("网络连接失败，请稍候再试");
				httpJson.setJson(null);

				return httpJson;
			}

			// A null params returns the fresh KYHttpJson without setting any field and without
			// opening a connection.
			if (params == null) {
				return httpJson;
			}
			URL uploadUrl = null;
			if (which_service == 3) {
				uploadUrl = new URL(unformal_url);
			} else {
				uploadUrl = new URL(formal_url);
			}

			con = (HttpURLConnection) uploadUrl.openConnection();
			con.setChunkedStreamingMode(512 * 1024); // 设置分块大小(1024 * 512)
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST"); // Post方式
			con.setRequestProperty("Connection", "Keep-Alive"); // 设置Connection的方式
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());

			ds.writeBytes(HYPHEN + BOUNDARY + NEWLINE);
			// For params {"a.jpg","b.jpg"} the field value is ["a.jpg","b.jpg"]; an empty array
			// sends "[]".
			JSONArray values = new JSONArray();
			for (int i = 0; i < params.length; i++) {
				values.put(params[i]);
			}
			String postValues = values.toString();
			// 添加参数

			byte[] postBytes = postValues.getBytes();
			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ "urls" + "\"" + NEWLINE);

			ds.writeBytes(NEWLINE);
			ds.write(postBytes, 0, postBytes.length);
			ds.writeBytes(NEWLINE);

			// Only one part is written, so the closing delimiter follows right after the urls
			// value.
			ds.writeBytes(HYPHEN + BOUNDARY + HYPHEN + NEWLINE);

			ds.flush();
			ds.close();

			int responseCode = con.getResponseCode();

			if (responseCode == 200) {
				String str = null;
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(con.getInputStream(), "UTF-8"));

				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				reader.close();
				String response = sb.toString();
				if (response != null && response.trim().length() > 0) {
					JSONObject jsonObj = new JSONObject(response);
					int objStatus = jsonObj.optInt("code");

					if (objStatus == 0) {
						String msg = jsonObj.optString("msg");
						String R = jsonObj.optString("R");

						httpJson.setCode(objStatus);
						httpJson.setMsg(msg);
						httpJson.setJson(R);

					}else{
						String msg = jsonObj.optString("msg");
						String R = jsonObj.optString("R");

						httpJson.setCode(objStatus);
						httpJson.setMsg(msg);
						httpJson.setJson(R);
					}
				}else {
					return null;
				}

			} else {
				return null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			httpJson = null;
		} catch (OutOfMemoryError e) {
			httpJson = null;
		} catch (Exception e) {
			httpJson = null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return httpJson;

	}

	// 读取输入流数据
	public String readData(InputStream inSream, String charsetName)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return new String(data, charsetName);
	}

	/**
	 * Same as readData but inflates gzip first; an OutOfMemoryError is swallowed and null is
	 * returned, while I/O and gzip-format errors propagate to the caller.
	 */
	public String readDataForZgip(InputStream in, String charsetName)
			throws Exception {

		String str = null;
		try {
			GZIPInputStream gzin = new GZIPInputStream(in);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = gzin.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			gzin.close();
			in.close();
			str = new String(data, charsetName);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return str;
	}

	/* 初始化接口参数 */
	private HttpParams createHttpParams() {
		HttpParams mHttpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(mHttpParams, false);
		HttpConnectionParams.setConnectionTimeout(mHttpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(mHttpParams, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(mHttpParams, 40 * 1024);
		return mHttpParams;
	}

	/* 用于接口https验证 */
	public class SSLSocketFactoryEx extends SSLSocketFactory {

		/**
		 * Initialised as a field, so it exists before the constructor body calls init.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryEx(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		/**
		 * Layers TLS over an already-connected socket, which is how the client handles proxied or
		 * tunnelled https, then checks the host name against the session.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		/**
		 * Returns an unconnected socket from sslContext; the client connects it and performs the
		 * handshake afterwards.
		 */
		@Override
		public Socket createSocket() throws IOException {

			return sslContext.getSocketFactory().createSocket();
		}
	}

}
