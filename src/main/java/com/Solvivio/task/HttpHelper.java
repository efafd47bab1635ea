/*
 * Sends the HTTP requests for the task layer and returns each reply as a String. get uses the
 * Apache client, while post and upload use HttpURLConnection. get and post fall back to
 * ApiUrls.clientUrl when the params carry no URL, but upload always posts to clientUrl plus
 * api.ashx with the signed query string. RequestCallable picks one of them by request type, and
 * its return value becomes the task's result.
 */
package com.Solvivio.task;

import android.text.TextUtils;

import com.Solvivio.app.ApiUrls;
import com.Solvivio.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	public static String get(SignedParams params) throws UnsupportedEncodingException {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		String url = params.getUrl();
		if (TextUtils.isEmpty(url)) {
			url = ApiUrls.clientUrl;
		}

		HttpGet httpGet = new HttpGet(url);
		LogUtils.print("task", url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Any status other than 200 falls through to return "0" instead of a body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			// Every failure, network errors included, is rethrown as UnsupportedEncodingException
			// carrying the original message, so callers see a single IOException type.
			throw new UnsupportedEncodingException(e.getMessage());
		}
		return "0";
	}

	public static String upload(InputStream input, SignedParams params) {
		HttpURLConnection connection = null;
		DataOutputStream output = null;
		String result = null;
		String twoHyphens = "--";
		// A random UUID as the boundary makes it unlikely to occur inside the uploaded bytes.
		String boundary = UUID.randomUUID().toString();// 随机生成的边界
		String end = "\r\n";
		int bufferSize = 1024;
		LogUtils.print("task", params.toQueryString());
		try {
			URL url = new URL(ApiUrls.clientUrl + "api.ashx?"
					+ params.toQueryString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(60000);
			connection.setDoInput(true); // 允许输入流
			connection.setDoOutput(true);// 允许输出流
			connection.setUseCaches(false); // 不允许使用缓存
			connection.setRequestMethod("POST"); // 请求方式
			connection.setRequestProperty("Charset", "utf-8");// 设置编码
			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);// 设置边界
			// With no input stream nothing is sent and the method returns null.
			if (input != null) 
			{
				output = new DataOutputStream(connection.getOutputStream());
				// 设置请求头参数(data)
				String contentDisposition = "Content-Disposition: form-data; "
							+ "name=\"img\"; " + "filename=\""
							+ params.get("filename") + "\"" + "\r\n";
				StringBuffer sb = new StringBuffer();
				sb.append(twoHyphens + boundary + "\r\n");
				sb.append(contentDisposition);
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + "\r\n");
				sb.append("\r\n");

				output.write(sb.toString().getBytes());

				 //上传文件
				int len;
				byte[] bf = new byte[bufferSize];
				while ((len = input.read(bf)) != -1) {
					output.write(bf, 0, len);
				}

				input.close();
				// 请求报文结束及换行
		        output.write(end.getBytes());
				output.write((twoHyphens + boundary + twoHyphens +  end).getBytes());
				output.flush();
				// 获得响应码
				connection.getResponseCode();
				// getInputStream throws IOException for error statuses, which the catch below
				// turns into a null result.
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int ch;
				// The reply is read one byte at a time into memory and decoded as UTF-8 at the
				// end.
				while ((ch = in.read()) != -1) {
					buf.write(ch);
				}
				result = buf.toString("UTF-8");
			}
		} catch (MalformedURLException e) {
			// Failures are only printed, so the caller gets null instead of an exception.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;

	}

	public static String post(SignedParams params) {
		URL url = null;
		String urlstr = params.getUrl();
		if (TextUtils.isEmpty(urlstr)) {
			urlstr = ApiUrls.clientUrl;
		}
		// result starts as "0", so an exception before the reply is read also returns "0".
		String result = "0";
		try {
			url = new URL(urlstr);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setReadTimeout(60000);
			urlConnection.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			urlConnection.setUseCaches(false);
			urlConnection
					.setRequestProperty("Connection", "Close");

			LogUtils.print("task", urlstr + " POST:" + params.toQueryString());

			OutputStream out = urlConnection.getOutputStream();

			// The form body is the signed query string, sign parameter included.
			out.write((params.toQueryString()).getBytes("UTF-8"));
			out.flush();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = urlConnection.getInputStream();
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				result = new String(outStream.toByteArray());
				outStream.close();
				in.close();
			} else {
				result = "0";
			}
			urlConnection.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
