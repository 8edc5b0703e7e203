// Stand-in for the outside servers that can't be had here: the wait-times feed
// (waittimes.example/TDRWaitTimes/*.json), Twitter's sign-in (OAuth 1.0a request token, authorize,
// access token), statuses/update and search.atom. One JDK HttpServer on 127.0.0.1:80; the hosts
// file (stubs/hosts) and twitter4j's system properties send the app here.
package j1.koba.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn {

	public static final String SCREEN_NAME = "koba";
	private static final long USER_ID = 42;

	private final HttpServer server;
	private final File feedDir;
	private final String consumerKey;
	private int counter;
	// request token -> callback URL, request token -> verifier, access token -> screen name
	private final Map<String, String> callbacks = new HashMap<>();
	private final Map<String, String> verifiers = new HashMap<>();
	private final Map<String, String> accessTokens = new HashMap<>();
	private final List<Status> statuses = new ArrayList<>();

	public record Status(int id, String text, String user, long millis) {
	}

	public StandIn(File feedDir, String consumerKey) throws IOException {
		this.feedDir = feedDir;
		this.consumerKey = consumerKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Status> statuses() {
		return new ArrayList<>(statuses);
	}

	// statuses/update's work: keeps the text with its user and time
	public synchronized Status post(String text, String user, long millis) {
		Status status = new Status(statuses.size() + 1, text, user, millis);
		statuses.add(status);
		return status;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		// OAuth parameters come in the Authorization header and (oauth_callback, oauth_verifier) in the body
		Map<String, String> oauth = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		oauth.putAll(oauthParams(ex.getRequestHeaders().getFirst("Authorization")));
		if (path.startsWith("/TDRWaitTimes/")) {
			File file = new File(feedDir, path.substring("/TDRWaitTimes/".length()));
			if (!file.isFile()) {
				send(ex, 404, "text/plain", "not found");
			} else {
				send(ex, 200, "application/json; charset=UTF-8", Files.readString(file.toPath()));
			}
		} else if (path.equals("/oauth/request_token")) {
			// Only the consumer key is compared; Twitter also verifies each request's OAuth
			// signature, which this stub never reads.
			if (!consumerKey.equals(oauth.get("oauth_consumer_key"))) {
				send(ex, 401, "text/plain", "unknown consumer");
				return;
			}
			String token = "RT" + (++counter);
			callbacks.put(token, oauth.get("oauth_callback"));
			send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token
					+ "S&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			String token = query.get("oauth_token");
			if (!callbacks.containsKey(token)) {
				send(ex, 404, "text/plain", "unknown request token");
				return;
			}
			String verifier = "V" + (++counter);
			verifiers.put(token, verifier);
			// Redirects at once with a new verifier; Twitter's authorize page first asks the user
			// to sign in and approve.
			ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token
					+ "&oauth_verifier=" + verifier);
			send(ex, 302, "text/plain", "");
		} else if (path.equals("/oauth/access_token")) {
			String token = oauth.get("oauth_token");
			String verifier = oauth.get("oauth_verifier");
			if (verifier == null || !verifier.equals(verifiers.remove(token))) {
				send(ex, 401, "text/plain", "refused");
				return;
			}
			callbacks.remove(token);
			String access = USER_ID + "-AT" + (++counter);
			accessTokens.put(access, SCREEN_NAME);
			send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + access
					+ "S&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
		} else if (path.equals("/1.1/statuses/update.json")) {
			String user = accessTokens.get(oauth.get("oauth_token"));
			if (user == null || oauth.get("status") == null) {
				send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid token\"}]}");
				return;
			}
			// Stores every status, repeats included, while Twitter refuses a duplicate of a recent
			// status.
			Status s = post(oauth.get("status"), user, System.currentTimeMillis());
			send(ex, 200, "application/json; charset=UTF-8", "{\"id\":" + s.id() + ",\"id_str\":\"" + s.id()
					+ "\",\"text\":\"" + json(s.text()) + "\",\"created_at\":\""
					+ format("EEE MMM dd HH:mm:ss Z yyyy", s.millis()) + "\",\"user\":{\"id\":" + USER_ID
					+ ",\"screen_name\":\"" + user + "\"}}");
		} else if (path.equals("/search.atom")) {
			// Filters by a plain substring match on the first hashtag in q and ignores the rest of
			// the query, unlike Twitter's search.
			Matcher tag = Pattern.compile("#\\w+").matcher(query.getOrDefault("q", ""));
			String hashtag = tag.find() ? tag.group() : null;
			StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>search</title>\n");
			for (int i = statuses.size() - 1; i >= 0 && hashtag != null; i--) {
				Status s = statuses.get(i);
				if (s.text().contains(hashtag)) {
					feed.append("<entry><published>").append(format("yyyy-MM-dd'T'HH:mm:ss'Z'", s.millis()))
							.append("</published><title>").append(xml(s.text()))
							.append("</title><author><name>").append(xml(s.user()))
							.append("</name></author></entry>\n");
				}
			}
			send(ex, 200, "application/atom+xml; charset=UTF-8", feed.append("</feed>\n").toString());
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return map;
	}

	// Authorization: OAuth oauth_consumer_key="...", oauth_token="...", ...
	private static Map<String, String> oauthParams(String header) {
		Map<String, String> map = new HashMap<>();
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				map.put(m.group(1), decode(m.group(2)));
			}
		}
		return map;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String format(String pattern, long millis) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.toString();
	}
}
