// Stand-in for the app's web service: a small in-memory server (com.sun.net.httpserver) that answers
// the app's form POSTs to /webxml/<name>.xml from the seed data in data.xml and from what earlier
// requests stored, and serves the images, reservation pictures and update files it announces.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.sqlite.SQLiteDataSource;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StubServer {

	private static final List<String> FLAGS = Arrays.asList("bank", "restuarnt", "coffeshop", "sportSalon",
			"shoppingCenter", "pool", "parking", "safeBox", "ventilation", "roomTel", "tv", "refregrator", "sonaJakuzi",
			"europWc", "conferansRoom", "babycareRoom", "wirelessInternet", "coffenet", "evelator", "laundry",
			"receptionSalon", "centralAir", "minibar", "taxiService", "roomService", "gamenet", "billiardClub", "tennis",
			"greenPlace", "fireAlarm", "childrenPark", "powerSwich", "meetingroom", "barbermen", "barberwomen",
			"internetinroom", "internetinlobby", "medicalService", "auditorium");
	private static final List<String> HIDDEN = Arrays.asList("price", "pwd", "satisfactionpercent", "roomstatuse",
			"services", "resturantquality");
	private static final String[][] RANKS = { { "avsatisfied", "satisfactionpercent" }, { "avroom", "roomstatuse" },
			{ "avservice", "services" }, { "avresturant", "resturantquality" } };
	/** The tables that the app's DataBaseHelper.initDB creates, all but tblHotelSpecs (a column for each of FLAGS). */
	private static final String[] TABLES = {
			"tblProvinces (ID NVARCHAR, Title NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, Zoom NVARCHAR)",
			"tblCities (ID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Body NVARCHAR, PicName NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, Zoom NVARCHAR, Rank INTEGER)",
			"tblHotels (ID NVARCHAR, TypeID NVARCHAR, CityID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Address NVARCHAR, PicName NVARCHAR, Stars NVARCHAR, DiscountPercent NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, DescTitle NVARCHAR, DescText NVARCHAR, Level INTEGER, SelectRes NVARCHAR)",
			"tblAttractions (ID NVARCHAR, CityID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Body NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, PicName NVARCHAR, Address NVARCHAR, Rank INTEGER)",
			"tblImageBaseURLs (Key NVARCHAR PRIMARY KEY, Small NVARCHAR, Large NVARCHAR)",
			"tblHotelGallery (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, PicName NVARCHAR)",
			"tblHotelRooms (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, Capacity NVARCHAR, MaxExtraBed NVARCHAR, exPrice NVARCHAR, Prices NVARCHAR, Body NVARCHAR, SortMode NVARCHAR)",
			"tblAnnouncements (ID NVARCHAR, Title NVARCHAR, Text NVARCHAR, Date NVARCHAR)",
			"tblOffers (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, Body NVARCHAR, URL NVARCHAR)",
			"tblRecievedNTFs (ID NVARCHAR, UserEmail NVARCHAR)" };

	private final HttpServer server;
	private final String base;
	private final Map<String, List<Map<String, String>>> data = new HashMap<>();
	private final Map<String, byte[]> pictures = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final byte[] placeholder;

	private StubServer(int port) throws Exception {
		for (String tag : new String[] { "Comment", "User", "Reserve", "Idea", "Invitation" })
			data.put(tag, new ArrayList<>());
		try (InputStream in = StubServer.class.getResourceAsStream("data.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Map<String, String> m = new LinkedHashMap<>();
				NamedNodeMap at = n.getAttributes();
				for (int i = 0; i < at.getLength(); i++)
					m.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
				data.computeIfAbsent(n.getNodeName(), k -> new ArrayList<>()).add(m);
			}
		}
		placeholder = image(120, 80, "png");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("Stub server could not start", e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in web service listening at " + s.base);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "text/xml; charset=utf-8";
		byte[] body = null;
		try {
			if (path.startsWith("/webxml/") && path.endsWith(".xml")) {
				String name = path.substring(8, path.length() - 4);
				String reply = answer(name.toLowerCase(), form(new String(ex.getRequestBody().readAllBytes(),
						StandardCharsets.UTF_8)));
				if (reply != null)
					body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Response>" + reply + "</Response>")
							.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/")) {
				type = "text/plain";
				body = "OK".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				body = pictures.get(path);
				type = body != null ? "image/jpeg" : "image/png";
				if (body == null)
					body = placeholder;
			} else if (path.startsWith("/reserves/convert2jpg/")) {
				String[] p = path.split("/");
				if (p.length == 6 && reserve(p[3], p[4]) != null) {
					type = "image/jpeg";
					body = image(600, 400, "jpg");
				}
			} else if (path.equals("/files/MehrDB") || path.equals("/files/MehrDB.zip")) {
				String db = System.getProperty("stub.db");
				try (InputStream in = db != null ? new FileInputStream(db) : StubServer.class.getResourceAsStream("MehrDB")) {
					type = "application/octet-stream";
					body = database(in);
					if (path.endsWith(".zip")) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						try (ZipOutputStream zip = new ZipOutputStream(out)) {
							zip.putNextEntry(new ZipEntry("MehrDB"));
							zip.write(body);
						}
						type = "application/zip";
						body = out.toByteArray();
					}
				}
			} else if (path.equals(first("Updates").get("app_link"))) {
				// The body is fixed text, not an installable package as a real update link serves.
				type = "application/vnd.android.package-archive";
				body = "stand-in application package".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int code = body == null ? 404 : 200;
		if (body == null) {
			type = "text/plain";
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String name, Map<String, String> p) {
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		switch (name) {
		case "getprovince":
			return list("Province", data.get("Province"), p, null);
		case "getcity":
			return list("City", filter("City", "province_id", p.get("province_id")), p, "cities");
		case "gethotel":
			return list("Hotel", filter("Hotel", "city_id", p.get("city_id")), p, "hotels");
		case "getattraction":
			return list("Attraction", filter("Attraction", "city_id", p.get("city_id")), p, "attractions");
		case "gethotelgallery":
			return tag("imgURL", base + "/img/gallery/mini/") + tag("imgMaxSizeURL", base + "/img/gallery/max/")
					+ list("Gallery", filter("Gallery", "hotel_id", p.get("id")), p, null);
		case "getroom":
			return rooms(p);
		case "getboard": // the list gives the text only to the notification request; the rest ask getBoardView
			return list("Board", "1".equals(p.get("notifaction")) ? data.get("Board") : data.get("Board").stream()
					.map(b -> { Map<String, String> m = new LinkedHashMap<>(b); m.put("body", ""); return m; })
					.collect(Collectors.toList()), p, null);
		case "getboardview":
			return list("Board", filter("Board", "id", p.getOrDefault("id", "")), p, null);
		case "getoffer":
			return list("Page", data.get("Page"), p, null);
		case "getfaq":
			return list("Faq", data.get("Faq"), p, null);
		case "getupdates":
			return item("Updates", first("Updates"));
		case "sendsms":
			if (p.getOrDefault("mobile", "").isEmpty() || p.getOrDefault("text", "").isEmpty())
				return tag("getData", "شماره موبایل نامعتبر است");
			// Nothing is sent here: the text is kept in smsCodes and printed, whereas the real
			// service texts the phone.
			smsCodes.put(p.get("mobile"), p.get("text"));
			System.out.println("SMS to " + p.get("mobile") + ": " + p.get("text"));
			return tag("getData", "OK");
		case "userregister": {
			String email = p.getOrDefault("email", "").trim();
			if (email.isEmpty() || p.getOrDefault("pwd", "").isEmpty())
				return tag("getData", "invalid data");
			if (user(email) != null)
				return tag("getData", "User exists");
			Map<String, String> u = new LinkedHashMap<>();
			u.put("id", String.valueOf(nextId("User", 1)));
			u.put("email", email);
			for (String k : new String[] { "pwd", "firstName", "lastName", "mobile" })
				u.put(k, p.getOrDefault(k, ""));
			u.put("sex", "");
			u.put("profilecode", String.valueOf(1000 + Integer.parseInt(u.get("id"))));
			data.get("User").add(u);
			return tag("getData", "ok") + tag("profilecode", u.get("profilecode")) + tag("id", u.get("id"));
		}
		case "getuser": {
			Map<String, String> u = user(p.getOrDefault("email", "").trim());
			if (u == null || !u.get("pwd").equals(p.get("pwd")))
				return tag("getData", "0");
			return item("User", u);
		}
		case "savereserve": {
			Map<String, String> room = first("Data", "id", p.get("roomID"));
			if (room == null || !room.get("hotel_id").equals(p.get("HotelID")) || p.getOrDefault("email", "").isEmpty())
				return tag("getData", "0");
			Map<String, String> r = new LinkedHashMap<>(p);
			r.put("id", String.valueOf(nextId("Reserve", 1001)));
			r.put("salesDate", now);
			r.put("reservestatuse_id", "2");
			data.get("Reserve").add(r);
			return tag("getData", r.get("id"));
		}
		case "getreservestatus":
			return reserveStatus(reserve(p.get("res_id"), p.get("email")));
		case "rereserve": {
			Map<String, String> r = reserve(p.get("rid"), p.get("email"));
			if (r == null || !r.get("reservestatuse_id").equals("5"))
				return tag("getData", "0");
			r.put("reservestatuse_id", "2");
			r.put("salesDate", now);
			return tag("getData", r.get("id"));
		}
		case "getcomment":
			return comments(p);
		case "addcomment": {
			if (p.getOrDefault("submit_id", "").isEmpty() || p.getOrDefault("mode", "").isEmpty())
				return tag("getData", "0");
			Map<String, String> c = new LinkedHashMap<>();
			c.put("id", String.valueOf(nextId("Comment", 1)));
			for (String k : new String[] { "mode", "submit_id", "name", "city", "comment", "satisfactionpercent",
					"roomstatuse", "services", "resturantquality" })
				c.put(k, p.getOrDefault(k, ""));
			c.put("created", now);
			c.put("liked", "0");
			c.put("notliked", "0");
			c.put("image", "");
			if (!p.getOrDefault("image", "").isEmpty()) {
				c.put("image", "/img/comments/" + c.get("id") + ".jpg");
				pictures.put(c.get("image"), Base64.getMimeDecoder().decode(p.get("image")));
			}
			data.get("Comment").add(c);
			return tag("getData", c.get("id"));
		}
		case "likecomment": {
			Map<String, String> c = first("Comment", "id", p.get("id"));
			String k = "1".equals(p.get("mode")) ? "liked" : "2".equals(p.get("mode")) ? "notliked" : null;
			if (c == null || k == null)
				return tag("getData", "0");
			c.put(k, String.valueOf(Integer.parseInt(c.get(k)) + 1));
			return tag("getData", c.get("id"));
		}
		case "addsproof":
			return store("Idea", p, "fullname", "email", "body");
		case "invaitfriend":
			return store("Invitation", p, "email", "mobile", "name", "text");
		}
		return null;
	}

	/**
	 * The newer database: the static file given, with every table of the app's initDB, holding the places
	 * that the app's own refresh would store from this seed and this server's picture addresses.
	 */
	private byte[] database(InputStream in) throws Exception {
		Path file = Files.createTempFile("MehrDB", null);
		try {
			Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			SQLiteDataSource source = new SQLiteDataSource();
			source.setUrl("jdbc:sqlite:" + file);
			try (Connection c = source.getConnection(); Statement st = c.createStatement()) {
				c.setAutoCommit(false);
				for (String table : TABLES)
					st.execute("CREATE TABLE IF NOT EXISTS " + table);
				st.execute("CREATE TABLE IF NOT EXISTS tblHotelSpecs (HotelID NVARCHAR PRIMARY KEY, "
						+ FLAGS.stream().map(f -> f + " INTEGER").collect(Collectors.joining(", ")) + ")");
				for (Map<String, String> m : data.get("Province"))
					insert(c, "tblProvinces", fields(m, "id", "title", "latitude", "longitude", "zoom"));
				for (Map<String, String> m : data.get("City"))
					insert(c, "tblCities", fields(m, "id", "province_id", "title", "body", "attachmentName", "latitude",
							"longitude", "zoom", "rank"));
				for (Map<String, String> m : data.get("Hotel")) {
					insert(c, "tblHotels", fields(m, "id", "hotelType_id", "city_id", "province_id", "title", "address",
							"attachmentName", "stars", "discountpercent", "latitude", "longitude", "DescTitle", "body", "level",
							"selectres"));
					List<String> has = Arrays.asList(m.getOrDefault("amenities", "").trim().split("\\s+"));
					List<Object> specs = new ArrayList<>(List.of(m.get("id")));
					for (String f : FLAGS)
						specs.add(has.contains(f) ? 1 : 0);
					insert(c, "tblHotelSpecs", specs.toArray());
				}
				for (Map<String, String> m : data.get("Attraction"))
					insert(c, "tblAttractions", fields(m, "id", "city_id", "province_id", "title", "body", "latitude",
							"longitude", "attachmentName", "address", "rank"));
				for (String[] images : new String[][] { { "Cities", "cities" }, { "Hotels", "hotels" },
						{ "Attraction", "attractions" } })
					insert(c, "tblImageBaseURLs", images[0], imageBase(images[1], "mini"), imageBase(images[1], "max"));
				c.commit();
			}
			return Files.readAllBytes(file);
		} finally {
			Files.delete(file);
		}
	}

	/** The seed's fields as the app stores them: a missing one empty, an empty level or discount 0. */
	private static Object[] fields(Map<String, String> m, String... keys) {
		Object[] values = new Object[keys.length];
		for (int i = 0; i < keys.length; i++)
			values[i] = (keys[i].equals("level") || keys[i].equals("discountpercent")) && "".equals(m.get(keys[i])) ? "0"
					: m.getOrDefault(keys[i], "");
		return values;
	}

	private static void insert(Connection c, String table, Object... values) throws Exception {
		try (PreparedStatement st = c.prepareStatement("INSERT INTO " + table + " VALUES ("
				+ String.join(",", Collections.nCopies(values.length, "?")) + ")")) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
	}

	private String rooms(Map<String, String> p) {
		// with no date asked, the start of tomorrow: the date that the rooms screen shows first
		long time = num(p.get("time"), LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
		long nights = Math.max(1, num(p.get("night"), 1));
		Map<String, String> hotel = first("Hotel", "id", p.get("hotel_id"));
		long discount = hotel == null ? 0 : num(hotel.get("discountpercent"), 0);
		List<Map<String, String>> rooms = filter("Data", "hotel_id", p.getOrDefault("hotel_id", ""));
		StringBuilder sb = new StringBuilder(tag("AllCount", rooms.size()));
		for (Map<String, String> room : rooms) {
			StringBuilder prices = new StringBuilder();
			for (int i = 0; i < nights; i++) {
				DayOfWeek day = Instant.ofEpochSecond(time + i * 86400L).atZone(ZoneId.systemDefault()).getDayOfWeek();
				long old = num(room.get("price"), 0) * (day == DayOfWeek.THURSDAY || day == DayOfWeek.FRIDAY ? 12 : 10) / 10;
				prices.append(tag("Price", old + "-" + old * (100 - discount) / 100));
			}
			sb.append(item("Data", room, prices.toString()));
		}
		return sb.toString();
	}

	private String comments(Map<String, String> p) {
		List<Map<String, String>> cs = data.get("Comment").stream()
				.filter(c -> c.get("mode").equals(p.get("mode")) && c.get("submit_id").equals(p.get("id")))
				.sorted(Comparator.comparingLong((Map<String, String> c) -> num(c.get("created"), 0)).reversed())
				.collect(Collectors.toList());
		StringBuilder sb = new StringBuilder();
		for (String[] rank : RANKS) {
			List<Long> v = cs.stream().filter(c -> !c.get(rank[1]).isEmpty()).map(c -> num(c.get(rank[1]), 0))
					.collect(Collectors.toList());
			sb.append(tag(rank[0], v.isEmpty() ? 0 : v.stream().mapToLong(Long::longValue).sum() / v.size()));
		}
		return sb + list("Comment", cs, p, null);
	}

	private String reserveStatus(Map<String, String> r) {
		if (r == null)
			return "<Reserve></Reserve>";
		StringBuilder sb = new StringBuilder("<Reserve>");
		for (String k : new String[] { "id", "roomPrice", "roomcount", "exPrice", "reservestatuse_id", "salesDate",
				"startDate", "night", "firstName", "lastName", "insurance" })
			sb.append(tag(k, r.getOrDefault(k, "")));
		Map<String, String> room = first("Data", "id", r.get("roomID"));
		Map<String, String> status = first("Status", "id", r.get("reservestatuse_id"));
		Map<String, String> hotel = first("Hotel", "id", r.get("HotelID"));
		Map<String, String> city = first("City", "id", hotel.get("city_id"));
		sb.append("<Room_info>").append(tag("id", room.get("id"))).append(tag("title", room.get("title")))
				.append(tag("capacity", room.get("capacity"))).append(tag("maxExtrabed", room.get("maxExtrabed")))
				.append(tag("exPrice", room.get("exPrice"))).append("</Room_info>");
		sb.append(item("Reserve_Statuse", status));
		sb.append("<Hotel_info>");
		for (String k : new String[] { "id", "title", "province_id", "city_id", "longitude", "latitude" })
			sb.append(tag(k, hotel.get(k)));
		return sb.append(tag("zoom", city == null ? "" : city.get("zoom"))).append("</Hotel_info></Reserve>").toString();
	}

	private String store(String kind, Map<String, String> p, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(nextId(kind, 1)));
		for (String k : keys)
			m.put(k, p.getOrDefault(k, ""));
		data.get(kind).add(m);
		return tag("getData", m.get("id"));
	}

	private String list(String tag, List<Map<String, String>> items, Map<String, String> p, String images) {
		int limit = (int) num(p.get("limit"), items.size()), page = (int) num(p.get("page"), 1);
		if (limit <= 0)
			limit = Math.max(1, items.size());
		int from = Math.min(items.size(), Math.max(0, page - 1) * limit), to = Math.min(items.size(), from + limit);
		StringBuilder sb = new StringBuilder(tag("AllCount", items.size())).append(tag("DataCount", to - from));
		if (images != null)
			sb.append(tag("imgBaseURL_mini", imageBase(images, "mini"))).append(tag("imgBaseURL_max", imageBase(images, "max")));
		for (Map<String, String> m : items.subList(from, to))
			sb.append(item(tag, m));
		return sb.toString();
	}

	private String imageBase(String images, String size) {
		return base + "/img/" + images + "/" + size + "/";
	}

	private String item(String tag, Map<String, String> m) {
		return item(tag, m, "");
	}

	private String item(String tag, Map<String, String> m, String extra) {
		StringBuilder sb = new StringBuilder("<").append(tag).append(">");
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (e.getKey().equals("amenities")) {
				List<String> has = Arrays.asList(e.getValue().trim().split("\\s+"));
				for (String f : FLAGS)
					sb.append(tag(f, has.contains(f) ? "1" : "0"));
			} else if (!HIDDEN.contains(e.getKey())) {
				sb.append(tag(e.getKey(), e.getValue().startsWith("/") ? base + e.getValue() : e.getValue()));
			}
		}
		return sb.append(extra).append("</").append(tag).append(">").toString();
	}

	private static String tag(String name, Object value) {
		String v = String.valueOf(value == null ? "" : value);
		return "<" + name + ">" + v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private List<Map<String, String>> filter(String kind, String key, String value) {
		if (value == null)
			return data.get(kind);
		return data.get(kind).stream().filter(m -> value.equals(m.get(key))).collect(Collectors.toList());
	}

	private Map<String, String> first(String kind) {
		return data.get(kind).get(0);
	}

	private Map<String, String> first(String kind, String key, String value) {
		List<Map<String, String>> l = filter(kind, key, value == null ? "" : value);
		return l.isEmpty() ? null : l.get(0);
	}

	private Map<String, String> user(String email) {
		return data.get("User").stream().filter(u -> u.get("email").equalsIgnoreCase(email)).findFirst().orElse(null);
	}

	private Map<String, String> reserve(String id, String email) {
		Map<String, String> r = first("Reserve", "id", id);
		return r != null && email != null && r.get("email").trim().equalsIgnoreCase(email.trim()) ? r : null;
	}

	private long nextId(String kind, long start) {
		return data.get(kind).stream().mapToLong(m -> num(m.get("id"), 0) + 1).max().orElse(start);
	}

	private static long num(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static byte[] image(int w, int h, String format) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x2a6fb0));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xf2c14e));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}
}
