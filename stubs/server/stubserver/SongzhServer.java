/*
 * Stand-in for the app's server, which can't be had: a small working replacement that answers the
 * JSON protocol of /message/<name>, takes picture uploads at /fileupload/<type> and serves the pages
 * and pictures its data names. Data comes from data.json in the folder given by the system property
 * songzh.data (default stubs/server); writes are kept in memory only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongzhServer {

	private static final Set<String> PATHS = new HashSet<String>(Arrays.asList("checkupdate", "poiTypeList",
			"login", "register", "suggest", "personInfo", "changePersonInfo", "songzhInfo", "songzhActivity",
			"artistList", "artistInfo", "artList", "diaryList", "newsList", "guideList", "poiList", "mapList",
			"poiInfo", "evaluatePOI", "poiEvaluateList", "hotEvaluateList", "newEvaluateList", "myEvaluateList",
			"praiseEvaluate", "replyEvaluate", "replyList", "weibo"));

	/** An error answer: statusCode and statusMessage. */
	static class Fail extends Exception {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final String host;
	private final File www;
	private final JSONObject data;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private SongzhServer(String host, int port, File dir) throws IOException, JSONException {
		this.host = host;
		this.www = new File(dir, "www");
		this.data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain;charset=UTF-8", ("500 " + e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public static SongzhServer start(String host, int port) {
		try {
			return new SongzhServer(host, port, new File(System.getProperty("songzh.data", "stubs/server")));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot start the stand-in server: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://" + host + ":" + getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		SongzhServer s = start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		System.out.println("Songzhuang stand-in server at " + s.getBaseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (method.equals("POST") && path.startsWith("/message/") && PATHS.contains(path.substring(9))) {
			String name = path.substring(9);
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			JSONObject answer;
			synchronized (this) {
				answer = message(name, body);
			}
			send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} else if (method.equals("POST") && path.startsWith("/fileupload/")) {
			byte[] bytes = readAll(ex.getRequestBody());
			String type = path.substring(12);
			String file;
			synchronized (this) {
				file = "u" + (uploads.size() + 1) + (type.isEmpty() ? "" : "." + type);
				uploads.put(file, bytes);
			}
			send(ex, 200, "text/plain;charset=UTF-8", (getBaseUrl() + "/upload/" + file).getBytes(StandardCharsets.UTF_8));
		} else if (method.equals("GET") && path.startsWith("/upload/")) {
			byte[] bytes;
			synchronized (this) {
				bytes = uploads.get(path.substring(8));
			}
			if (bytes == null) {
				notFound(ex);
			} else {
				send(ex, 200, contentType(path), bytes);
			}
		} else if (method.equals("GET")) {
			File f = new File(www, path).getCanonicalFile();
			if (f.isFile() && f.getPath().startsWith(www.getCanonicalPath() + File.separator)) {
				send(ex, 200, contentType(path), Files.readAllBytes(f.toPath()));
			} else {
				notFound(ex);
			}
		} else {
			notFound(ex);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain;charset=UTF-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	// ---------------------------------------------------------------- messages

	private JSONObject message(String name, String body) {
		try {
			JSONObject answer = new JSONObject();
			answer.put("messageId", name);
			answer.put("statusCode", 0);
			answer.put("statusMessage", "");
			JSONObject req;
			try {
				req = new JSONObject(body);
			} catch (JSONException e) {
				throw new Fail(-1, "请求格式错误");
			}
			answer(name, req, "en".equals(req.optString("lang")), answer);
			return answer;
		} catch (Fail f) {
			try {
				return new JSONObject().put("messageId", name).put("statusCode", f.code).put("statusMessage",
						f.getMessage());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void answer(String name, JSONObject req, boolean en, JSONObject ans) throws Fail, JSONException {
		switch (name) {
		case "checkupdate": {
			JSONObject v = data.getJSONObject("version");
			String latest = v.getString("version");
			boolean current = req.has("version") && compareVersions(req.optString("version"), latest) >= 0;
			ans.put("needupdate", current ? "0" : "1");
			ans.put("version", latest);
			ans.put("changelog", v.getString("changelog"));
			ans.put("url", url(v.getString("url")));
			break;
		}
		case "poiTypeList":
			ans.put("poiTypeList", data.getJSONArray("poiTypeList"));
			break;
		case "login": {
			String login = need(req, "loginName");
			String password = need(req, "password");
			JSONObject user = findBy("users", "loginName", login);
			if (user == null) {
				throw new Fail(-1, "用户不存在");
			}
			if (!user.getString("password").equals(password)) {
				throw new Fail(-1, "密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, user.getString("id"));
			ans.put("sessionId", token);
			ans.put("isartist", user.getString("isartist"));
			ans.put("name", user.getString("name"));
			break;
		}
		case "register": {
			String login = need(req, "loginName");
			String password = need(req, "password");
			JSONObject user = findBy("users", "loginName", login);
			if (req.has("oldpassword")) {
				if (user == null) {
					throw new Fail(-1, "用户不存在");
				}
				if (!user.getString("password").equals(req.optString("oldpassword"))) {
					throw new Fail(-1, "原密码错误");
				}
				user.put("password", password);
			} else {
				if (user != null) {
					throw new Fail(-1, "该手机号已注册");
				}
				JSONArray users = data.getJSONArray("users");
				user = new JSONObject();
				user.put("id", nextId(users));
				user.put("loginName", login);
				user.put("password", password);
				user.put("isartist", "1".equals(req.optString("isartist")) ? "1" : "0");
				user.put("name", login);
				user.put("telephone", login);
				user.put("company", "");
				user.put("address", "");
				user.put("email", req.optString("vfcode"));
				user.put("thumbnail", "");
				users.put(user);
				ans.put("id", user.getString("id"));
			}
			break;
		}
		case "suggest": {
			JSONObject s = new JSONObject();
			s.put("content", need(req, "content"));
			s.put("email", req.optString("email"));
			s.put("timestamp", now());
			data.getJSONArray("suggests").put(s);
			break;
		}
		case "weibo": {
			// the posts of the Weibo stand-ins (mobile.songzh.share)
			JSONObject w = new JSONObject();
			w.put("site", need(req, "site"));
			w.put("token", need(req, "token"));
			w.put("content", need(req, "content"));
			w.put("timestamp", now());
			if (!data.has("weibos")) {
				data.put("weibos", new JSONArray());
			}
			data.getJSONArray("weibos").put(w);
			break;
		}
		case "personInfo": {
			JSONObject user = findBy("users", "id", need(req, "id"));
			if (user == null) {
				throw new Fail(-1, "用户不存在");
			}
			ans.put("id", user.getString("id"));
			for (String k : new String[] { "name", "telephone", "company", "address", "email" }) {
				ans.put(k, user.getString(k));
			}
			ans.put("isartist", user.getString("isartist"));
			ans.put("thumbnail", url(user.getString("thumbnail")));
			break;
		}
		case "changePersonInfo": {
			JSONObject user = sessionUser(req);
			for (String k : new String[] { "name", "telephone", "company", "address", "email" }) {
				if (req.has(k)) {
					user.put(k, req.optString(k));
				}
			}
			if (!req.optString("thumbnail").isEmpty()) {
				user.put("thumbnail", req.optString("thumbnail"));
			}
			break;
		}
		case "songzhInfo": {
			JSONObject info = data.getJSONObject("songzhInfo");
			ans.put("songzhInfoList", texts(info.getJSONArray("list"), en));
			ans.put("telephone", info.getString("telephone"));
			ans.put("address", tr(info, "address", en));
			ans.put("thumbnail", url(info.getString("thumbnail")));
			ans.put("infourl", url(info.getString("infourl")));
			break;
		}
		case "songzhActivity":
			ans.put("songzhActivityList", texts(data.getJSONArray("songzhActivity"), en));
			break;
		case "artistList": {
			String sub = req.optString("subtypeid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : rows("artists")) {
				if (sub.isEmpty() || sub.equals(a.getString("subtypeid"))) {
					JSONObject o = new JSONObject();
					o.put("id", a.getString("id"));
					o.put("name", tr(a, "name", en));
					o.put("typeid", "07");
					o.put("subtypeid", a.getString("subtypeid"));
					o.put("position", tr(a, "position", en));
					o.put("address", tr(a, "address", en));
					o.put("thumbnail", url(a.getString("thumbnail")));
					rows.add(o);
				}
			}
			page(ans, "artistList", rows, req);
			break;
		}
		case "artistInfo": {
			JSONObject a = findBy("artists", "id", need(req, "id"));
			if (a == null) {
				throw new Fail(-1, "艺术家不存在");
			}
			ans.put("id", a.getString("id"));
			ans.put("name", tr(a, "name", en));
			ans.put("position", tr(a, "position", en));
			ans.put("telephone", a.getString("telephone"));
			ans.put("address", tr(a, "address", en));
			ans.put("intro", tr(a, "intro", en));
			ans.put("thumbnail", url(a.getString("thumbnail")));
			JSONArray arts = new JSONArray();
			JSONArray held = a.getJSONArray("artList");
			for (int i = 0; i < held.length(); i++) {
				JSONObject w = held.getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("artname", tr(w, "artname", en));
				o.put("artintro", tr(w, "artintro", en));
				o.put("artauthor", tr(a, "name", en));
				o.put("artprice", w.getString("artprice"));
				o.put("artaddress", w.getString("artaddress"));
				o.put("artimgurl", url(w.getString("artimgurl")));
				arts.put(o);
			}
			ans.put("artList", arts);
			break;
		}
		case "artList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject w : rows("arts")) {
				JSONObject o = new JSONObject();
				o.put("id", w.getString("id"));
				o.put("name", tr(w, "name", en));
				o.put("intro", tr(w, "intro", en));
				o.put("author", w.getString("author"));
				o.put("price", w.getString("price"));
				o.put("address", tr(w, "address", en));
				o.put("imgurl", url(w.getString("imgurl")));
				rows.add(o);
			}
			page(ans, "artList", rows, req);
			break;
		}
		case "diaryList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : rows("diaries")) {
				JSONObject o = new JSONObject();
				o.put("id", d.getString("id"));
				o.put("name", tr(d, "name", en));
				o.put("imgurl", url(d.getString("imgurl")));
				o.put("introurl", url(d.getString("introurl")));
				rows.add(o);
			}
			page(ans, "diaryList", rows, req);
			break;
		}
		case "newsList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray recommend = new JSONArray();
			for (JSONObject n : rows("news")) {
				JSONObject o = new JSONObject();
				o.put("id", n.getString("id"));
				o.put("title", tr(n, "title", en));
				o.put("summary", tr(n, "summary", en));
				o.put("thumbnail", url(n.getString("thumbnail")));
				o.put("introurl", url(n.getString("introurl")));
				rows.add(o);
				if ("1".equals(n.optString("recommend"))) {
					JSONObject r = new JSONObject();
					r.put("id", n.getString("id"));
					r.put("title", tr(n, "title", en));
					r.put("recommendImageUrl", url(n.getString("thumbnail")));
					r.put("recommendIntroUrl", url(n.getString("introurl")));
					recommend.put(r);
				}
			}
			page(ans, "newsList", rows, req);
			ans.put("recommendList", recommend);
			break;
		}
		case "guideList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : rows("guides")) {
				JSONObject o = new JSONObject();
				o.put("id", g.getString("id"));
				o.put("name", tr(g, "name", en));
				o.put("shortcontent", tr(g, "shortcontent", en));
				o.put("thumbnail", url(g.getString("thumbnail")));
				rows.add(o);
			}
			page(ans, "guideList", rows, req);
			break;
		}
		case "poiList": {
			String type = req.optString("typeid");
			String sub = req.optString("subtypeid");
			String guideId = req.optString("guideid");
			List<JSONObject> pois = new ArrayList<JSONObject>();
			if (!guideId.isEmpty()) {
				JSONObject g = findBy("guides", "id", guideId);
				if (g == null) {
					throw new Fail(-1, "线路不存在");
				}
				JSONArray ids = g.getJSONArray("pois");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject p = findBy("pois", "id", ids.getString(i));
					if (p != null && (sub.isEmpty() || sub.equals(p.getString("subtypeid")))) {
						pois.add(p);
					}
				}
			} else {
				for (JSONObject p : rows("pois")) {
					if ((type.isEmpty() || type.equals(p.getString("typeid")))
							&& (sub.isEmpty() || sub.equals(p.getString("subtypeid")))) {
						pois.add(p);
					}
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : pois) {
				rows.add(poiItem(p, en));
			}
			page(ans, "poiList", rows, req);
			break;
		}
		case "mapList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : rows("pois")) {
				rows.add(poiItem(p, en));
			}
			page(ans, "poiList", rows, req);
			break;
		}
		case "poiInfo": {
			JSONObject p = findBy("pois", "id", need(req, "id"));
			if (p == null) {
				throw new Fail(-1, "地点不存在");
			}
			JSONObject o = poiItem(p, en);
			for (String k : names(o)) {
				ans.put(k, o.get(k));
			}
			break;
		}
		case "evaluatePOI": {
			JSONObject user = sessionUser(req);
			JSONObject p = findBy("pois", "id", need(req, "poiid"));
			if (p == null) {
				throw new Fail(-1, "地点不存在");
			}
			String content = need(req, "content");
			String star = req.has("star") ? String.valueOf(req.opt("star")) : "0";
			try {
				Double.parseDouble(star);
			} catch (NumberFormatException e) {
				throw new Fail(-1, "评分格式错误");
			}
			JSONArray evaluates = data.getJSONArray("evaluates");
			JSONObject e = new JSONObject();
			e.put("id", nextId(evaluates));
			e.put("poiid", p.getString("id"));
			e.put("userid", user.getString("id"));
			e.put("content", content);
			e.put("star", star);
			e.put("timestamp", now());
			e.put("praise", "0");
			evaluates.put(e);
			ans.put("id", e.getString("id"));
			ans.put("evaluatenum", String.valueOf(count("evaluates", "poiid", p.getString("id"))));
			break;
		}
		case "poiEvaluateList": {
			String poiId = need(req, "poiid");
			if (findBy("pois", "id", poiId) == null) {
				throw new Fail(-1, "地点不存在");
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : rows("evaluates")) {
				if (poiId.equals(e.getString("poiid"))) {
					list.add(e);
				}
			}
			evaluatePage(ans, list, NEWEST, req, en);
			break;
		}
		case "hotEvaluateList":
			evaluatePage(ans, rows("evaluates"), MOST_PRAISED, req, en);
			break;
		case "newEvaluateList":
			evaluatePage(ans, rows("evaluates"), NEWEST, req, en);
			break;
		case "myEvaluateList": {
			String userId = sessionUser(req).getString("id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : rows("evaluates")) {
				if (userId.equals(e.getString("userid"))) {
					list.add(e);
				}
			}
			evaluatePage(ans, list, NEWEST, req, en);
			break;
		}
		case "praiseEvaluate": {
			sessionUser(req);
			JSONObject e = evaluate(req);
			e.put("praise", String.valueOf(Integer.parseInt(e.getString("praise")) + 1));
			ans.put("praise", e.getString("praise"));
			break;
		}
		case "replyEvaluate": {
			JSONObject user = sessionUser(req);
			JSONObject e = evaluate(req);
			JSONArray replies = data.getJSONArray("replies");
			JSONObject r = new JSONObject();
			r.put("id", nextId(replies));
			r.put("evaluateid", e.getString("id"));
			r.put("userid", user.getString("id"));
			r.put("content", need(req, "content"));
			r.put("timestamp", now());
			replies.put(r);
			ans.put("id", r.getString("id"));
			ans.put("reply", String.valueOf(count("replies", "evaluateid", e.getString("id"))));
			break;
		}
		case "replyList": {
			String id = evaluate(req).getString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : rows("replies")) {
				if (id.equals(r.getString("evaluateid"))) {
					JSONObject o = new JSONObject();
					o.put("id", r.getString("id"));
					o.put("evaluateid", id);
					o.put("name", userName(r.getString("userid")));
					o.put("content", r.getString("content"));
					o.put("timestamp", r.getString("timestamp"));
					rows.add(o);
				}
			}
			page(ans, "replyList", rows, req);
			break;
		}
		default:
			throw new Fail(-1, "未知请求");
		}
	}

	// ---------------------------------------------------------------- helpers

	private static final Comparator<JSONObject> NEWEST = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			int c = b.optString("timestamp").compareTo(a.optString("timestamp"));
			return c != 0 ? c : Long.compare(Long.parseLong(b.optString("id")), Long.parseLong(a.optString("id")));
		}
	};

	private static final Comparator<JSONObject> MOST_PRAISED = new Comparator<JSONObject>() {
		public int compare(JSONObject a, JSONObject b) {
			int c = Integer.compare(Integer.parseInt(b.optString("praise")), Integer.parseInt(a.optString("praise")));
			return c != 0 ? c : NEWEST.compare(a, b);
		}
	};

	private void evaluatePage(JSONObject ans, List<JSONObject> list, Comparator<JSONObject> order, JSONObject req,
			boolean en) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		Collections.sort(sorted, order);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : sorted) {
			JSONObject p = findBy("pois", "id", e.getString("poiid"));
			JSONObject o = new JSONObject();
			o.put("id", e.getString("id"));
			o.put("poiid", e.getString("poiid"));
			o.put("poiname", p == null ? "" : tr(p, "name", en));
			o.put("name", userName(e.getString("userid")));
			o.put("content", e.getString("content"));
			o.put("star", e.getString("star"));
			o.put("timestamp", e.getString("timestamp"));
			o.put("praise", e.getString("praise"));
			o.put("reply", String.valueOf(count("replies", "evaluateid", e.getString("id"))));
			rows.add(o);
		}
		page(ans, "evaluateList", rows, req);
	}

	private JSONObject poiItem(JSONObject p, boolean en) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "typeid", "subtypeid", "lat", "lon", "star", "ispay", "price",
				"telephone" }) {
			o.put(k, p.getString(k));
		}
		for (String k : new String[] { "name", "hours", "address", "intro", "description" }) {
			o.put(k, tr(p, k, en));
		}
		o.put("evaluatenum", String.valueOf(count("evaluates", "poiid", p.getString("id"))));
		o.put("thumbnail", url(p.getString("thumbnail")));
		o.put("infourl", url(p.getString("infourl")));
		return o;
	}

	/** The rows [start, start+limit) of a list (start is 1-based, sent as a number or a string), with totalRows. */
	private static void page(JSONObject ans, String key, List<JSONObject> rows, JSONObject req) throws JSONException {
		int from = Math.max(req.optInt("start", 1), 1) - 1;
		int limit = Math.max(req.optInt("limit", 15), 0);
		JSONArray out = new JSONArray();
		for (int i = from; i < rows.size() && i - from < limit; i++) {
			out.put(rows.get(i));
		}
		ans.put("totalRows", rows.size());
		ans.put(key, out);
	}

	/** Slides of pictures and texts; a slide with no text has no description, as the app expects. */
	private JSONArray texts(JSONArray held, boolean en) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < held.length(); i++) {
			JSONObject o = new JSONObject();
			String description = tr(held.getJSONObject(i), "description", en);
			if (!description.isEmpty()) {
				o.put("description", description);
			}
			o.put("thumbnail", url(held.getJSONObject(i).getString("thumbnail")));
			out.put(o);
		}
		return out;
	}

	/** The English text ("en" + key) when asked for and held, else the Chinese one. */
	private static String tr(JSONObject o, String key, boolean en) {
		String english = o.optString("en" + key);
		return en && !english.isEmpty() ? english : o.optString(key);
	}

	/** A path held in the data, made absolute on this server; "" gives null (no picture). */
	private String url(String path) {
		if (path.isEmpty()) {
			return null;
		}
		return path.startsWith("/") ? getBaseUrl() + path : path;
	}

	private List<JSONObject> rows(String key) throws JSONException {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private JSONObject findBy(String key, String field, String value) throws JSONException {
		for (JSONObject o : rows(key)) {
			if (value.equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	private int count(String key, String field, String value) throws JSONException {
		int n = 0;
		for (JSONObject o : rows(key)) {
			if (value.equals(o.optString(field))) {
				n++;
			}
		}
		return n;
	}

	private static String nextId(JSONArray a) throws JSONException {
		long max = 0;
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, Long.parseLong(a.getJSONObject(i).getString("id")));
		}
		return String.valueOf(max + 1);
	}

	private static List<String> names(JSONObject o) {
		List<String> out = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}

	private String userName(String id) throws JSONException {
		JSONObject u = findBy("users", "id", id);
		return u == null ? "" : u.getString("name");
	}

	private JSONObject evaluate(JSONObject req) throws Fail, JSONException {
		JSONObject e = findBy("evaluates", "id", need(req, "evaluateid"));
		if (e == null) {
			throw new Fail(-1, "评论不存在");
		}
		return e;
	}

	private JSONObject sessionUser(JSONObject req) throws Fail, JSONException {
		String userId = sessions.get(req.optString("sessionId"));
		JSONObject user = userId == null ? null : findBy("users", "id", userId);
		if (user == null) {
			throw new Fail(-100, "请先登录");
		}
		return user;
	}

	private static String need(JSONObject req, String key) throws Fail {
		String v = req.optString(key);
		if (v.isEmpty()) {
			throw new Fail(-1, "缺少参数：" + key);
		}
		return v;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Compares dotted version strings such as "1.0" and "1.1" part by part. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
