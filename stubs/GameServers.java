// Stand-in for Mission Sky's outside servers, which can't be had here: the global hi-score
// board (ScoreScreen's POST to /scores/MissionSky.php) and the advert service (AdCanvas2's GET
// of /simpleM2M/clientRequestHtmlAd and the advert image it names). It listens on loopback and
// is reached as the game's HTTP proxy (http.proxyHost/http.proxyPort), so it answers by path
// whatever host the game's fixed URL names. Start: java stubs/GameServers.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GameServers {

	static final int LIST_SIZE = 30;

	// best score of each name posted, in the order the names were first seen
	static final Map<String, Integer> best = new LinkedHashMap<>();

	static int adsServed;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/scores/MissionSky.php", GameServers::scores);
		server.createContext("/simpleM2M/clientRequestHtmlAd", GameServers::advert);
		server.createContext("/simpleM2M/ad.png", GameServers::advertImage);
		server.start();
		System.out.println("listening on " + port);
	}

	static void scores(HttpExchange ex) throws IOException {
		log(ex);
		String name = null;
		int score = 0;
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (pair.startsWith("fname=")) name = value;
			else if (pair.startsWith("score=")) score = Integer.parseInt(value.trim());
		}
		StringBuilder out = new StringBuilder();
		synchronized (best) {
			best.merge(name, score, Math::max);
			List<Map.Entry<String, Integer>> ranked = new ArrayList<>(best.entrySet());
			ranked.sort((a, b) -> b.getValue() - a.getValue());
			for (int i = 0; i < LIST_SIZE; i++) {
				if (i < ranked.size()) out.append(ranked.get(i).getKey()).append('|').append(ranked.get(i).getValue()).append('|');
				else out.append("---|---|");
			}
			int rank = 1;
			while (!ranked.get(rank - 1).getKey().equals(name)) rank++;
			out.append(rank).append('|');
		}
		send(ex, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void advert(HttpExchange ex) throws IOException {
		log(ex);
		int n;
		synchronized (GameServers.class) {
			n = ++adsServed;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String page = "<html><body><a href=\"http://" + host + "/simpleM2M/click?ad=" + n + "&amp;src=MissionSky\">"
				+ "<img src=\"http://" + host + "/simpleM2M/ad.png\"/></a></body></html>";
		send(ex, "text/html", page.getBytes(StandardCharsets.UTF_8));
	}

	static void advertImage(HttpExchange ex) throws IOException {
		log(ex);
		BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0x3060C0);
		// streamed as it is written, so the reply has no Content-Length
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, 0);
		try (OutputStream os = ex.getResponseBody()) {
			ImageIO.write(image, "png", os);
		}
	}

	static void log(HttpExchange ex) {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
