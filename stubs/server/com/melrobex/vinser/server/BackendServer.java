/*
 * 后台替身：the replacement for the app's backend at HttpConfig.URL, which can't be had. It runs on
 * the JDK's com.sun.net.httpserver at 127.0.0.1 on a free port; the app reaches it through the JVM's
 * proxy settings, so it answers by path whatever the host. All state is kept in memory, seeded from
 * stubs/server/seed.json; JSON is org.json from android-all, which is on the test classpath.
 */
package com.melrobex.vinser.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer implements HttpHandler {
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
	private static final String IMAGE = ".*\\.(png|jpg|jpeg|gif)$";
	private static final Pattern SMALL = Pattern.compile("_(\\d+)x(\\d+)(\\.\\w+)$");
	/** user/edit.json 可修改的字段 */
	private static final String[] USER_KEYS = { "nickname", "sex", "birthday", "address", "header_image", "name", "stature",
			"weight", "qq", "phone", "sina_account", "weixin", "interest" };
	/** 每个回答前等的毫秒数，像隔着网络：应用在发请求之后才排到主线程的工作（如 MyInfoFragment 的提交）先于回答 */
	private static final long LATENCY = 30;
	private static final String[] ACTOR_KEYS = { "adept", "likes", "advantage", "poster_url", "self_introduction" };
	private static final String[] TEAM_KEYS = { "adepts", "advantage", "poster_url", "name", "establish_date", "weibo",
			"website", "leader", "qq", "phone", "weixin", "introduction" };

	public final JSONObject seed;
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	public final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	public final Set<String> staleTokens = new HashSet<String>();
	/** 找回密码的验证码 → 用户 */
	public final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	/** 上传的文件：相对路径 → 内容 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** creative/list.json 的数据，也存放用户的演员、团队资料（type 0 / 2，带 user_id） */
	public final List<JSONObject> creatives = new ArrayList<JSONObject>();
	public final List<JSONObject> opus = new ArrayList<JSONObject>();
	public final List<JSONObject> dramas = new ArrayList<JSONObject>();
	/** 作品id → 点赞的用户id */
	public final Map<Integer, Set<Integer>> praises = new HashMap<Integer, Set<Integer>>();
	/** 网页登录：会话id → 登录的用户（未登录为 JSONObject.NULL） */
	public final Map<Integer, Object> webLogins = new HashMap<Integer, Object>();
	public final List<String> exceptions = new ArrayList<String>();
	/** 最近一次请求的路径和参数（文件参数为 byte[]） */
	public String lastPath;
	public Map<String, Object> lastParams;

	private int nextId = 1;
	private String extend;
	private HttpServer http;

	public BackendServer(File seedFile) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		load(seed.getJSONArray("creatives"), creatives);
		load(seed.getJSONArray("opus"), opus);
		load(seed.getJSONArray("dramas"), dramas);
	}

	private void load(JSONArray items, List<JSONObject> list) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i).put("id", nextId++);
			JSONArray experiences = item.optJSONArray("experiences"), album = item.optJSONArray("album");
			for (int j = 0; experiences != null && j < experiences.length(); j++)
				experiences.getJSONObject(j).put("id", nextId++);
			for (int j = 0; album != null && j < album.length(); j++)
				album.put(j, img(album.getString(j)));
			list.add(item);
		}
	}

	/** 在 127.0.0.1 的空闲端口上开始服务 */
	public BackendServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Thread.sleep(LATENCY);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		URI uri = ex.getRequestURI();
		String path = uri.getPath().substring(1);
		String host = "http://" + (uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host")) + "/";
		boolean get = ex.getRequestMethod().equals("GET");
		byte[] out;
		int code = 200;
		try {
			lastPath = path;
			lastParams = params(ex);
			out = get ? get(path, host) : post(path, lastParams, host);
		} catch (Exception e) {
			e.printStackTrace();
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			code = 500;
		}
		if (out == null) {
			out = page("404");
			code = 404;
		}
		ex.getResponseHeaders().set("Content-Type", path.matches(IMAGE) ? "image/png" : path.startsWith("apk/") ? "application/vnd.android.package-archive"
				: get && path.startsWith("web/") ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** 图片、安装包、url_56 的视频信息和扫码登录的网页 */
	private byte[] get(String path, String host) throws Exception {
		if (path.matches(IMAGE))
			return image(path);
		if (path.startsWith("apk/"))
			return apk(path);
		if (path.matches("video/\\d+\\.json"))
			return video(path, host);
		if (path.equals("web/submit"))
			return page("请用微影志扫描二维码登录：" + webLogin(host));
		Object u = path.startsWith("web/login/") ? webLogins.get(sid(path)) : null;
		return u == null ? null : page(u == JSONObject.NULL ? "等待扫码登录" : "已登录：" + ((JSONObject) u).optString("nickname"));
	}

	/** 接口的回答：{status, msg, data, extend} */
	private byte[] post(String path, Map<String, Object> p, String host) throws Exception {
		extend = "";
		JSONObject r = new JSONObject().put("status", 0).put("msg", "");
		try {
			r.putOpt("data", route(path, p, host)).put("extend", extend);
		} catch (Fail f) {
			r.put("status", f.status).put("msg", f.getMessage());
		}
		return r.toString().getBytes(StandardCharsets.UTF_8);
	}

	private Object route(String path, Map<String, Object> p, String host) throws Exception {
		if (path.startsWith("web/login/"))
			return webLogin(sid(path), p);
		switch (path) {
		case "init.json":
			JSONObject init = new JSONObject().put("dramaTypes", seed.get("dramaTypes")).put("image_host", host + "files/");
			JSONObject version = seed.getJSONObject("version");
			if (older(str(p, "version"), version.getString("version")))
				init.put("version", new JSONObject(version.toString()).put("url", host + "apk/vinser-" + version.getString("version") + ".apk"));
			return init;
		case "exception.json":
			exceptions.add(str(p, "content"));
			System.out.println("[server] exception report: " + str(p, "content"));
			return null;
		case "upload.json":
			return upload(p);
		case "tag.json":
			JSONArray names = seed.getJSONObject("tags").optJSONArray(String.valueOf(num(p, "type"))), tags = new JSONArray();
			for (int i = 0; names != null && i < names.length(); i++)
				tags.put(new JSONObject().put("key", String.valueOf(i + 1)).put("value", names.get(i)));
			return tags;
		case "creative/list.json":
			int creativeType = num(p, "type");
			return page(creatives, p, item -> item.optInt("type") == creativeType && item.optBoolean("submitted", true), true);
		case "creative/detail.json":
			JSONObject c = find(creatives, num(p, "id"));
			if (c == null || !c.optBoolean("submitted", true))
				throw new Fail(Fail.NOT_EXIST, "该创作人员不存在");
			return creative(c);
		case "opus/list.json":
			int opusType = num(p, "type");
			return page(opus, p, item -> item.optInt("type") == opusType && (!p.containsKey("filter") || item.optInt("own") == 1), false);
		case "opus/detail.json":
			return opusDetail(opusOf(p), tokens.get(str(p, "token")));
		case "opus/play.json":
			JSONObject played = opusOf(p);
			return played.put("play_num", played.optInt("play_num") + 1);
		case "opus/praise.json":
			JSONObject praised = opusOf(p), user = user(p);
			Set<Integer> set = praises.computeIfAbsent(praised.getInt("id"), k -> new HashSet<Integer>());
			boolean changed = num(p, "is_praise") == 1 ? set.add(user.getInt("id")) : set.remove(user.getInt("id"));
			if (changed)
				praised.put("praise_num", praised.optInt("praise_num") + (num(p, "is_praise") == 1 ? 1 : -1));
			return opusDetail(praised, user);
		case "drama/list.json":
			return page(dramas, p, item -> String.valueOf(item.optInt("type")).equals(str(p, "type")), false);
		case "drama/detail.json":
			JSONObject drama = find(dramas, num(p, "id"));
			if (drama == null)
				throw new Fail(Fail.NOT_EXIST, "该剧本不存在");
			JSONArray types = seed.getJSONArray("dramaTypes");
			JSONObject detail = new JSONObject(drama.toString());
			for (int i = 0; i < types.length(); i++)
				if (types.getJSONObject(i).getString("key").equals(String.valueOf(drama.optInt("type"))))
					detail.put("typeName", types.getJSONObject(i).getString("value"));
			return detail;
		}
		return path.startsWith("user/") ? userRoute(path, p) : fileRoute(path, p);
	}

	private Object userRoute(String path, Map<String, Object> p) throws Exception {
		switch (path) {
		case "user/register.json":
			JSONObject u = new JSONObject().put("is_playactor", 0).put("is_team", 0).put("album", new JSONArray());
			if (p.containsKey("access_id")) {
				if (byKey("access_id", str(p, "access_id")) != null)
					throw new Fail(Fail.ERROR, "该账号已注册");
				u.put("access_id", str(p, "access_id"));
				for (String k : new String[] { "nickname", "header_image", "address", "birthday", "sex" })
					u.putOpt(k, p.containsKey(k) ? str(p, k) : null);
			} else {
				String email = str(p, "email");
				if (email == null || str(p, "password") == null || email.indexOf('@') < 1)
					throw new Fail(Fail.ERROR, "请输入邮箱和密码");
				if (byKey("email", email) != null)
					throw new Fail(Fail.ERROR, "该邮箱已注册");
				u.put("email", email).put("account", email).put("password", str(p, "password")).put("nickname", email.substring(0, email.indexOf('@')));
			}
			users.add(u.put("id", nextId++));
			return userInfo(u, newToken(u));
		case "user/login.json":
			if (p.containsKey("access_id")) {
				u = byKey("access_id", str(p, "access_id"));
				if (u == null)
					throw new Fail(Fail.NOT_EXIST, "用户不存在");
			} else {
				u = byKey("account", str(p, "account"));
				if (u == null || !u.optString("password").equals(str(p, "password")))
					throw new Fail(Fail.ERROR, "账号或密码错误");
			}
			return userInfo(u, newToken(u));
		case "user/userinfo.json":
			return userInfo(user(p), str(p, "token"));
		case "user/exit.json":
			user(p);
			staleTokens.add(str(p, "token"));
			tokens.remove(str(p, "token"));
			return null;
		case "user/edit.json":
			u = user(p);
			for (String k : USER_KEYS)
				if (p.containsKey(k))
					u.put(k, str(p, k));
			return userInfo(u, str(p, "token"));
		case "user/password/forget.json":
			u = byKey("email", str(p, "email"));
			if (u == null)
				throw new Fail(Fail.ERROR, "该邮箱未注册");
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(code, u);
			System.out.println("[server] password code for " + str(p, "email") + ": " + code);
			return null;
		case "user/password/reset.json":
			u = codes.get(str(p, "code"));
			if (u == null)
				throw new Fail(Fail.ERROR, "验证码错误");
			if (p.containsKey("password")) {
				u.put("password", str(p, "password"));
				codes.remove(str(p, "code"));
			}
			return null;
		case "user/albums.json":
			// 给了 id 时只回答在它之后加入的照片（下一页）
			JSONArray all = user(p).getJSONArray("album"), shown = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (!p.containsKey("id") || all.getJSONObject(i).getInt("id") > num(p, "id"))
					shown.put(all.get(i));
			return shown;
		case "user/album/add.json":
			JSONArray album = user(p).getJSONArray("album"), added = new JSONArray();
			for (String url : str(p, "urls").split(","))
				album.put(added.put(img(url)).get(added.length() - 1));
			return added;
		case "user/album/delete.json":
			album = user(p).getJSONArray("album");
			for (String id : str(p, "ids").split(","))
				remove(album, Integer.parseInt(id.trim()), "照片不存在");
			return null;
		}
		throw new Fail(404, "没有这个接口：" + path);
	}

	/** 当前用户的演员、团队资料，经历和团队成员 */
	private Object fileRoute(String path, Map<String, Object> p) throws Exception {
		switch (path) {
		case "creative/playactor.json":
			return actorInfo(file(user(p), 0));
		case "creative/playactor/edit.json":
			JSONObject actor = ownFile(p, 0, "id");
			for (String k : ACTOR_KEYS)
				if (p.containsKey(k))
					actor.put(k, str(p, k));
			return actorInfo(actor);
		case "creative/team.json":
			JSONObject team = file(user(p), 2);
			return new JSONObject().put("team", team).put("users", team.get("users")).put("experiences", team.get("experiences"));
		case "creative/team/edit.json":
			team = ownFile(p, 2, "id");
			for (String k : TEAM_KEYS)
				if (p.containsKey(k))
					team.put(k, str(p, k));
			return null;
		case "creative/playactor/submit.json":
		case "creative/team/submit.json":
			int type = path.contains("team") ? 2 : 0;
			ownFile(p, type, "id").put("submitted", true);
			user(p).put(type == 2 ? "is_team" : "is_playactor", 1);
			return null;
		case "creative/team/user/add.json":
			JSONObject member = new JSONObject().put("id", nextId++);
			for (String k : new String[] { "name", "head_img", "job" })
				member.put(k, p.containsKey(k) ? str(p, k) : "");
			ownFile(p, 2, "team_id").getJSONArray("users").put(member);
			return member;
		case "creative/team/user/edit.json":
			member = find(file(user(p), 2).getJSONArray("users"), num(p, "id"), "成员不存在");
			for (String k : new String[] { "name", "head_img", "job" })
				if (p.containsKey(k))
					member.put(k, str(p, k));
			return null;
		case "creative/team/user/delete.json":
			remove(file(user(p), 2).getJSONArray("users"), num(p, "id"), "成员不存在");
			return null;
		case "creative/experience/add.json":
			JSONObject owner = find(creatives, num(p, "creative_id"));
			if (owner == null || owner.optInt("user_id") != user(p).getInt("id"))
				throw new Fail(Fail.NOT_EXIST, "请先填写资料");
			JSONObject experience = new JSONObject().put("id", nextId++).put("title", str(p, "title")).put("content", str(p, "content"));
			owner.getJSONArray("experiences").put(experience);
			return experience;
		case "creative/experience/edit.json":
		case "creative/experience/delete.json":
			int uid = user(p).getInt("id");
			for (JSONObject c : creatives)
				if (c.optInt("user_id") == uid && find(c.getJSONArray("experiences"), num(p, "id")) != null) {
					if (path.endsWith("delete.json"))
						return remove(c.getJSONArray("experiences"), num(p, "id"), null);
					experience = find(c.getJSONArray("experiences"), num(p, "id"));
					experience.putOpt("title", str(p, "title")).putOpt("content", str(p, "content"));
					return null;
				}
			throw new Fail(Fail.NOT_EXIST, "经历不存在");
		}
		throw new Fail(404, "没有这个接口：" + path);
	}

	// ---------------------------------------------------------------- 账号

	/** 请求带的 token 对应的用户：没有或不认识的 token 为 92，已失效的为 98 */
	private JSONObject user(Map<String, Object> p) throws Fail {
		String token = str(p, "token");
		if (token == null || token.isEmpty())
			throw new Fail(Fail.TOKEN_ERROR, "请先登录");
		if (staleTokens.contains(token))
			throw new Fail(Fail.OUT_DATE, "登录已过期，请重新登录");
		JSONObject u = tokens.get(token);
		if (u == null)
			throw new Fail(Fail.TOKEN_ERROR, "登录信息有误，请重新登录");
		return u;
	}

	/** 新的登录让这个用户以前的 token 失效 */
	private String newToken(JSONObject u) {
		for (Map.Entry<String, JSONObject> e : new ArrayList<Map.Entry<String, JSONObject>>(tokens.entrySet()))
			if (e.getValue() == u) {
				staleTokens.add(e.getKey());
				tokens.remove(e.getKey());
			}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	private JSONObject userInfo(JSONObject u, String token) throws JSONException {
		JSONObject info = new JSONObject(u.toString()).put("token", token);
		info.remove("password");
		info.remove("access_id");
		info.remove("album");
		return info;
	}

	public JSONObject byKey(String key, String value) {
		for (JSONObject u : users)
			if (value != null && value.equals(u.optString(key, null)))
				return u;
		return null;
	}

	// ---------------------------------------------------------------- 演员、团队资料

	/** 用户的演员(0)或团队(2)资料，第一次读时建立，所以有真的 id */
	private JSONObject file(JSONObject u, int type) throws JSONException {
		for (JSONObject c : creatives)
			if (c.optInt("user_id") == u.getInt("id") && c.getInt("type") == type)
				return c;
		JSONObject c = new JSONObject().put("id", nextId++).put("type", type).put("user_id", u.getInt("id")).put("submitted", false)
				.put("experiences", new JSONArray());
		for (String k : type == 2 ? TEAM_KEYS : ACTOR_KEYS)
			c.put(k, "");
		if (type == 2)
			c.put("users", new JSONArray());
		creatives.add(c);
		return c;
	}

	/** 请求里 idKey 指明的资料须是当前用户自己的；演员资料的 id 可以不给 */
	private JSONObject ownFile(Map<String, Object> p, int type, String idKey) throws Exception {
		JSONObject c = file(user(p), type);
		if (p.containsKey(idKey) || type == 2)
			if (num(p, idKey) != c.getInt("id"))
				throw new Fail(Fail.NOT_EXIST, type == 2 ? "团队信息不存在" : "演员信息不存在");
		return c;
	}

	private JSONObject actorInfo(JSONObject actor) throws JSONException {
		JSONObject u = find(users, actor.getInt("user_id"));
		return new JSONObject().put("playactor", actor).put("user", userInfo(u, null)).put("experiences", actor.get("experiences"))
				.put("album", u.get("album"));
	}

	/** 列表和详情里的创作人员；用户的资料取用户的姓名、生日、身高、体重、相册 */
	private JSONObject creative(JSONObject c) throws JSONException {
		JSONObject v = new JSONObject(c.toString());
		JSONObject u = find(users, c.optInt("user_id", -1));
		if (u != null && c.getInt("type") == 0) {
			v.put("name", u.optString("name", u.optString("nickname"))).put("album", u.get("album"));
			for (String k : new String[] { "birthday", "stature", "weight" })
				v.putOpt(k, u.opt(k));
			if (v.optString("poster_url").isEmpty())
				v.put("poster_url", u.optString("header_image"));
		}
		if (c.has("adepts"))
			v.put("adept", c.getString("adepts"));
		return v;
	}

	// ---------------------------------------------------------------- 列表、作品

	/** 按 id 从新到旧分页：给了 id 时从比它旧的开始，还有更多时 extend 为 "1" */
	private JSONArray page(List<JSONObject> items, Map<String, Object> p, Predicate<JSONObject> filter, boolean creative)
			throws JSONException, Fail {
		int cursor = p.containsKey("id") ? num(p, "id") : Integer.MAX_VALUE, size = seed.getInt("pageSize");
		JSONArray out = new JSONArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			JSONObject item = items.get(i);
			if (item.getInt("id") >= cursor || !filter.test(item))
				continue;
			if (out.length() == size) {
				extend = "1";
				break;
			}
			out.put(creative ? creative(item) : item);
		}
		return out;
	}

	private JSONObject opusOf(Map<String, Object> p) throws Fail {
		JSONObject o = find(opus, num(p, "id"));
		if (o == null)
			throw new Fail(Fail.NOT_EXIST, "该作品不存在");
		return o;
	}

	/** 作品详情：type 是视频来源（种子的 source：1 优酷…4 56视频，5 微信），56 的 url_56 指向本服务的视频信息 */
	private JSONObject opusDetail(JSONObject o, JSONObject user) throws JSONException {
		JSONObject d = new JSONObject(o.toString());
		d.put("type", d.remove("source"));
		Set<Integer> set = praises.get(o.getInt("id"));
		d.put("is_praise", user != null && set != null && set.contains(user.getInt("id")) ? 1 : 0);
		if (o.optInt("source") == 4)
			d.put("url_56", "http://vxml.56.example/video/" + o.getInt("id") + ".json");
		return d;
	}

	/** url_56 的视频信息：各清晰度的文件 */
	private byte[] video(String path, String host) throws Exception {
		JSONObject o = find(opus, Integer.parseInt(path.replaceAll("\\D", "")));
		if (o == null)
			return null;
		JSONArray rfiles = new JSONArray();
		String[] types = { "qqvga", "qvga", "vga", "wvga" };
		for (int i = 0; i < types.length; i++)
			rfiles.put(new JSONObject().put("type", types[i]).put("url", host + "video/" + o.getInt("id") + "_" + types[i] + ".mp4")
					.put("filesize", o.optInt("duration") * 40000 * (i + 1)).put("totaltime", o.optInt("duration") * 1000));
		return new JSONObject().put("info", new JSONObject().put("rfiles", rfiles)).toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- 文件

	private JSONObject upload(Map<String, Object> p) throws Exception {
		if (!(p.get("file") instanceof byte[]))
			throw new Fail(Fail.ERROR, "没有上传文件");
		byte[] data = (byte[]) p.get("file");
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data))
			md5.append(String.format("%02x", b));
		if (!md5.toString().equalsIgnoreCase(str(p, "md5")))
			throw new Fail(Fail.ERROR, "文件校验失败，请重新上传");
		String name = str(p, "file.name"), ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
		String path = "upload/" + nextId++ + ext.toLowerCase();
		files.put(path, data);
		return new JSONObject().put("path", path);
	}

	/** 上传的文件原样返回；其余图片（种子数据的海报等）按名字生成一张纯色图 */
	private byte[] image(String path) throws IOException {
		Matcher small = SMALL.matcher(path);
		boolean sized = small.find();
		String name = sized ? path.substring(0, small.start()) + small.group(3) : path;
		for (Map.Entry<String, byte[]> e : files.entrySet())
			if (name.endsWith(e.getKey()))
				return e.getValue();
		if (name.contains("upload/"))
			return null;
		int w = sized ? Integer.parseInt(small.group(1)) : 240, h = sized ? Integer.parseInt(small.group(2)) : 320;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 新版本的安装包：长度是 version.size */
	private byte[] apk(String path) throws JSONException {
		JSONObject version = seed.getJSONObject("version");
		byte[] apk = new byte[path.contains(version.getString("version")) ? version.getInt("size") : 0];
		byte[] v = version.getString("version").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < apk.length; i++)
			apk[i] = v[i % v.length];
		return apk;
	}

	private JSONObject img(String url) throws JSONException {
		return new JSONObject().put("id", nextId++).put("img_url", url);
	}

	// ---------------------------------------------------------------- 网页扫码登录

	/** 新的网页登录会话；返回二维码里的地址 */
	public String webLogin(String host) {
		int sid = nextId++;
		webLogins.put(sid, JSONObject.NULL);
		return host + "web/login/" + sid;
	}

	/** 扫码时不带 token：地址有效即成功；确认登录时带 token：网页以这个用户登录 */
	private Object webLogin(int sid, Map<String, Object> p) throws Fail {
		if (!webLogins.containsKey(sid))
			throw new Fail(Fail.NOT_EXIST, "二维码已失效，请刷新网页");
		if (p.containsKey("token"))
			webLogins.put(sid, user(p));
		return null;
	}

	private static int sid(String path) {
		return Integer.parseInt(path.substring("web/login/".length()));
	}

	private static byte[] page(String text) {
		return ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- 工具

	/** 表单、查询串和 multipart 的参数；文件参数为 byte[]，其文件名在 "名字.name" */
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new HashMap<String, Object>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		form(ex.getRequestURI().getRawQuery(), p);
		if (type != null && type.startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
				if (!m.find())
					continue;
				byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				p.put(m.group(1), m.group(3) == null ? new String(value, StandardCharsets.UTF_8) : value);
				if (m.group(3) != null)
					p.put(m.group(1) + ".name", m.group(3));
			}
		} else
			form(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, Object> p) throws IOException {
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
	}

	private static String str(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v == null ? null : v.toString();
	}

	private static int num(Map<String, Object> p, String key) throws Fail {
		try {
			return Integer.parseInt(str(p, key).trim());
		} catch (RuntimeException e) {
			throw new Fail(Fail.ERROR, "参数错误：" + key);
		}
	}

	private static boolean older(String app, String current) {
		String[] a = (app == null || app.isEmpty() ? "0" : app).split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, c.length); i++) {
			int d = (i < c.length ? Integer.parseInt(c[i]) : 0) - (i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "")) : 0);
			if (d != 0)
				return d > 0;
		}
		return false;
	}

	public static JSONObject find(List<JSONObject> items, int id) {
		for (JSONObject item : items)
			if (item.optInt("id") == id)
				return item;
		return null;
	}

	private static JSONObject find(JSONArray items, int id, String missing) throws Fail {
		for (int i = 0; i < items.length(); i++)
			if (items.optJSONObject(i).optInt("id") == id)
				return items.optJSONObject(i);
		if (missing == null)
			return null;
		throw new Fail(Fail.NOT_EXIST, missing);
	}

	private static JSONObject find(JSONArray items, int id) throws Fail {
		return find(items, id, null);
	}

	private static Object remove(JSONArray items, int id, String missing) throws Fail {
		for (int i = 0; i < items.length(); i++)
			if (items.optJSONObject(i).optInt("id") == id) {
				items.remove(i);
				return null;
			}
		throw new Fail(Fail.NOT_EXIST, missing);
	}

	/** 以 status 和 msg 回答的错误 */
	private static class Fail extends Exception {
		static final int ERROR = 1, TOKEN_ERROR = 92, NOT_EXIST = 93, OUT_DATE = 98;
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}
}
