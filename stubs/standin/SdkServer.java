/*
 * Runs an in-process HTTPS and HTTP server that serves the same handlers on both ports. A settings
 * request is answered from its own body and the server's state. Activation is true when the
 * request says so, or when an earlier /activation/ call stored a vendor_id/product_id pair equal
 * to the request's cp_id/game_id. A version is offered only when isOlder finds the request's
 * current_version older than the offered one. Activation and event bodies are kept per path for
 * received, and reset clears them along with the offers.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's own server, which is not rebuilt here: a small in-process server on
 * 127.0.0.1 (HTTPS on 443, HTTP on 80). The runs point the SDK's host names at it with
 * -Djdk.net.hosts.file=stubs/hosts, and trust its certificate through
 * -Djavax.net.ssl.trustStore=stubs/server.p12, which -Dstandin.keystore also names for the
 * server's own key. It answers the settings request from the request and its own state, records
 * activations, and keeps every event's JSON body so that a run can read what arrived.
 */
public class SdkServer {
	private static final String[] EVENT_PATHS = { "/event/sdkerror", "/event/campaign/buttonpress", "/event/billingresult", "/event/apkdownloadresult" };
	private static SdkServer running;

	private HttpsServer https;
	private HttpServer http;
	private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
	private final Set<String> activated = new HashSet<String>();
	private String newestVersion;
	private String newVersionUrl;
	private String newVersionSize;
	private String newVersionImage;
	private int updateInterval = 7;
	private JsonObject crosspromotion;

	/**
	 * Starts the server, once; later calls return the running one.
	 */
	public static synchronized SdkServer start() throws Exception {
		if (running == null) {
			running = new SdkServer();
		}
		if (running.http == null) {
			running.listen();
		}
		return running;
	}

	private void listen() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/event/settings", new HttpHandler() {
				public void handle(HttpExchange exchange) throws java.io.IOException {
					String settings = settingsFor(JsonParser.parseString(body(exchange)).getAsJsonObject());
					System.out.println("SdkServer stand-in: /event/settings answers " + settings);
					answer(exchange, settings);
				}
			});
			server.createContext("/activation/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws java.io.IOException {
					JsonObject request = JsonParser.parseString(keep(exchange)).getAsJsonObject();
					synchronized (SdkServer.this) {
						activated.add(request.get("vendor_id").getAsString() + "/" + request.get("product_id").getAsString());
					}
					answer(exchange, "{\"result\":\"OK\"}");
				}
			});
			for (String path : EVENT_PATHS) {
				server.createContext(path, new HttpHandler() {
					public void handle(HttpExchange exchange) throws java.io.IOException {
						keep(exchange);
						answer(exchange, "{\"result\":\"OK\"}");
					}
				});
			}
			server.start();
		}
	}

	/**
	 * Stops listening; {@link #start()} listens again.
	 */
	public synchronized void stop() {
		https.stop(0);
		http.stop(0);
		http = null;
	}

	/**
	 * Forgets what arrived and what was offered.
	 */
	public synchronized void reset() {
		received.clear();
		activated.clear();
		newestVersion = null;
		crosspromotion = null;
	}

	/**
	 * Offers a newer version to installations of an older one.
	 */
	public synchronized void offerVersion(String version, String url, String size, String image) {
		newestVersion = version;
		newVersionUrl = url;
		newVersionSize = size;
		newVersionImage = image;
	}

	/**
	 * Sends this cross-promotion (JSON) along with the settings.
	 */
	public synchronized void offerCrosspromotion(String json) {
		crosspromotion = JsonParser.parseString(json).getAsJsonObject();
	}

	/**
	 * @return the JSON bodies that arrived at the path, oldest first.
	 */
	public List<String> received(String path) {
		List<String> bodies = received.get(path);
		return bodies == null ? new ArrayList<String>() : new ArrayList<String>(bodies);
	}

	private synchronized String settingsFor(JsonObject request) {
		JsonObject activation = request.getAsJsonObject("activation");
		JsonObject common = request.getAsJsonObject("common");
		String currentVersion = request.getAsJsonObject("update").get("current_version").getAsString();

		JsonObject settings = new JsonObject();
		settings.addProperty("is_activated", "true".equals(activation.get("is_activated").getAsString())
				|| activated.contains(activation.get("cp_id").getAsString() + "/" + common.get("game_id").getAsString()));
		boolean newer = newestVersion != null && isOlder(currentVersion, newestVersion);
		settings.addProperty("new_version_available", newer);
		if (newer) {
			settings.addProperty("new_version_url", newVersionUrl);
			settings.addProperty("new_version_size", newVersionSize);
			settings.addProperty("new_version_image", newVersionImage);
		}
		settings.addProperty("update_interval", updateInterval);
		settings.addProperty("evaluation_expired", true);
		settings.addProperty("init_channel_sdk", true);
		if (crosspromotion != null) {
			settings.add("crosspromotion", crosspromotion);
		}
		JsonObject answer = new JsonObject();
		answer.add("settings", settings);
		return new Gson().toJson(answer);
	}

	/**
	 * Compares dotted version numbers part by part ("1.9" is older than "1.10").
	 */
	private static boolean isOlder(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private String keep(HttpExchange exchange) throws java.io.IOException {
		String body = body(exchange);
		String path = exchange.getHttpContext().getPath();
		received.putIfAbsent(path, new java.util.concurrent.CopyOnWriteArrayList<String>());
		received.get(path).add(body);
		return body;
	}

	private static String body(HttpExchange exchange) throws java.io.IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, String json) throws java.io.IOException {
		byte[] bytes = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
