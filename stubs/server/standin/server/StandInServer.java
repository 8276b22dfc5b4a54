/*
 * Stand-in for the app's server: the server that manages the cable network's test hardware and
 * serves the REST API under services/mobile/... and the direct/... pages. That server cannot be had
 * here, so this plain HTTP server on 127.0.0.1 answers the same requests, computing every reply
 * from the request and the users, licence, ports, alarms and spectrum content in its data file
 * (data.json beside it).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final int MAX_POINTS = 400;
	private static final Pattern SESSION_PATH = Pattern.compile(".*/direct/spectrum-analyzer/(\\d+)/?");
	private static final String[] SUMMARY_TRACES = {"Max", "Avg", "Min", "T1", "T2", "T3", "T4"};

	private final int requestedPort;
	private final File dataFile;
	private final Random random = new Random();
	private final SecureRandom secureRandom = new SecureRandom();
	private final Map<Integer, Session> sessions = new HashMap<>();
	private Data data;
	private HttpServer server;
	private String lastNonce;
	private int nextSessionId = 1;

	public StandInServer(int port, File dataFile) {
		this.requestedPort = port;
		this.dataFile = dataFile;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
		StandInServer standIn = new StandInServer(port, file);
		standIn.start();
		System.out.println("Stand-in server listening on http://127.0.0.1:" + standIn.getPort() + "/ with data " + file);
	}

	public void start() {
		try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, Data.class);
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The default executor runs every exchange on one thread, so the state here needs no locks.
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			Matcher session = SESSION_PATH.matcher(path);
			if (path.endsWith("/services/mobile/init1")) {
				sendJson(exchange, init1(query));
			} else if (path.endsWith("/services/mobile/init2")) {
				sendJson(exchange, init2(query));
			} else if (path.endsWith("/services/mobile/elements/ports")) {
				sendJson(exchange, ports(query));
			} else if (path.endsWith("/services/mobile/alarms")) {
				sendJson(exchange, alarms(query));
			} else if (path.endsWith("/services/mobile/elements/broadcast")) {
				sendJson(exchange, broadcast(method, query));
			} else if (path.matches(".*/direct/spectrum-analyzer/?") && query.containsKey("redirect-only")
					&& longParam(query, "nodeid", -1) >= 0) {
				String host = exchange.getRequestHeaders().getFirst("Host");
				String base = path.endsWith("/") ? path : path + "/";
				exchange.getResponseHeaders().set("Location",
						"http://" + (host != null ? host : "127.0.0.1:" + getPort()) + base + longParam(query, "nodeid", -1));
				exchange.sendResponseHeaders(302, -1);
			} else if (session.matches()) {
				int portId = Integer.parseInt(session.group(1));
				if (method.equals("POST")) {
					StartRequest request;
					try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
						request = new Gson().fromJson(reader, StartRequest.class);
					}
					sendJson(exchange, startSpectrum(portId, request));
				} else if (method.equals("GET")) {
					sendJson(exchange, trace(query));
				} else if (method.equals("DELETE")) {
					sendJson(exchange, stopSpectrum(query));
				} else {
					sendText(exchange, 405, "text/plain", "Method not allowed");
				}
			} else if (path.matches(".*/direct/spectrum[^/]*/?")) {
				reportPage(exchange, path, query);
			} else {
				sendText(exchange, 404, "text/plain", "Not found: " + path);
			}
		} catch (RuntimeException e) {
			sendText(exchange, 400, "text/plain", "Bad request: " + e);
		}
	}

	private JsonObject init1(Map<String, String> query) {
		JsonObject reply = new JsonObject();
		if (longParam(query, "clientapiversion", -1) != data.apiVersion) {
			reply.addProperty("status", 3);
		} else if (!data.licensed) {
			reply.addProperty("status", 1);
		} else {
			byte[] bytes = new byte[16];
			secureRandom.nextBytes(bytes);
			lastNonce = String.format("%032x", new BigInteger(1, bytes));
			reply.addProperty("status", 0);
			reply.addProperty("nonce", lastNonce);
			JsonArray features = new JsonArray();
			data.licensedFeatures.forEach(features::add);
			reply.add("licensedFeatures", features);
		}
		return reply;
	}

	private JsonObject init2(Map<String, String> query) {
		int status = 2;
		if (lastNonce != null && query.containsKey("u") && query.containsKey("h")) {
			try {
				String name = reveal(query.get("u"));
				String digest = reveal(query.get("h"));
				for (User user : data.users) {
					if (user.name.equals(name) && digest(user.password).equals(digest)) {
						status = user.permission ? 0 : 4;
					}
				}
			} catch (IllegalArgumentException e) {
				status = 2;
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		return reply;
	}

	private JsonObject ports(Map<String, String> query) {
		long since = longParam(query, "lasttimestamp", 0);
		long newest = 0;
		for (PortData port : data.ports) {
			newest = Math.max(newest, port.changed);
		}
		JsonArray ports = new JsonArray();
		if (since == 0 || newest > since) {
			for (PortData port : data.ports) {
				JsonObject item = new JsonObject();
				item.addProperty("elementId", port.elementId);
				item.addProperty("label", port.label);
				item.addProperty("hcuLabel", port.hcuLabel);
				item.addProperty("rpmLabel", port.rpmLabel);
				item.addProperty("rpmType", port.rpmType);
				ports.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("ports", ports);
		reply.addProperty("timestamp", Math.max(newest, since));
		return reply;
	}

	private JsonObject alarms(Map<String, String> query) {
		PortData port = findPort(longParam(query, "elementid", -1));
		JsonObject reply = new JsonObject();
		reply.addProperty("status", port == null ? 1 : 0);
		reply.add("alarms", new Gson().toJsonTree(port == null ? new ArrayList<Alarm>() : port.alarms));
		return reply;
	}

	private JsonObject broadcast(String method, Map<String, String> query) {
		PortData port = findPort(longParam(query, "elementid", -1));
		JsonObject reply = new JsonObject();
		if (port == null) {
			reply.addProperty("status", 2);
			return reply;
		}
		int status = 0;
		if (method.equals("POST")) {
			long requested = longParam(query, "state", 0);
			// Requested states are 1 off and 2 on; a port without an HSM (state -1) cannot change.
			if (port.broadcast == -1 || (requested != 1 && requested != 2)) {
				status = 1;
			} else {
				port.broadcast = (int) requested - 1;
			}
		}
		reply.addProperty("status", status);
		reply.addProperty("state", port.broadcast);
		return reply;
	}

	private JsonObject startSpectrum(int portId, StartRequest request) {
		dropIdleSessions();
		PortData port = findPort(portId);
		JsonObject reply = new JsonObject();
		if (port == null || request == null) {
			reply.addProperty("status", 1);
		} else if (sessions.size() >= data.maxSpectrumSessions) {
			reply.addProperty("status", 2);
		} else {
			Session session = new Session();
			session.port = port;
			session.request = request;
			session.lastUsed = System.currentTimeMillis();
			int sessionId = nextSessionId++;
			sessions.put(sessionId, session);
			reply.addProperty("status", 0);
			reply.addProperty("sessionId", sessionId);
			reply.addProperty("updateRate_ms", request.updateRate_ms);
			reply.addProperty("units", request.units);
			reply.addProperty("attenuation_db", request.attenuation_db);
		}
		return reply;
	}

	private JsonObject trace(Map<String, String> query) {
		dropIdleSessions();
		Session session = sessions.get((int) longParam(query, "sessionid", -1));
		JsonObject reply = new JsonObject();
		if (session == null) {
			reply.addProperty("status", 8);
			return reply;
		}
		session.lastUsed = System.currentTimeMillis();
		StartRequest request = session.request;
		double span = Math.max(0, request.stopFrequency_mhz - request.startFrequency_mhz);
		double step = request.rbw_khz > 0 ? request.rbw_khz / 1000.0 : span / (MAX_POINTS - 1);
		if (step <= 0 || span / step + 1 > MAX_POINTS) {
			step = span / (MAX_POINTS - 1);
		}
		int points = step > 0 ? (int) Math.floor(span / step + 1e-9) + 1 : 1;
		double limit = data.overrange_dbmv + request.attenuation_db;
		boolean overrange = false;
		JsonArray levels = new JsonArray();
		for (int i = 0; i < points; i++) {
			double frequency = request.startFrequency_mhz + i * step;
			double level = session.port.noiseFloor_dbmv + random.nextGaussian() * 0.5;
			for (Carrier carrier : session.port.carriers) {
				if (Math.abs(frequency - carrier.center_mhz) <= carrier.width_mhz / 2) {
					level = Math.max(level, carrier.level_dbmv + random.nextGaussian() * 0.3);
				}
			}
			overrange |= level > limit;
			levels.add(Math.round(level * 10));
		}
		reply.addProperty("status", 0);
		reply.addProperty("sequenceNumber", ++session.sequence);
		reply.addProperty("minimumFrequency_mhz", request.startFrequency_mhz);
		reply.addProperty("frequencyStep_mhz", step);
		reply.addProperty("numberFrequencyPoints", points);
		reply.add("levels_db10", levels);
		reply.addProperty("overrange", overrange);
		return reply;
	}

	private JsonObject stopSpectrum(Map<String, String> query) {
		dropIdleSessions();
		JsonObject reply = new JsonObject();
		reply.addProperty("status", sessions.remove((int) longParam(query, "sessionid", -1)) == null ? 8 : 0);
		return reply;
	}

	private void dropIdleSessions() {
		long oldest = System.currentTimeMillis() - data.sessionTimeout_s * 1000L;
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
			if (it.next().lastUsed < oldest) {
				it.remove();
			}
		}
	}

	private void reportPage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		boolean directLink = !path.contains("/spectrum-summary") && !path.contains("/spectrum-density");
		PortData port = findPort(longParam(query, directLink ? "portid" : "nodeid", -1));
		if (port == null) {
			sendText(exchange, 404, "text/html", "<html><body><p>Unknown port</p></body></html>");
			return;
		}
		StringBuilder body = new StringBuilder("<html><body>");
		String portName = escape(port.label) + " (" + escape(port.hcuLabel) + ", " + escape(port.rpmLabel) + ")";
		if (directLink) {
			body.append("<h1>Live spectrum</h1><p>Port: ").append(portName).append("</p>");
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			Date from;
			try {
				from = format.parse(query.getOrDefault("time", ""));
			} catch (ParseException e) {
				sendText(exchange, 400, "text/html", "<html><body><p>Bad time</p></body></html>");
				return;
			}
			long minutes = longParam(query, "duration", 0);
			Date to = new Date(from.getTime() + minutes * 60000L);
			String traces;
			if (path.contains("/spectrum-summary")) {
				long metric = longParam(query, "metric", 0);
				List<String> names = new ArrayList<>();
				for (int bit = 0; bit < SUMMARY_TRACES.length; bit++) {
					if ((metric & (1L << bit)) != 0) {
						names.add(SUMMARY_TRACES[bit]);
					}
				}
				body.append("<h1>Spectrum summary</h1>");
				traces = names.isEmpty() ? "none" : String.join(", ", names);
			} else {
				body.append("<h1>Spectral density</h1>");
				traces = escape(query.getOrDefault("stat", "none"));
			}
			body.append("<p>Port: ").append(portName).append("</p>")
					.append("<p>Period: ").append(from).append(" to ").append(to)
					.append(" (").append(minutes).append(" minutes)</p>")
					.append("<p>Traces: ").append(traces).append("</p>");
		}
		body.append("</body></html>");
		sendText(exchange, 200, "text/html", body.toString());
	}

	private PortData findPort(long elementId) {
		for (PortData port : data.ports) {
			if (port.elementId == elementId) {
				return port;
			}
		}
		return null;
	}

	/** Reverses the app's hiding: URL-safe Base64, then XOR with the UTF-8 bytes of the last nonce. */
	private String reveal(String hidden) {
		byte[] bytes = Base64.getUrlDecoder().decode(hidden);
		byte[] nonce = lastNonce.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= nonce[i % nonce.length];
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The password digest the app stores: hex MD5 of the plain password with an empty salt. */
	private static String digest(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new BigInteger(1, md.digest(password.getBytes(StandardCharsets.UTF_8))).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
				String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
				query.putIfAbsent(name, value);
			}
		}
		return query;
	}

	private static long longParam(Map<String, String> query, String name, long fallback) {
		try {
			return Long.parseLong(query.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void sendJson(HttpExchange exchange, JsonObject reply) throws IOException {
		sendText(exchange, 200, "application/json", reply.toString());
	}

	private static void sendText(HttpExchange exchange, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The data file's contents; the field names are its keys. */
	private static class Data {
		int apiVersion = 1;
		boolean licensed = true;
		List<String> licensedFeatures = new ArrayList<>();
		int maxSpectrumSessions = 2;
		int sessionTimeout_s = 60;
		double overrange_dbmv = 30;
		List<User> users = new ArrayList<>();
		List<PortData> ports = new ArrayList<>();
	}

	private static class User {
		String name;
		String password;
		boolean permission = true;
	}

	private static class PortData {
		int elementId;
		String label;
		String hcuLabel;
		String rpmLabel;
		String rpmType;
		long changed;
		/** 0 off, 1 on, -1 no HSM; changed in memory only. */
		int broadcast;
		double noiseFloor_dbmv;
		List<Carrier> carriers = new ArrayList<>();
		List<Alarm> alarms = new ArrayList<>();
	}

	private static class Carrier {
		double center_mhz;
		double width_mhz;
		double level_dbmv;
	}

	private static class Alarm {
		String type;
		int severity;
		long timestamp;
	}

	/** The body the app posts to start a live spectrum session, with the app's defaults. */
	private static class StartRequest {
		double startFrequency_mhz = 5;
		double stopFrequency_mhz = 65;
		int updateRate_ms = 500;
		String units = "dBmV";
		int attenuation_db = 0;
		int rbw_khz = 300;
	}

	private static class Session {
		PortData port;
		StartRequest request;
		int sequence;
		long lastUsed;
	}
}
