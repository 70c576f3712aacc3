/*
 * Stands in for the app's platform server (the cyvotia_host of config.json), which can't be had:
 * it serves the files of a data folder (feeds, images, media), answers the live-config request,
 * checks logins, stores posted messages and records session pings. JDK only.
 *
 * Run from the project root (JDK 17 single-file launch):
 *
 *   java stubs/server/PlatformServer.java [dataDir] [storeDir]
 *
 * dataDir defaults to stubs/server/data, storeDir (posted messages, session log) to
 * target/platform-server. It listens on 127.0.0.1:8080; PLATFORM_PORT sets another port.
 *
 * Endpoints (the app's urls are cyvotia_host + path):
 *   GET  /app_manager/edit_app/mashup/get_app_config/?build=B  dataDir/config/B.json (app.conf config.url.root)
 *   POST /login/                                 form username, password, checked against dataDir/users.properties
 *   POST /messages/post/                         multipart device_id, application_id, application_name, message[, photo]
 *   GET  /analytics/log_application_download?udid=&app=&build=&k=  session ping (app.conf session.url.root)
 *   GET  /<path>                                 the file dataDir/<path>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlatformServer {

	static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
	static final String LOGIN_PATH = "/login/";
	static final String MESSAGE_PATH = "/messages/post/";
	static final String SESSION_PATH = "/analytics/log_application_download";

	/** What SessionPing prefixes to udid and app id before hashing the request key. */
	static final String SESSION_SALT = "SALT_PLACEHOLDER";

	/** Request bodies (message with photo) larger than this are refused. */
	static final int MAX_BODY = 20 * 1024 * 1024;

	static final Map<String, String> CONTENT_TYPES = new LinkedHashMap<>();
	static {
		CONTENT_TYPES.put("xml", "application/rss+xml; charset=utf-8");
		CONTENT_TYPES.put("rss", "application/rss+xml; charset=utf-8");
		CONTENT_TYPES.put("atom", "application/atom+xml; charset=utf-8");
		CONTENT_TYPES.put("json", "application/json; charset=utf-8");
		CONTENT_TYPES.put("html", "text/html; charset=utf-8");
		CONTENT_TYPES.put("htm", "text/html; charset=utf-8");
		CONTENT_TYPES.put("css", "text/css; charset=utf-8");
		CONTENT_TYPES.put("js", "application/javascript; charset=utf-8");
		CONTENT_TYPES.put("txt", "text/plain; charset=utf-8");
		CONTENT_TYPES.put("png", "image/png");
		CONTENT_TYPES.put("jpg", "image/jpeg");
		CONTENT_TYPES.put("jpeg", "image/jpeg");
		CONTENT_TYPES.put("gif", "image/gif");
		CONTENT_TYPES.put("wav", "audio/wav");
		CONTENT_TYPES.put("mp3", "audio/mpeg");
		CONTENT_TYPES.put("m4a", "audio/mp4");
		CONTENT_TYPES.put("ogg", "audio/ogg");
		CONTENT_TYPES.put("mp4", "video/mp4");
		CONTENT_TYPES.put("3gp", "video/3gpp");
		CONTENT_TYPES.put("webm", "video/webm");
	}

	private final Path dataDir;
	private final Path storeDir;
	private final AtomicInteger messageCount = new AtomicInteger();

	PlatformServer(Path dataDir, Path storeDir) {
		this.dataDir = dataDir.toAbsolutePath().normalize();
		this.storeDir = storeDir.toAbsolutePath().normalize();
	}

	public static void main(String[] args) throws IOException {
		Path dataDir = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
		Path storeDir = Paths.get(args.length > 1 ? args[1] : "target/platform-server");
		String portText = System.getenv("PLATFORM_PORT");
		int port = portText == null || portText.isBlank() ? 8080 : Integer.parseInt(portText.trim());
		if (!Files.isDirectory(dataDir)) {
			System.err.println("No data folder at " + dataDir.toAbsolutePath());
			System.exit(2);
		}
		PlatformServer platform = new PlatformServer(dataDir, storeDir);
		Files.createDirectories(platform.storeDir.resolve("messages"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", platform::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		log("platform server stand-in on http://localhost:" + port + "/ data " + platform.dataDir + " store " + platform.storeDir);
	}

	/** Routes one request and logs it with its answer. */
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		String method = ex.getRequestMethod();
		int status;
		String note;
		try {
			Answer answer;
			if (path.equals(CONFIG_PATH)) {
				answer = liveConfig(ex, query);
			} else if (path.equals(LOGIN_PATH)) {
				answer = login(ex);
			} else if (path.equals(MESSAGE_PATH)) {
				answer = message(ex);
			} else if (path.equals(SESSION_PATH)) {
				answer = sessionPing(ex, query);
			} else {
				answer = file(ex, path);
			}
			status = answer.status;
			note = answer.note;
		} catch (Exception e) {
			status = 500;
			note = "error " + e;
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", "server error\n".getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// The answer may already have started.
			}
		} finally {
			ex.close();
		}
		// The session ping's query carries its request key, so only the path is logged for it.
		String shown = path.equals(SESSION_PATH) || query == null ? path : path + "?" + query;
		log(method + " " + shown + " -> " + status + (note == null ? "" : "  " + note));
	}

	/** The live config: the app asks cyvotia_host + config.url.root + its build pk. */
	private Answer liveConfig(HttpExchange ex, String query) throws IOException {
		if (!isGetOrHead(ex)) {
			return methodNotAllowed(ex, "GET");
		}
		String build = parseForm(query, StandardCharsets.UTF_8).get("build");
		if (build == null || build.isBlank()) {
			return text(ex, 400, "missing build", "LIVE CONFIG without build");
		}
		if (!build.matches("[A-Za-z0-9_-]+")) {
			return text(ex, 400, "bad build", "LIVE CONFIG bad build");
		}
		Path config = dataDir.resolve("config").resolve(build + ".json");
		if (!Files.isRegularFile(config)) {
			return text(ex, 404, "no config for build " + build, "LIVE CONFIG build=" + build + " unknown");
		}
		byte[] body = Files.readAllBytes(config);
		send(ex, 200, CONTENT_TYPES.get("json"), body);
		return new Answer(200, "LIVE CONFIG build=" + build + " (" + body.length + " bytes)");
	}

	/** Checks a form-posted username and password against the users file. */
	private Answer login(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			return methodNotAllowed(ex, "POST");
		}
		Charset charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.ISO_8859_1);
		byte[] body = readBody(ex);
		if (body == null) {
			return text(ex, 413, "too large", "LOGIN body too large");
		}
		Map<String, String> form = parseForm(new String(body, StandardCharsets.US_ASCII), charset);
		String username = form.get("username");
		String password = form.get("password");
		if (username == null || password == null) {
			return text(ex, 400, "username and password are required", "LOGIN missing fields");
		}
		Properties users = new Properties();
		Path usersFile = dataDir.resolve("users.properties");
		if (Files.isRegularFile(usersFile)) {
			try (Reader reader = Files.newBufferedReader(usersFile, StandardCharsets.UTF_8)) {
				users.load(reader);
			}
		}
		String expected = users.getProperty(username);
		boolean ok = expected != null && MessageDigest.isEqual(
				expected.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8));
		send(ex, 200, CONTENT_TYPES.get("json"), ("{\"authenticated\": " + ok + "}").getBytes(StandardCharsets.UTF_8));
		return new Answer(200, "LOGIN user=" + username + " authenticated=" + ok);
	}

	/** Stores a multipart message (and its photo) in a folder of its own under storeDir/messages. */
	private Answer message(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			return methodNotAllowed(ex, "POST");
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = headerParam(contentType, "boundary");
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null) {
			return text(ex, 415, "multipart/form-data expected", "MESSAGE not multipart");
		}
		byte[] body = readBody(ex);
		if (body == null) {
			return text(ex, 413, "too large", "MESSAGE body too large");
		}
		List<Part> parts = parseMultipart(body, boundary);
		if (parts == null) {
			return text(ex, 400, "malformed multipart body", "MESSAGE malformed");
		}
		Map<String, String> fields = new LinkedHashMap<>();
		Part photo = null;
		for (Part part : parts) {
			if (part.name == null) {
				continue;
			}
			if (part.filename != null) {
				if (part.name.equals("photo")) {
					photo = part;
				}
			} else {
				fields.put(part.name, new String(part.data, charsetOf(part.contentType, StandardCharsets.UTF_8)));
			}
		}
		String text = fields.get("message");
		if (text == null || text.isBlank()) {
			return text(ex, 400, "message is required", "MESSAGE without message");
		}

		String id = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + messageCount.incrementAndGet();
		Path folder = storeDir.resolve("messages").resolve(id);
		Files.createDirectories(folder);
		Properties stored = new Properties();
		for (String key : new String[] { "device_id", "application_id", "application_name", "message" }) {
			if (fields.containsKey(key)) {
				stored.setProperty(key, fields.get(key));
			}
		}
		stored.setProperty("received", new Date().toString());
		if (photo != null) {
			String name = "photo" + extensionOf(photo.filename);
			Files.write(folder.resolve(name), photo.data);
			stored.setProperty("photo", name);
			stored.setProperty("photo_filename", photo.filename);
			stored.setProperty("photo_bytes", String.valueOf(photo.data.length));
		}
		try (java.io.Writer out = Files.newBufferedWriter(folder.resolve("message.properties"), StandardCharsets.UTF_8)) {
			stored.store(out, "message posted to " + MESSAGE_PATH);
		}
		send(ex, 200, CONTENT_TYPES.get("json"), ("{\"stored\": \"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
		return new Answer(200, "MESSAGE stored " + id + " app=" + fields.get("application_id")
				+ (photo == null ? "" : " photo " + photo.data.length + " bytes"));
	}

	/** Records a session ping whose key matches its udid and app id. */
	private Answer sessionPing(HttpExchange ex, String query) throws IOException {
		if (!isGetOrHead(ex)) {
			return methodNotAllowed(ex, "GET");
		}
		Map<String, String> q = parseForm(query, StandardCharsets.UTF_8);
		String udid = q.get("udid");
		String app = q.get("app");
		String build = q.get("build");
		String key = q.get("k");
		if (udid == null || app == null || build == null || key == null) {
			return text(ex, 400, "udid, app, build and k are required", "SESSION PING missing fields");
		}
		String expected = md5Hex(SESSION_SALT + udid + app).toUpperCase(Locale.ROOT);
		if (!expected.equals(key)) {
			return text(ex, 403, "bad key", "SESSION PING app=" + app + " build=" + build + " bad key");
		}
		String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date())
				+ "\tudid=" + udid + "\tapp=" + app + "\tbuild=" + build + "\n";
		synchronized (this) {
			Files.write(storeDir.resolve("sessions.log"), line.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return text(ex, 200, "recorded", "SESSION PING udid=" + udid + " app=" + app + " build=" + build + " recorded");
	}

	/** Serves a file of the data folder; a folder serves its index.html. Single byte ranges are honoured. */
	private Answer file(HttpExchange ex, String rawPath) throws IOException {
		if (!isGetOrHead(ex)) {
			return methodNotAllowed(ex, "GET, HEAD");
		}
		String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
		Path file = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
		if (!file.startsWith(dataDir)) {
			return text(ex, 403, "forbidden", null);
		}
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		// The users file holds passwords: never served.
		if (!Files.isRegularFile(file) || file.getFileName().toString().endsWith(".properties")) {
			return text(ex, 404, "not found", null);
		}
		String name = file.getFileName().toString();
		String type = CONTENT_TYPES.getOrDefault(extensionOf(name).replace(".", "").toLowerCase(Locale.ROOT), "application/octet-stream");
		long length = Files.size(file);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");

		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			long start;
			long end;
			if (m.group(1).isEmpty()) {
				start = Math.max(0, length - Long.parseLong(m.group(2)));
				end = length - 1;
			} else {
				start = Long.parseLong(m.group(1));
				end = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
			}
			if (start >= length || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				return text(ex, 416, "range not satisfiable", null);
			}
			byte[] all = Files.readAllBytes(file);
			byte[] part = new byte[(int) (end - start + 1)];
			System.arraycopy(all, (int) start, part, 0, part.length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
			send(ex, 206, type, part);
			return new Answer(206, type + " bytes " + start + "-" + end + "/" + length);
		}
		send(ex, 200, type, Files.readAllBytes(file));
		return new Answer(200, type + " " + length + " bytes");
	}

	/*
	 * Multipart and form parsing
	 */

	static final class Part {
		String name;
		String filename;
		String contentType;
		byte[] data;
	}

	/** Splits a multipart/form-data body at its boundary; null when the body is not one. */
	static List<Part> parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlfDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return null;
		}
		List<Part> parts = new ArrayList<>();
		pos += delimiter.length;
		while (true) {
			// "--" after a delimiter closes the body.
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
				return parts;
			}
			// Skip the rest of the delimiter line.
			int lineEnd = indexOf(body, new byte[] { '\r', '\n' }, pos);
			if (lineEnd < 0) {
				return null;
			}
			int headersEnd = indexOf(body, new byte[] { '\r', '\n', '\r', '\n' }, lineEnd);
			String headers;
			int dataStart;
			if (headersEnd == lineEnd) {
				headers = "";
				dataStart = lineEnd + 4;
			} else {
				if (headersEnd < 0) {
					return null;
				}
				headers = new String(body, lineEnd + 2, headersEnd - lineEnd - 2, StandardCharsets.UTF_8);
				dataStart = headersEnd + 4;
			}
			int next = indexOf(body, crlfDelimiter, dataStart);
			if (next < 0) {
				return null;
			}
			Part part = new Part();
			for (String header : headers.split("\r\n")) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String headerName = header.substring(0, colon).trim().toLowerCase(Locale.ROOT);
				String value = header.substring(colon + 1).trim();
				if (headerName.equals("content-disposition")) {
					part.name = headerParam(value, "name");
					part.filename = headerParam(value, "filename");
				} else if (headerName.equals("content-type")) {
					part.contentType = value;
				}
			}
			part.data = java.util.Arrays.copyOfRange(body, dataStart, next);
			parts.add(part);
			pos = next + crlfDelimiter.length;
		}
	}

	/** A parameter of a header value, e.g. boundary of a Content-Type or name of a Content-Disposition. */
	static String headerParam(String header, String param) {
		if (header == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?:^|;)\\s*" + Pattern.quote(param) + "\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)",
				Pattern.CASE_INSENSITIVE).matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(1);
	}

	static Charset charsetOf(String contentType, Charset fallback) {
		String name = headerParam(contentType, "charset");
		try {
			return name == null ? fallback : Charset.forName(name);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Decodes an application/x-www-form-urlencoded text (a query or a form body). */
	static Map<String, String> parseForm(String text, Charset charset) {
		Map<String, String> values = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return values;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
			values.putIfAbsent(name, value);
		}
		return values;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/*
	 * Small helpers
	 */

	static final class Answer {
		final int status;
		final String note;

		Answer(int status, String note) {
			this.status = status;
			this.note = note;
		}
	}

	private static boolean isGetOrHead(HttpExchange ex) {
		return "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
	}

	private static Answer methodNotAllowed(HttpExchange ex, String allowed) throws IOException {
		ex.getResponseHeaders().set("Allow", allowed);
		return text(ex, 405, "method not allowed", null);
	}

	private static Answer text(HttpExchange ex, int status, String body, String note) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", (body + "\n").getBytes(StandardCharsets.UTF_8));
		return new Answer(status, note);
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The whole request body, or null when it is larger than MAX_BODY. */
	private static byte[] readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try (InputStream in = ex.getRequestBody()) {
			int read;
			while ((read = in.read(buffer)) >= 0) {
				out.write(buffer, 0, read);
				if (out.size() > MAX_BODY) {
					return null;
				}
			}
		}
		return out.toByteArray();
	}

	private static String extensionOf(String name) {
		if (name == null) {
			return "";
		}
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		int dot = base.lastIndexOf('.');
		return dot <= 0 || !base.substring(dot + 1).matches("[A-Za-z0-9]{1,8}") ? "" : base.substring(dot);
	}

	static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void log(String line) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line);
		System.out.flush();
	}
}
