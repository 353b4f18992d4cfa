//Stand-in for the game's online scoreboard, on the JDK alone: java stubs/ScoreServer.java PORT
//A POST (score, name, s, v, version, g0..g17) with a whole score and a name and s is stored and
//answered "success", the 7-character reply the game takes as success; anything else stores
//nothing. A GET answers the stored scores as a plain HTML page, highest first.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private static final List<Map<String, String>> scores = new ArrayList<Map<String, String>>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ScoreServer::handle);
		server.start();
		System.out.println("scoreboard on http://127.0.0.1:" + args[0] + "/sk/scores.asp");
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		String reply;
		if (ex.getRequestMethod().equals("POST")) {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			reply = "rejected";
			if (form.getOrDefault("score", "").matches("-?\\d+") && !form.getOrDefault("name", "").isEmpty() && !form.getOrDefault("s", "").isEmpty()) {
				scores.add(form);
				scores.sort((a, b) -> Long.compare(Long.parseLong(b.get("score")), Long.parseLong(a.get("score"))));
				reply = "success";
			}
			System.out.println(reply + ": " + body);
		} else {
			StringBuilder page = new StringBuilder("<html><body><h1>Top scores</h1><ol>\n");
			for (Map<String, String> s : scores) {
				page.append("<li id=\"").append(s.get("score")).append("\">").append(escape(s.get("name"))).append(" $").append(s.get("score")).append("</li>\n");
			}
			reply = page.append("</ol></body></html>\n").toString();
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
