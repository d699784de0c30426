/*
 * Sends one local file to the form upload endpoint as a multipart POST. upload checks the file and
 * opens the connection. It then writes the policy part, the signature part, the file part and the
 * closing boundary in that order through writeField and writeText, and reads the reply body with
 * readAll. The connection is released on every path.
 */
package daldara;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import util.LogUtil;

/**
 * 又拍云表单上传: posts a file as multipart/form-data to the form API.
 */
public class Uploader {

	/**
	 * Form API host; the property points uploads elsewhere (a local server in tests).
	 */
	private static final String UPLOAD_URL_KEY = "xyt.upload.url";
	private static final String UPLOAD_URL_DEFAULT = "http://v0.api.upyun.com";

	private static final String LINE_END = "\r\n";

	/**
	 * Posts policy, signature and the file at localPath to &lt;upload base&gt;/bucket/. Returns
	 * the response body on HTTP 200 and null on any other status. A missing file or a network
	 * failure throws UpYunException.
	 */
	public static String upload(String policy, String signature, String bucket, String localPath)
			throws UpYunException {
		File file = (localPath == null) ? null : new File(localPath);
		if (file == null || !file.isFile()) {
			throw new UpYunException(-1, "no such file: " + localPath);
		}
		// Each request gets a boundary built from the current time in milliseconds, and the same
		// string appears in the header and between all parts.
		String boundary = "----xyt" + System.currentTimeMillis();
		// A bucket "b" gives "<base>/b/", where the base comes from the system property when it is
		// set.
		String url = System.getProperty(UPLOAD_URL_KEY, UPLOAD_URL_DEFAULT) + "/" + bucket + "/";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting gives up after 15 s, and each read gives up after 60 s of silence.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			OutputStream out = conn.getOutputStream();
			writeField(out, boundary, "policy", policy);
			writeField(out, boundary, "signature", signature);
			// The file part carries the plain file name and a generic binary type, followed by the
			// raw bytes copied in 8 KB chunks.
			writeText(out, "--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file bytes, and the boundary with a trailing "--" marks the last
			// part, as multipart/form-data requires.
			writeText(out, LINE_END + "--" + boundary + "--" + LINE_END);
			out.flush();
			out.close();

			// Blocks until the server answers, bounded by the read timeout.
			int code = conn.getResponseCode();
			LogUtil.ShowLog("upload " + url + " -> " + code);
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			throw new UpYunException(-1, "upload: " + e.getMessage());
		} finally {
			// Runs on success, on the null return and on error alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeField(OutputStream out, String boundary, String name, String value)
			throws IOException {
		writeText(out, "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
				+ value + LINE_END);
	}

	private static void writeText(OutputStream out, String text) throws IOException {
		// All header text is UTF-8, so a non-ASCII file name is sent as its UTF-8 bytes.
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
