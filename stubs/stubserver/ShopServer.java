// Stand-in for the shop's servers, so the app runs on this machine: the HTTP API
// (http://shop.example/client/..., with its pages, images and files under http://shop.example/)
// and, through PushServer, the price pushes (ws://push.example:3232). Sales come from
// stubs/stubserver/seed.json (or -Dstub.seed=<file>), their "start" in seconds from server start
// ("day" sales from the last 22:00 before it), so they are always current; the current step, the
// stock left and the status follow the clock and the orders. Members, codes, reminders, orders and
// advice live in memory while it runs. Ports: -Dstub.http (80) and -Dstub.push (3232).
// A reply that is only a number is an error code for the app: 0 unknown sale or order, 9 unknown
// member.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {
	static final String BASE = "http://shop.example/";
	static JSONObject seed;
	static List<Sale> sales = new ArrayList<Sale>();
	static Map<String, Member> members = new LinkedHashMap<String, Member>();
	static Map<String, String> codes = new HashMap<String, String>();
	static Map<String, String> reminders = new HashMap<String, String>();
	static List<Order> orders = new ArrayList<Order>();
	static List<String> advice = new ArrayList<String>();
	static Random random = new Random();
	static PushServer push;

	static class Member {
		String id, phone = "", openid = "", nickname = "", headimg = "";

		String name() {
			return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : nickname;
		}
	}

	static class Sale {
		int id, max, unitMax, maxPrice, ziti;
		String cat, title, wxTitle, banner, intro, image, supplier, state;
		long uptime;
		JSONArray prices, imgIntro, imgStory;

		Sale(JSONObject o, long start, long night) throws JSONException {
			id = o.getInt("id");
			cat = o.getString("snap_type");
			title = o.getString("title");
			wxTitle = o.getString("wx_title");
			banner = o.optString("banner");
			intro = o.getString("intro");
			image = o.getString("image");
			supplier = o.optString("supplier");
			max = o.getInt("max");
			unitMax = o.getInt("unit_max");
			maxPrice = o.getInt("max_price");
			ziti = o.optInt("ziti");
			prices = o.getJSONArray("prices");
			imgIntro = o.getJSONArray("img_intro");
			imgStory = o.getJSONArray("img_story");
			uptime = (cat.equals("day") ? night : start) + o.getLong("start");
		}

		int len() {
			return cat.equals("day") ? 86400 : 900;
		}

		long downtime() {
			return uptime + (long) len() * prices.length();
		}

		int step(long now) {
			return (int) Math.max(0, Math.min(prices.length() - 1, (now - uptime) / len()));
		}

		String status(long now) {
			return now < uptime ? "unactive" : now >= downtime() ? "history" : "active";
		}

		int lastnum() {
			int left = max;
			for (Order o : orders) {
				if (o.sale == this) left -= o.num;
			}
			return left;
		}

		boolean bought(Member m) {
			for (Order o : orders) {
				if (o.sale == this && o.member == m) return true;
			}
			return false;
		}

		JSONObject price(int i) throws JSONException {
			return obj("id", id * 100 + i, "order_by", i, "price", prices.getInt(i), "ttl", uptime + (long) len() * (i + 1));
		}

		/** As fastbuy-act answers it and as it is pushed; hasbuy is empty for a guest. */
		JSONObject record(long now, Member m) throws JSONException {
			return obj("fastbuyid", id, "lastnum", lastnum(), "hasbuy", m == null ? "" : bought(m) ? 1 : 0, "time", now,
					"status", status(now), "currprice", price(step(now)));
		}

		JSONObject item(long now) throws JSONException {
			return obj("id", id, "title", title, "banner", banner, "max", max, "uptime", uptime, "downtime", downtime(),
					"max_price", maxPrice, "price", prices.getInt(step(now)), "lastnum", lastnum(), "image_default", BASE + image);
		}

		JSONObject product() throws JSONException {
			JSONArray steps = new JSONArray();
			for (int i = 0; i < prices.length(); i++) {
				steps.put(price(i));
			}
			return obj("id", id, "snap_type", cat, "banner", banner, "title", title, "wx_title", wxTitle, "intro", intro,
					"url", BASE + "welcome.html?id=" + id, "max", max, "unit_max", unitMax, "uptime", uptime,
					"downtime", downtime(), "max_price", maxPrice, "ziti", ziti, "prices", steps,
					"good", obj("image", BASE + image, "images", BASE + image, "img_intro", urls(imgIntro), "img_story", urls(imgStory)));
		}
	}

	static class Order {
		int bf, num, price;
		String no, type, area = "", addr = "", name = "", mobile = "", payment = "", memo = "";
		Sale sale;
		Member member;
		long time;
		JSONArray log = new JSONArray();

		void log(long now, String text) throws JSONException {
			JSONArray newer = new JSONArray().put(obj("time", date(now), "context", text));
			for (int i = 0; i < log.length(); i++) {
				newer.put(log.get(i));
			}
			log = newer;
		}

		JSONObject summary() throws JSONException {
			return obj("order_id", no, "num", num, "total_amount", num * price, "createtime", time, "ship_status", 0,
					"order_type", type, "good", obj("name", sale.title, "image", BASE + sale.image));
		}

		JSONObject detail() throws JSONException {
			return summary().put("ship_area", area).put("ship_name", name).put("ship_addr", addr).put("ship_mobile", mobile)
					.put("logi_no", "").put("log_name", "").put("log", log).put("img_str", BASE + "img/222222_240x240.png")
					.put("supplier", sale.supplier);
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		String seedFile = System.getProperty("stub.seed", "stubs/stubserver/seed.json");
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		long start = now();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 22);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long night = c.getTimeInMillis() / 1000;
		if (night > start) night -= 86400;
		JSONArray list = seed.getJSONArray("sales");
		for (int i = 0; i < list.length(); i++) {
			sales.add(new Sale(list.getJSONObject(i), start, night));
		}
		sales.sort((a, b) -> Long.compare(a.uptime, b.uptime));
		tick();

		int httpPort = Integer.getInteger("stub.http", 80);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", new ShopServer());
		http.start();
		push = new PushServer(Integer.getInteger("stub.push", 3232));
		push.start();
		Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(ShopServer::tick, 1, 1, TimeUnit.SECONDS);
		System.out.println("shop: http on " + httpPort + ", " + sales.size() + " sales from " + seedFile);
	}

	/** Pushes each sale whose status, step or stock changed since the last look. */
	static synchronized void tick() {
		long now = now();
		try {
			for (Sale s : sales) {
				String state = s.status(now) + ":" + s.step(now) + ":" + s.lastnum();
				if (s.state != null && !state.equals(s.state) && push != null) {
					System.out.println("push: sale " + s.id + " now " + state);
					push.send(s.id, ascii(s.record(now, null).toString()));
				}
				s.state = state;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
		Object reply;
		try {
			reply = answer(path, form(body));
		} catch (Exception e) {
			e.printStackTrace();
			reply = "0";
		}
		String type = "text/html; charset=utf-8";
		byte[] out;
		if (reply instanceof byte[]) {
			out = (byte[]) reply;
			type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		} else if (reply instanceof JSONObject) {
			out = ascii(reply.toString()).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			out = (reply == null ? "0" : (String) reply).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static synchronized Object answer(String path, Map<String, String> p) throws Exception {
		long now = now();
		Matcher m;
		if ((m = match("/img/([0-9a-f]{6})_(\\d+)x(\\d+)\\.png", path)) != null) {
			return png(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		}
		JSONObject update = seed.getJSONObject("update");
		if (path.equals("/" + update.getString("file"))) {
			return ("stand-in update file, version " + update.getInt("app_version") + "\n").getBytes(StandardCharsets.UTF_8);
		}
		JSONObject pages = seed.getJSONObject("pages");
		if (pages.has(path.substring(1))) {
			JSONObject page = pages.getJSONObject(path.substring(1));
			return "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>"
					+ page.getString("title") + "</h3><p>" + page.getString("text") + "</p></body></html>";
		}
		if (!path.startsWith("/client/") || !path.endsWith(".html")) return null;
		String name = path.substring(8, path.length() - 5);
		Member me = members.get(p.get("member_id"));

		if ((m = match("fastbuy-getList-([^-]+)-(day|min)(-history)?", name)) != null) {
			JSONArray online = new JSONArray(), future = new JSONArray(), history = new JSONArray();
			for (int i = 0; i < sales.size(); i++) {
				Sale s = sales.get(i), h = sales.get(sales.size() - 1 - i);
				if (s.cat.equals(m.group(2)) && s.status(now).equals("active")) online.put(s.item(now));
				if (s.cat.equals(m.group(2)) && s.status(now).equals("unactive")) future.put(s.item(now));
				if (h.cat.equals(m.group(2)) && h.status(now).equals("history")) history.put(h.item(now));
			}
			return obj("fastbuyList", m.group(3) != null ? obj("history", history) : obj("online", online, "future", future));
		}
		if ((m = match("fastbuy-(getproduct|act|getpayList|canbuy)-(\\d+)", name)) != null) {
			Sale s = sale(m.group(2));
			if (s == null) return "0";
			if (m.group(1).equals("getproduct")) return obj("fastbuy", s.product());
			if (m.group(1).equals("act")) return s.record(now, me);
			if (m.group(1).equals("getpayList")) {
				JSONArray list = new JSONArray();
				for (int i = orders.size() - 1; i >= 0; i--) {
					Order o = orders.get(i);
					if (o.sale == s) list.put(obj("name", o.member.name(), "time", date(o.time), "money", o.price, "num", o.num));
				}
				return obj("list", list);
			}
			if (me == null) return "9";
			if (s.status(now).equals("unactive")) return obj("status", "fail", "msg", "活动还没开始");
			if (s.status(now).equals("history")) return obj("status", "fail", "msg", "活动已结束");
			if (s.bought(me)) return obj("status", "fail", "msg", "你已经买过了");
			if (s.lastnum() <= 0) return obj("status", "full");
			return obj("status", "can", "currprice", s.price(s.step(now)), "unit_max", Math.min(s.unitMax, s.lastnum()));
		}
		if (name.equals("fastbuy-tips")) return obj("tips", seed.getString("tips"));
		if (name.equals("fastbuy-app_update")) {
			return obj("app_version", update.getInt("app_version"), "app_url", BASE + update.getString("file"),
					"app_des", update.getString("app_des"), "app_flag", update.getInt("app_flag"));
		}
		if (name.equals("fastbuy-getarea")) return obj("area", seed.getString("area"));

		if (name.equals("member-get_auth_code")) {
			String phone = p.getOrDefault("loginname", "");
			if (phone.isEmpty()) return obj("errmsg", "请输入手机号");
			String code = String.format("%04d", random.nextInt(10000));
			codes.put(phone, code);
			// The code goes out as an SMS would, here to the log only; the reply carries a nonce.
			System.out.println("shop: code for " + phone + " is " + code);
			return obj("nonceStr", Long.toHexString(random.nextLong()), "errmsg", "验证码已发送");
		}
		if (name.equals("member-login") || name.equals("member-binding")) {
			String phone = p.getOrDefault(name.equals("member-login") ? "loginname" : "tel", "");
			if (phone.isEmpty() || !p.getOrDefault("pass", "").equals(codes.get(phone))) return obj("errmsg", "验证码错误");
			Member owner = find("phone", phone);
			if (name.equals("member-login")) {
				if (owner == null) owner = newMember();
				owner.phone = phone;
				return obj("data", obj("member_id", owner.id), "errmsg", "登录成功");
			}
			if (me == null) me = find("openid", p.getOrDefault("openid", ""));
			if (me == null) return "9";
			if (owner != null && owner != me) {
				// The phone has its own member already: the WeChat user moves to it.
				owner.openid = me.openid;
				owner.nickname = me.nickname;
				owner.headimg = me.headimg;
				me.openid = "";
				me = owner;
			}
			me.phone = phone;
			return obj("member", obj("member_id", me.id), "errmsg", "绑定成功");
		}
		if (name.equals("member-wxlogin")) {
			String code = p.getOrDefault("code", "");
			if (code.isEmpty()) return obj("errmsg", "微信授权失败");
			// The openid here is computed from the code itself, so each distinct code gives a
			// different openid and a new member. In WeChat's OAuth flow, a code is used once and
			// is exchanged with WeChat for the user's openid, and that openid stays the same for
			// one user and app across logins.
			String openid = "o" + md5(code).substring(0, 20);
			Member w = find("openid", openid);
			if (w == null) {
				w = newMember();
				w.openid = openid;
				w.nickname = "微信用户" + w.id;
				w.headimg = BASE + "img/5b8fd6_96x96.png";
			}
			return obj("member_id", w.id, "openid", w.openid, "nickname", w.nickname, "headimgurl", w.headimg, "errmsg", "登录成功");
		}
		if (me == null && match("(member|order)-.*", name) != null) return "9";

		if (name.equals("member-tips") || name.equals("member-canceltip")) {
			Sale s = sale(p.get("fastbuy_id"));
			if (s == null) return "0";
			if (name.equals("member-tips")) reminders.put(me.id + ":" + s.id, p.get("order_by"));
			else reminders.remove(me.id + ":" + s.id);
			System.out.println("shop: reminders " + reminders);
			return obj("status", "succ");
		}
		if (name.equals("order-add")) {
			Sale s = sale(p.get("fastbuy_id"));
			if (s == null) return "0";
			int num = Integer.parseInt(p.getOrDefault("num", "0"));
			int step = s.step(now);
			if (!s.status(now).equals("active")) return obj("status", "fail", "msg", "活动不在进行中");
			if (!p.getOrDefault("price_id", "").equals("" + (s.id * 100 + step))) return obj("status", "fail", "msg", "价格已变动，请重新下单");
			if (s.bought(me)) return obj("status", "fail", "msg", "你已经买过了");
			if (num < 1 || num > s.unitMax) return obj("status", "fail", "msg", "每人限购" + s.unitMax + "份");
			if (num > s.lastnum()) return obj("status", "full", "msg", "库存不足");
			Order o = new Order();
			o.bf = orders.size() + 1;
			o.no = new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000)) + String.format("%04d", o.bf);
			o.sale = s;
			o.member = me;
			o.num = num;
			o.price = s.prices.getInt(step);
			o.time = now;
			o.type = s.ziti == 1 ? "ziti" : "normal";
			o.log(now, "已下单");
			orders.add(o);
			tick();
			return obj("status", "succ", "order", obj("id", o.bf, "total_amount", o.num * o.price, "order_type", o.type));
		}
		if (name.equals("order-create")) {
			Order o = order("bf", p.get("bf_id"), me);
			if (o == null) return "0";
			o.payment = p.getOrDefault("payment", "");
			o.memo = p.getOrDefault("memo", "");
			o.mobile = p.getOrDefault("mobile", "");
			if (p.containsKey("addr")) {
				String[] area = p.getOrDefault("area", "").split(":");
				o.area = area.length > 1 ? area[1].replace("/", "") : "";
				o.addr = p.get("addr");
				o.name = p.getOrDefault("name", "");
			}
			o.log(now, "订单已提交，等待付款");
			String nonce = Long.toHexString(random.nextLong());
			// The payment fields are made up or fixed. The prepayid comes from the order number
			// and not from a WeChat Pay unified order. The sign is a plain MD5 of the order
			// number, nonce and time, while WeChat Pay signs the listed fields with the merchant
			// key. The Alipay orderInfo carries no sign or sign_type, which an Alipay app payment
			// string includes.
			JSONObject payInfo = o.payment.equals("wxapppay")
					? obj("appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "wx" + o.no, "package", "Sign=WXPay",
							"noncestr", nonce, "timestamp", now, "sign", md5(o.no + nonce + now).toUpperCase())
					: obj("orderInfo", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp=" + now
							+ "&biz_content=" + URLEncoder.encode(obj("out_trade_no", o.no, "subject", o.sale.title,
							"total_amount", o.num * o.price).toString(), "UTF-8"));
			return obj("status", "succ", "order_id", o.no, "payInfo", payInfo);
		}
		if ((m = match("member-orders-(\\d+)", name)) != null) {
			List<Order> mine = new ArrayList<Order>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).member == me) mine.add(orders.get(i));
			}
			int page = Integer.parseInt(m.group(1)), size = 3;
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) {
				data.put(mine.get(i).summary());
			}
			return obj("orders", obj("data", data, "pager", obj("current", page, "total", Math.max(1, (mine.size() + size - 1) / size))));
		}
		if ((m = match("member-get_order-(\\w+)", name)) != null) {
			Order o = order("no", m.group(1), me);
			return o == null ? "0" : obj("order", o.detail());
		}
		if (name.equals("member-advise")) {
			advice.add(me.id + ": " + p.getOrDefault("word", ""));
			System.out.println("shop: advice " + advice);
			return obj("status", "succ");
		}
		return null;
	}

	static Sale sale(String id) {
		for (Sale s : sales) {
			if (("" + s.id).equals(id)) return s;
		}
		return null;
	}

	static Order order(String key, String value, Member m) {
		for (Order o : orders) {
			if (o.member == m && (key.equals("bf") ? "" + o.bf : o.no).equals(value)) return o;
		}
		return null;
	}

	static Member find(String key, String value) {
		for (Member m : members.values()) {
			if (!value.isEmpty() && (key.equals("phone") ? m.phone : m.openid).equals(value)) return m;
		}
		return null;
	}

	static Member newMember() {
		Member m = new Member();
		m.id = "" + (members.size() + 1001);
		members.put(m.id, m);
		return m;
	}

	/** The app sends each value URL-encoded, with + written as (x). */
	static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).replace("(x)", "+"));
		}
		return p;
	}

	static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1]);
		}
		return o;
	}

	static JSONArray urls(JSONArray paths) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < paths.length(); i++) {
			list.put(BASE + paths.getString(i));
		}
		return list;
	}

	static Matcher match(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.matches() ? m : null;
	}

	/** Escapes non-ASCII characters, so the reply reads the same in any default charset. */
	static String ascii(String json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toCharArray()) {
			b.append(c < 128 ? "" + c : String.format("\\u%04x", (int) c));
		}
		return b.toString();
	}

	static byte[] png(String rgb, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(Integer.parseInt(rgb, 16)));
		g.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
