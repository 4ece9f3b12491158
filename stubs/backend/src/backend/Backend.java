// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The backend stand-in: answers "/index.php/Api/<area>/<action>" with
 * {"erro_code":"200","erro_message":…,"result":…} from an in-memory store, and serves uploads.
 * Run from the project folder: java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar backend.Backend [port]
 */
public class Backend {
	private static final String API = "/index.php/Api/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Store store = new Store();
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final Map<String, String> messages = new HashMap<>();
	private final AtomicInteger busy = new AtomicInteger();
	private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<>());
	/** account (mobile or email) → the last code sent to it */
	final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
	private final String publicKey;
	private final PrivateKey privateKey;
	/** Test hook: while true, every API call is refused with erro_code "503", as a server that is down. */
	public volatile boolean failing;

	private Backend(HttpServer server, String publicKey, PrivateKey privateKey) {
		this.server = server;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	/** Starts on 127.0.0.1:port (0 = any free port), with the key of stubs/backend/key.properties and the seed data. */
	public static Backend start(int port) throws Exception {
		Properties keys = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend/key.properties"))) {
			keys.load(in);
		}
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("private"))));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Backend b = new Backend(server, keys.getProperty("public"), privateKey);
		b.store.load(Paths.get(System.getProperty("txms.seed", "stubs/backend/seed.json")));
		server.createContext(API, ex -> b.counted(ex, b::api));
		server.createContext("/uploads/", ex -> b.counted(ex, b::download));
		AccountApi.register(b);
		MyApi.register(b);
		BusinessApi.register(b);
		DiscoverApi.register(b);
		server.start();
		return b;
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("backend at " + b.baseUrl());
		System.out.println("public key: " + b.publicKey());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String publicKey() {
		return publicKey;
	}

	public Store store() {
		return store;
	}

	/** path without "/index.php/Api/", e.g. "member/login"; the success message is "操作成功" */
	public void route(String path, Endpoint e) {
		route(path, "操作成功", e);
	}

	public void route(String path, String message, Endpoint e) {
		routes.put(path, e);
		messages.put(path, message);
	}

	/** The caller, found by the field user_id. */
	public Map<String, Object> member(Req r) throws Refused {
		return member(r.p("user_id"));
	}

	public Map<String, Object> member(String userId) throws Refused {
		Map<String, Object> m = store.get("member", userId);
		if (m == null) {
			throw new Refused("404", "用户不存在");
		}
		return m;
	}

	/** Keeps an uploaded file and returns the URL it is served back under. */
	public String upload(byte[] data, String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String name = (uploads.size() + 1) + (dot < 0 ? "" : fileName.substring(dot));
		uploads.put(name, data);
		return baseUrl() + "/uploads/" + name;
	}

	/** Test hook: the last verify code sent to this mobile or email. */
	public String lastCode(String account) {
		return codes.get(account);
	}

	/** Test hook: sets a member's level (found by user id or mobile), as a paid order would. */
	public void setLevel(String userIdOrMobile, String level) {
		store.find("member", m -> userIdOrMobile.equals(m.get("id")) || userIdOrMobile.equals(m.get("mobile")))
				.put("level", level);
	}

	/** Test hook: whether a request is being answered. */
	public boolean busy() {
		return busy.get() > 0;
	}

	private void counted(HttpExchange ex, HttpHandler h) throws IOException {
		busy.incrementAndGet();
		try {
			h.handle(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(API.length());
		Endpoint e = routes.get(path);
		Map<String, Object> reply = new LinkedHashMap<>();
		int status = 200;
		try {
			if (e == null) {
				status = 404;
				throw new Refused("404", "接口不存在");
			}
			if (failing) {
				throw new Refused("503", "服务器繁忙");
			}
			Object result = e.handle(new Req(ex, privateKey));
			reply.put("erro_code", "200");
			reply.put("erro_message", messages.get(path));
			reply.put("result", result == null ? "" : result);
		} catch (Refused r) {
			reply.put("erro_code", r.code);
			reply.put("erro_message", r.getMessage());
			reply.put("result", "");
		} catch (RuntimeException x) {
			x.printStackTrace();
			reply.put("erro_code", "500");
			reply.put("erro_message", "服务器错误");
			reply.put("result", "");
		}
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
	}

	private void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/uploads/".length());
		byte[] data = uploads.get(name);
		if (data == null && Files.isRegularFile(Paths.get("stubs/backend/uploads", name))) {
			data = Files.readAllBytes(Paths.get("stubs/backend/uploads", name)); // the seed's pictures
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(UTF_8));
		} else {
			send(ex, 200, "application/octet-stream", data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
