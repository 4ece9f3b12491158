// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** One request: query, urlencoded form and multipart fields merged, uploaded files, and the RSA "param". */
public class Req {
	private final Map<String, String> fields = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();
	private final PrivateKey key;

	Req(HttpExchange ex, PrivateKey key) throws IOException {
		this.key = key;
		addQuery(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			addMultipart(body, type.substring(type.indexOf("boundary=") + 9));
		} else {
			addQuery(new String(body, UTF_8));
		}
	}

	/** A field, or null if absent. */
	public String p(String name) {
		return fields.get(name);
	}

	/** An uploaded file's bytes, or null if absent. */
	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}

	/**
	 * The field "param" as the app makes it: one Base64 RSA block, or the JSON array text of
	 * several; each block is decrypted and reversed, the pieces joined, and the JSON object read.
	 */
	public Map<String, String> param() throws Refused {
		String raw = p("param");
		try {
			List<String> blocks = raw.startsWith("[")
					? new Gson().fromJson(raw, new TypeToken<List<String>>() {}.getType()) : List.of(raw);
			StringBuilder json = new StringBuilder();
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			for (String block : blocks) {
				cipher.init(Cipher.DECRYPT_MODE, key);
				String piece = new String(cipher.doFinal(Base64.getMimeDecoder().decode(block)), UTF_8);
				json.append(new StringBuilder(piece).reverse());
			}
			return new Gson().fromJson(json.toString(), new TypeToken<Map<String, String>>() {}.getType());
		} catch (Exception e) {
			throw new Refused("400", "参数错误");
		}
	}

	private void addQuery(String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
		}
	}

	/** Splits a multipart/form-data body on its boundary. */
	private void addMultipart(byte[] body, String boundary) {
		String s = new String(body, ISO_8859_1);
		String delimiter = "\r\n--" + boundary;
		int pos = s.indexOf("--" + boundary) - 2;
		while (pos >= -2 && !s.startsWith("--", pos + delimiter.length())) {
			int start = pos + delimiter.length() + 2;
			int end = s.indexOf(delimiter, start);
			if (end < 0) {
				break;
			}
			int headerEnd = s.indexOf("\r\n\r\n", start);
			String headers = s.substring(start, headerEnd);
			byte[] data = s.substring(headerEnd + 4, end).getBytes(ISO_8859_1);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				fields.put(name, new String(data, UTF_8));
			} else {
				files.put(name, data);
				fileNames.put(name, new String(fileName.getBytes(ISO_8859_1), UTF_8));
			}
			pos = end;
		}
	}

	/** The rows of page "page" (from 1) of "page_size" rows. */
	public List<Map<String, Object>> page(List<Map<String, Object>> rows) {
		int size = Integer.parseInt(p("page_size"));
		int from = Math.min((Integer.parseInt(p("page")) - 1) * size, rows.size());
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	private static String attribute(String headers, String name) {
		Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
