/*
 * Replacement for afinal's net.tsz.afinal.http.AjaxParams (outside library, not on Maven Central):
 * request parameters sent as a UTF-8 form, or as multipart/form-data once a file is put.
 */
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {
	private static final String BOUNDARY = "----AjaxParamsBoundary7MA4YWxkTrZu0gW";

	/** 按键排序，toString 因而固定，可用作缓存键 */
	private final TreeMap<String, String> urlParams = new TreeMap<String, String>();
	private final TreeMap<String, File> fileParams = new TreeMap<String, File>();

	/** null 值按空串发送 */
	public AjaxParams(Map<String, ?> source) {
		for (Map.Entry<String, ?> entry : source.entrySet()) {
			urlParams.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	public HttpEntity getEntity() throws IOException {
		if (fileParams.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, "UTF-8");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			File file = entry.getValue();
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + BOUNDARY + "--\r\n");
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + BOUNDARY);
		return entity;
	}

	private static void write(ByteArrayOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(entry.getValue().getAbsolutePath());
		}
		return sb.toString();
	}
}
