/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils), which no registry serves: the form
 * fields of a request, in UTF-8; a File field makes the request multipart.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.add(new Object[] { name, file });
	}

	/** True when a file is to be sent, so that the body is multipart/form-data. */
	public boolean isMultipart() {
		return !files.isEmpty();
	}

	/** The fields as application/x-www-form-urlencoded text. */
	public String encoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] f : fields) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
		}
		return sb.toString();
	}

	/** The fields and files as a multipart/form-data body with the given boundary. */
	public byte[] multipart(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] f : fields) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
					+ "\"\r\n\r\n" + (f[1] == null ? "" : f[1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Object[] f : files) {
			File file = (File) f[1];
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(file.toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
