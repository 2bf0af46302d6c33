package com.torrevan.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Stand-in for the championship's feed server, not part of the app: a small HTTP server that
 * serves the feed documents kept in stubs/feeds (found from the working directory, the project
 * root under Maven). stubs/hosts maps the feed host to 127.0.0.1, and the app expects the server
 * on port 80.
 * <p>
 * A request maps to a file by the last name of its path, the directories before it being
 * ignored:
 * <ul>
 * <li>without a query, stubs/feeds/&lt;name&gt;: /feeds/news.xml → stubs/feeds/news.xml;</li>
 * <li>with a query, stubs/feeds/&lt;name without extension&gt;/&lt;query values in request order,
 * joined by "_"&gt;.xml: /feeds/teetimes.xml?eventid=100&amp;day=2 → stubs/feeds/teetimes/100_2.xml,
 * /feeds/news.xml?newsid=n-1001 → stubs/feeds/news/n-1001.xml,
 * /en/Feeds/Android2012.aspx?FeedName=Config → stubs/feeds/Android2012/Config.xml.</li>
 * </ul>
 * An image (a last name ending in .png, .jpg, .jpeg or .gif) is the file of that name in
 * stubs/feeds/images, whatever the query (the real server's w and h only ask for a size):
 * /images/news/n-1001.png?w=244&amp;h=244 → stubs/feeds/images/n-1001.png.
 * <p>
 * A path holding "..", or a name or value other than letters, digits, '.', '_' and '-' (not
 * starting with '.'), gets 404, as does any request with no such file. Documents are sent as
 * text/xml; charset=UTF-8, images with the content type of their extension.
 */
public final class FeedServer {

	/** The port the app's feed URLs use. */
	public static final int PORT = 80;

	private static final File FEEDS = new File("stubs/feeds");

	private static final File IMAGES = new File(FEEDS, "images");

	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");

	private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif)");

	/**
	 * Set once the server runs. A system property, so that a copy of this class loaded by another
	 * class loader (Robolectric's sandboxes) sees it too.
	 */
	private static final String STARTED = "com.torrevan.android.stubs.FeedServer.started";

	private FeedServer() {
	}

	/** Starts the server on 127.0.0.1:port; later calls in the same JVM do nothing. */
	public static synchronized void start(int port) throws IOException {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", FeedServer::handle);
		server.start();
		System.setProperty(STARTED, String.valueOf(port));
	}

	/** The feed file for a request, or null when the request names none. */
	static File fileFor(URI uri) {
		String path = uri.getPath();
		if (path == null || path.contains("..")) {
			return null;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!NAME.matcher(name).matches()) {
			return null;
		}
		if (IMAGE.matcher(name).matches()) {
			return new File(IMAGES, name);
		}
		String query = uri.getRawQuery();
		if (query == null || query.isEmpty()) {
			return new File(FEEDS, name);
		}
		StringBuilder values = new StringBuilder();
		for (String param : query.split("&")) {
			int eq = param.indexOf('=');
			String value = URLDecoder.decode(eq < 0 ? "" : param.substring(eq + 1), StandardCharsets.UTF_8);
			if (!NAME.matcher(value).matches()) {
				return null;
			}
			if (values.length() > 0) {
				values.append('_');
			}
			values.append(value);
		}
		int dot = name.lastIndexOf('.');
		String folder = dot > 0 ? name.substring(0, dot) : name;
		return new File(new File(FEEDS, folder), values + ".xml");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		File file = fileFor(exchange.getRequestURI());
		int status;
		byte[] body;
		if (file != null && file.isFile()) {
			status = 200;
			body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", IMAGE.matcher(file.getName()).matches()
					? URLConnection.guessContentTypeFromName(file.getName()) : "text/xml; charset=UTF-8");
		} else {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
