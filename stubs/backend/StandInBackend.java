/*
 * Stand-in for the app's web back end, which can't be had here. It serves the feeds and images in
 * data/, answers the vendor search from data/usp/vendors.json, and keeps each form post, answering
 * with a message built from what was sent. Plain JDK: its HTTP server, on port 80 and, for the
 * https address written in the code, on port 443.
 *
 * Usage: java StandInBackend.java <data dir> <PKCS12 key store, password "standin"> <submissions file>
 * Each post is appended to the submissions file as one line: form name, a tab, the body.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInBackend {

	static Path data;
	static Path submissions;

	public static void main(String[] args) throws Exception {
		data = Paths.get(args[0]).toAbsolutePath().normalize();
		submissions = Paths.get(args[2]);
		Files.createDirectories(submissions.toAbsolutePath().getParent());
		Files.write(submissions, new byte[0]);

		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress(80), 0), https }) {
			server.createContext("/", StandInBackend::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("Stand-in back end on ports 80 and 443, data " + data + ", posts kept in " + submissions);
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestMethod().equals("POST")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				respond(exchange, 200, "application/json", json(Map.of("message", post(path, body))));
			} else if (path.endsWith("/search-webservice.php")) {
				respond(exchange, 200, "application/json", json(search(parameter(exchange, "search_term"))));
			} else {
				Path file = data.resolve(path.substring(1)).normalize();
				if (!file.startsWith(data) || !Files.isRegularFile(file)) {
					respond(exchange, 404, "text/plain", "not found");
				} else {
					respond(exchange, 200, path.endsWith(".png") ? "image/png" : "application/json",
							Files.readAllBytes(file));
				}
			}
		} catch (RuntimeException e) {
			respond(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	static String parameter(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	/** The vendors whose name, address or description holds the term, ignoring case. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> search(String term) throws IOException {
		Map<String, Object> vendors = (Map<String, Object>) new Json(
				Files.readString(data.resolve("usp/vendors.json"))).parse();
		Map<String, Object> found = new LinkedHashMap<>();
		String wanted = term.toLowerCase();
		for (Map.Entry<String, Object> vendor : vendors.entrySet()) {
			Map<String, Object> fields = (Map<String, Object>) vendor.getValue();
			for (String field : new String[] { "name", "address", "description" }) {
				if (String.valueOf(fields.get(field)).toLowerCase().contains(wanted)) {
					found.put(vendor.getKey(), fields);
					break;
				}
			}
		}
		return found;
	}

	/** Keeps a form's JSON array and tells the sender how many entries that form holds now. */
	static synchronized String post(String path, String body) throws IOException {
		Object sent;
		try {
			sent = new Json(body).parse();
		} catch (RuntimeException e) {
			sent = null;
		}
		if (!(sent instanceof List) || ((List<?>) sent).isEmpty()
				|| !((List<?>) sent).stream().allMatch(entry -> entry instanceof Map)) {
			return "Not saved: the server expects a JSON array of objects.";
		}
		String form = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Files.writeString(submissions, form + "\t" + body.replace('\n', ' ') + "\n", StandardOpenOption.APPEND);
		long count = Files.readAllLines(submissions).stream().filter(line -> line.startsWith(form + "\t")).count();
		Map<?, ?> first = (Map<?, ?>) ((List<?>) sent).get(0);
		Object sender = first.get("name") != null ? first.get("name")
				: first.get("Name") != null ? first.get("Name") : first.get("firstName");
		return "Thank you, " + sender + ". The " + form + " form holds " + count + (count == 1 ? " entry" : " entries")
				+ " now.";
	}

	static void respond(HttpExchange exchange, int status, String type, String text) throws IOException {
		respond(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder out = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			return out.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder out = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return out.append('"').toString();
		}
		return String.valueOf(value);
	}

	/** A small JSON reader: objects, arrays, strings, numbers, true, false and null. */
	static class Json {
		final String text;
		int at;

		Json(String text) {
			this.text = text;
		}

		Object parse() {
			Object value = value();
			space();
			if (at != text.length()) {
				throw new IllegalArgumentException("text after the JSON value");
			}
			return value;
		}

		Object value() {
			space();
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> object = new LinkedHashMap<>();
				at++;
				if (!next('}')) {
					do {
						space();
						String key = string();
						expect(':');
						object.put(key, value());
					} while (next(','));
					expect('}');
				}
				return object;
			}
			if (c == '[') {
				List<Object> array = new ArrayList<>();
				at++;
				if (!next(']')) {
					do {
						array.add(value());
					} while (next(','));
					expect(']');
				}
				return array;
			}
			if (c == '"') {
				return string();
			}
			int start = at;
			while (at < text.length() && "+-.0123456789eEtrufalsn".indexOf(text.charAt(at)) >= 0) {
				at++;
			}
			String literal = text.substring(start, at);
			switch (literal) {
			case "true":
				return true;
			case "false":
				return false;
			case "null":
				return null;
			default:
				return Double.parseDouble(literal);
			}
		}

		String string() {
			expect('"');
			StringBuilder out = new StringBuilder();
			for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
				if (c != '\\') {
					out.append(c);
					continue;
				}
				char escaped = text.charAt(at++);
				int index = "bfnrt".indexOf(escaped);
				if (escaped == 'u') {
					out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
					at += 4;
				} else {
					out.append(index >= 0 ? "\b\f\n\r\t".charAt(index) : escaped);
				}
			}
			return out.toString();
		}

		void space() {
			while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
				at++;
			}
		}

		boolean next(char c) {
			space();
			if (at < text.length() && text.charAt(at) == c) {
				at++;
				return true;
			}
			return false;
		}

		void expect(char c) {
			if (!next(c)) {
				throw new IllegalArgumentException("expected " + c + " at " + at);
			}
		}
	}
}
