/*
 * Stand-in for two hosts on one port (see README.md):
 * - the analysis server, as far as the runner's bootstrap needs it: its version, the index of the
 *   analysis jars and the jars themselves (this jar, which holds the stand-in analysis, and the
 *   jars beside it in lib/);
 * - the CCAP web server below /CQWeb: the info servlet, the H2 archive and the language service.
 * Usage: java -cp target/stubs.jar com.brilarix.deltaanalysis.stubs.StandInServer standin.properties
 */
package com.brilarix.deltaanalysis.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class StandInServer {

	private static final String CONTEXT = "/CQWeb";

	private final Properties settings = new Properties();
	private final File archive;
	private final Map<String, File> jars = new LinkedHashMap<>();

	StandInServer(File settingsFile) throws Exception {
		try (InputStream in = new FileInputStream(settingsFile)) {
			settings.load(in);
		}
		archive = new File(settingsFile.getAbsoluteFile().getParentFile(), settings.getProperty("h2.zip"));
		File self = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		jars.put(self.getName(), self);
		File[] libs = new File(self.getParentFile(), "lib").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File lib : libs == null ? new File[0] : libs) {
			jars.put(lib.getName(), lib);
		}
	}

	public static void main(String... args) throws Exception {
		StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "standin.properties"));
		int port = Integer.parseInt(server.settings.getProperty("port", "8090"));
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("Stand-in server listening on http://localhost:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/api/server/version")) {
				// The stub always answers the same fixed version, whereas a real analysis server
				// reports the version it is running.
				send(exchange, 200, "text/plain", "4.5".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/batch_bootstrap/index")) {
				StringBuilder index = new StringBuilder();
				for (File jar : jars.values()) {
					index.append(jar.getName()).append('|').append(md5(jar)).append('\n');
				}
				send(exchange, 200, "text/plain", index.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/batch/") && jars.containsKey(path.substring("/batch/".length()))) {
				send(exchange, 200, "application/java-archive",
						Files.readAllBytes(jars.get(path.substring("/batch/".length())).toPath()));
			} else if (path.equals(CONTEXT + "/CcapInfoServlet.action")) {
				infoServlet(exchange);
			} else if (path.equals(CONTEXT + "/sonar.h2.zip")) {
				send(exchange, 200, "application/zip", Files.readAllBytes(archive.toPath()));
			} else if (path.startsWith(CONTEXT + "/rest/multilang/getLanguage/langKey/")) {
				String key = path.substring(path.lastIndexOf('/') + 1);
				String name = settings.getProperty("language." + key);
				if (name == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "application/json", String.format("{\"key\":\"%s\",\"name\":\"%s\"}", json(key),
							json(name)).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** action=platform answers the project's language, action=dbdetails the central database. */
	private void infoServlet(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String answer = "";
		if ("platform".equals(form.get("action"))) {
			String language = settings.getProperty("project." + form.get("projectKee"));
			if (language != null) {
				answer = "<platform><message>" + xml(language) + "</message></platform>";
			}
		} else if ("dbdetails".equals(form.get("action"))) {
			answer = "<dbdetails><host>" + xml(settings.getProperty("db.host")) + "</host><driver>"
					+ xml(settings.getProperty("db.driver")) + "</driver><user>" + xml(settings.getProperty("db.user"))
					+ "</user><password>" + xml(settings.getProperty("db.password")) + "</password></dbdetails>";
		}
		send(exchange, 200, "text/xml", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(File file) throws IOException {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
