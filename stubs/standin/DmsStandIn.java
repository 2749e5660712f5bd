// Stand-in for the device-management server (DMS), the phone it commands, and Google's geocoding
// web service: a proxy, an HTTP and an HTTPS listener on loopback, answering from dms-data.txt.
package standin;

import com.almero.app.vprotection.VProtectionConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DmsStandIn {
	private static final char[] PASS = "standin".toCharArray();
	private final DmsData data;
	private final KeyPair rsa;
	private final SSLContext clientContext;
	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket proxy;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		return t;
	});

	/** Starts the proxy, HTTP and HTTPS listeners on loopback ephemeral ports. */
	public static DmsStandIn start(File dataFile) throws Exception {
		return new DmsStandIn(dataFile);
	}

	private DmsStandIn(File dataFile) throws Exception {
		data = new DmsData(dataFile);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		rsa = generator.generateKeyPair();

		// a self-signed certificate for the names the app's URLs use
		File keys = File.createTempFile("standin", ".p12");
		keys.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=standin",
				"-ext", "SAN=dns:*.example,dns:maps.googleapis.com", "-storetype", "PKCS12",
				"-keystore", keys.getPath(), "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, PASS);
		}
		keys.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASS);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("standin", store.getCertificate("standin"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);

		InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		http = HttpServer.create(loopback, 0);
		https = HttpsServer.create(loopback, 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(pool);
			server.start();
		}
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			try {
				for (;;) {
					Socket client = proxy.accept();
					pool.execute(() -> tunnel(client));
				}
			} catch (IOException e) {
			}
		});
	}

	public int proxyPort() {
		return proxy.getLocalPort();
	}

	/** Trusts the stand-in's self-signed certificate. */
	public SSLContext clientContext() {
		return clientContext;
	}

	/** Every request_api value received, in order. */
	public List<String> commands() {
		synchronized (data.commands) {
			return new ArrayList<>(data.commands);
		}
	}

	/** Proxy: a plain request (absolute URI) goes on to the HTTP listener, CONNECT to the HTTPS one. */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) return;
				head.write(b);
			}
			boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			try (Socket up = new Socket(InetAddress.getLoopbackAddress(), (connect ? https : http).getAddress().getPort())) {
				if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				else up.getOutputStream().write(head.toByteArray());
				pool.execute(() -> {
					try {
						in.transferTo(up.getOutputStream());
						up.shutdownOutput();
					} catch (IOException e) {
					}
				});
				up.getInputStream().transferTo(c.getOutputStream());
			}
		} catch (IOException e) {
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			byte[] out = new byte[0];
			// Only JSON output is served; Google's geocoding API also answers
			// /maps/api/geocode/xml.
			if (uri.getPath().endsWith("/maps/api/geocode/json")) {
				out = geocode(uri.getRawPath(), uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			} else if (ex.getRequestMethod().equals("POST")) {
				out = dms(ex.getRequestBody().readAllBytes());
			}
			// anything else, such as the app's GET probe before each request, gets an empty 200
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	/**
	 * The multipart POST's file part is the request. Plain, or not decryptable with this server's
	 * RSA key: the key offer. Otherwise the answer, treated as the request's ENZP asks (3: zipped,
	 * then encrypted with the request's AES key), in Base64 lines.
	 */
	private byte[] dms(byte[] body) throws Exception {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String file = text.substring(text.indexOf("\r\n\r\n") + 4, text.lastIndexOf("\r\n--")).trim();
		Document req = null;
		SecretKey key = null;
		if (!file.startsWith("<")) {
			try {
				String[] lines = file.split("\\s+");
				Cipher unwrap = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				unwrap.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
				key = new SecretKeySpec(unwrap.doFinal(Base64.getDecoder().decode(lines[0])), "AES");
				byte[] xml = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(lines[1]));
				req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			} catch (Exception e) {
				req = null;
			}
		}
		if (req == null)
			return ("<SRSK><RSK>" + Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()) + "</RSK></SRSK>").getBytes(StandardCharsets.US_ASCII);

		byte[] out = data.answer(req, this::phoneSends).getBytes(StandardCharsets.UTF_8);
		String enzp = DmsData.text(req, "ENZP");
		int type = enzp == null ? 0 : Integer.parseInt(enzp);
		if (type == VProtectionConfig.DATA_ZIP || type == VProtectionConfig.DATA_ZIP_ENCRYPION) out = gzip(out);
		if (type == VProtectionConfig.DATA_ENCRYPION || type == VProtectionConfig.DATA_ZIP_ENCRYPION || type == VProtectionConfig.DATA_ENCRYPION_ZIP)
			out = aes(Cipher.ENCRYPT_MODE, key, out);
		if (type == VProtectionConfig.DATA_ENCRYPION_ZIP) out = gzip(out);
		return Base64.getMimeEncoder().encode(out);
	}

	private static byte[] aes(int mode, SecretKey key, byte[] in) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(VProtectionConfig.IV_VALUE.getBytes(StandardCharsets.US_ASCII)));
		return cipher.doFinal(in);
	}

	private static byte[] gzip(byte[] in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
			zip.write(in);
		}
		return out.toByteArray();
	}

	/** The commanded phone: connects back to the app (retrying for about 20 s) and sends "lat:lng". */
	private void phoneSends(String point) {
		pool.execute(() -> {
			String host = System.getProperty("vprotection.phone.host", "127.0.0.1");
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket(host, VProtectionConfig.PORT)) {
					s.setSoTimeout(10000);
					s.getOutputStream().write((point + "\n").getBytes(StandardCharsets.US_ASCII));
					new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
					return;
				} catch (IOException e) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException stop) {
						return;
					}
				}
			}
		});
	}

	/**
	 * Geocoding: the signature (HMAC-SHA1 of path and query with the "lbs.urlsigner.key" key) must
	 * match; latlng gives the nearest place within 50 km (its address, then the coarser ones), address
	 * the places whose name has it.
	 */
	private String geocode(String path, String query) throws Exception {
		int at = query.indexOf("&signature=");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(Base64.getUrlDecoder().decode(System.getProperty("lbs.urlsigner.key", "")), "HmacSHA1"));
		String want = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((path + "?" + (at < 0 ? query : query.substring(0, at))).getBytes(StandardCharsets.UTF_8)));
		if (at < 0 || !query.substring(at + 11).replace("%3D", "").replace("=", "").equals(want))
			return "{\"status\":\"REQUEST_DENIED\",\"results\":[]}";

		Map<String, String> p = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		List<String[]> found = new ArrayList<>();
		if (p.get("latlng") != null) {
			String[] ll = p.get("latlng").split(",");
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), best = 50;
			for (String[] place : data.places) {
				double km = km(lat, lng, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
				if (km <= best) {
					best = km;
					found.clear();
					found.add(place);
				}
			}
		} else if (p.get("address") != null) {
			// A plain substring match over the stored names, where Google's service parses
			// free-form addresses.
			String address = p.get("address").toLowerCase();
			for (String[] place : data.places)
				if (place[3].contains(address) || place[4].toLowerCase().contains(address)) found.add(place);
		}
		// Each result has only formatted_address and geometry.location; Google's results also
		// carry address_components, place_id and types.
		if (found.isEmpty()) return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"results\":[");
		for (String[] place : found) {
			// Only "ko" picks place[3]; Google's service localizes to many languages.
			String address = "ko".equals(p.get("language")) ? place[3] : place[4];
			// a point is answered with its address, then each coarser one (street, district, city, country)
			do {
				json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"formatted_address\":\"")
						.append(address).append("\",\"geometry\":{\"location\":{\"lat\":")
						.append(place[1]).append(",\"lng\":").append(place[2]).append("}}}");
				address = address.contains(" ") ? address.substring(0, address.lastIndexOf(' ')) : "";
			} while (p.get("latlng") != null && !address.isEmpty());
		}
		return json.append("]}").toString();
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
