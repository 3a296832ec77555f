// Stand-in for the vendored HTTP client's (afinal-like) form parameters: text fields and files.
// getEntity() gives a multipart body (httpmime) when a file is present, else a url-encoded utf-8
// form.
package com.seldanix.mobilely.net.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class FormParams {
	private static final Charset UTF_8 = Charset.forName("utf-8");

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A null value is not sent. */
	public void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		files.put(key, file);
	}

	public HttpEntity getEntity() {
		if (files.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				pairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			builder.addTextBody(field.getKey(), field.getValue(), text);
		}
		for (Map.Entry<String, File> part : files.entrySet()) {
			File file = part.getValue();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			builder.addBinaryBody(part.getKey(), file,
					type != null ? ContentType.create(type) : ContentType.APPLICATION_OCTET_STREAM,
					file.getName());
		}
		return builder.build();
	}
}
