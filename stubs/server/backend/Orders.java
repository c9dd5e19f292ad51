// Part of the stand-in for the app's backend server: events, orders, payment, trips and travellers.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * An order is unpaid until paid (only test code pays: markPaid), then holds one trip per person.
 * A trip with a day and traveller chosen waits (1), is confirmed once the day's sign-up closes (2)
 * and done once the day is over (3); an order whose trips are all done is done.
 */
public final class Orders {

	private static final Map<BackendServer, Orders> held = new WeakHashMap<BackendServer, Orders>();
	private static final long DAY = 24 * 3600;

	static final class Order {
		String oid, showId, uid, eid, prepayId;
		int num, money;
		boolean paid;
		long time;
	}

	static final class Trip {
		String tid, oid, dayId = "", travellerId = "";
		long time;
	}

	static final class Traveller {
		String travellerId, uid, name, mobile, card, cardFront = "";
	}

	private final BackendServer b;
	private final long start = System.currentTimeMillis() / 1000 / DAY * DAY;
	private long later;
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Trip> trips = new ArrayList<Trip>();
	private final List<Traveller> travellers = new ArrayList<Traveller>();

	private Orders(BackendServer b) {
		this.b = b;
	}

	static void routes(BackendServer b) {
		Orders o = new Orders(b);
		synchronized (held) {
			held.put(b, o);
		}
		b.on("/User/Order/add", q -> o.call(q, o::add));
		b.on("/User/Order/wxRepay", q -> o.call(q, o::repay));
		b.on("/User/Order/cancel", q -> o.call(q, o::cancel));
		b.on("/User/User/orders", q -> o.call(q, o::orders));
		b.on("/Travel/Index/orderInfo", q -> o.call(q, o::orderInfo));
		b.on("/Travel/Index/travelInfo", q -> o.call(q, o::travelInfo));
		b.on("/Travel/Index/travel", q -> o.call(q, o::travel));
		b.on("/Travel/Index/cancelTravel", q -> o.call(q, o::cancelTravel));
		b.on("/Travel/Index/travellers", q -> o.call(q, o::travellers));
		b.on("/Travel/Index/addTraveller", q -> o.call(q, o::addTraveller));
		b.on("/Travel/Index/preModTraveller", q -> o.call(q, o::preModTraveller));
		b.on("/Travel/Index/modTraveller", q -> o.call(q, o::modTraveller));
		b.on("/Travel/Index/rmTraveller", q -> o.call(q, o::rmTraveller));
	}

	/** Test code only: the order with this number is paid (the WeChat stand-in never pays). */
	public static void markPaid(BackendServer b, String showId) {
		Orders o = of(b);
		synchronized (o) {
			for (Order r : o.orders) {
				if (r.showId.equals(showId) && !r.paid) {
					r.paid = true;
					for (int i = 0; i < r.num; i++) {
						Trip t = new Trip();
						t.tid = b.store.newId();
						t.oid = r.oid;
						o.trips.add(t);
					}
				}
			}
		}
	}

	/** Test code only: the server's clock moves on by this many days. */
	public static void passDays(BackendServer b, int days) {
		Orders o = of(b);
		synchronized (o) {
			o.later += days * DAY;
		}
	}

	private static Orders of(BackendServer b) {
		synchronized (held) {
			return held.get(b);
		}
	}

	private synchronized Object call(BackendServer.Req q, BackendServer.Handler h) throws Exception {
		return q.user == null ? BackendServer.loggedOut() : h.handle(q);
	}

	private long now() {
		return System.currentTimeMillis() / 1000 + later;
	}

	private static Object msg(Object status, String info) {
		return Json.obj("status", status, "info", info);
	}

	// ---- orders ----

	/** OrderActivity: num, id (event); an unpaid order and what WeChat pay needs for it. */
	private Object add(BackendServer.Req q) throws Exception {
		String[] e = b.seed.row("event", q.p("id"));
		String[] price = b.seed.row("price", q.p("id"));
		if (e == null || price == null) return msg("0", "活动不存在");
		if (q.num("num", 0) < 1) return msg("0", "请选择报名人数");
		Order r = new Order();
		r.oid = b.store.newId();
		r.uid = q.user.uid;
		r.eid = e[0];
		r.num = q.num("num", 0);
		r.money = r.num * Integer.parseInt(price[1]);
		r.time = now();
		r.showId = new SimpleDateFormat("yyyyMMdd").format(new Date(r.time * 1000)) + String.format("%06d", Integer.parseInt(r.oid));
		r.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
		orders.add(r);
		return Json.obj("status", "1", "info", pay(r));
	}

	/** Pager_A/B: orderId; pay an unpaid order again. */
	private Object repay(BackendServer.Req q) throws Exception {
		Order r = order(q.user, q.p("orderId"));
		if (r == null || r.paid) return msg(0, "订单不存在或已支付");
		return Json.obj("status", 1, "info", pay(r));
	}

	/** The WeChat pay request fields, signed the way WeChat checks them. */
	private Map<String, Object> pay(Order r) throws Exception {
		String[] w = b.seed.rows("wxpay").get(0);
		String nonce = UUID.randomUUID().toString().replace("-", "");
		long ts = now();
		String s = "appid=" + w[0] + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + w[1] + "&prepayid="
				+ r.prepayId + "&timestamp=" + ts + "&key=" + w[2];
		return Json.obj("id", r.oid, "showId", r.showId, "partnerid", w[1], "appid", w[0], "prepayid", r.prepayId,
				"noncestr", nonce, "timestamp", ts, "sign", md5(s).toUpperCase());
	}

	/** Pager_A/B: id; an unpaid order is dropped. */
	private Object cancel(BackendServer.Req q) {
		Order r = order(q.user, q.p("id"));
		if (r == null || r.paid) return msg("0", "订单不存在或已支付");
		orders.remove(r);
		return msg("1", "取消成功");
	}

	/** Pagers: type 1 unpaid, 2 paid, 3 done, 4 all; newest first, paged by page and perpage. */
	private Object orders(BackendServer.Req q) {
		int type = q.num("type", 4);
		int per = Math.max(1, q.num("perpage", 10));
		int skip = (Math.max(1, q.num("page", 1)) - 1) * per;
		List<Object> list = new ArrayList<Object>();
		for (int i = orders.size() - 1; i >= 0 && list.size() < per; i--) {
			Order r = orders.get(i);
			int status = status(r);
			if (r.uid.equals(q.user.uid) && (type == 4 || type == status + 1) && skip-- <= 0) {
				list.add(Json.obj("oid", r.oid, "showId", r.showId, "eventId", r.eid, "eventTitle", b.seed.row("event", r.eid)[1],
						"time", String.valueOf(r.time), "payType", r.paid ? "1" : "0", "status", String.valueOf(status),
						"money", String.valueOf(r.money), "num", String.valueOf(r.num)));
			}
		}
		return Json.obj("status", "1", "info", Json.obj("orders", list));
	}

	/** 0 unpaid, 1 paid, 2 done. */
	private int status(Order r) {
		if (!r.paid) return 0;
		for (Trip t : trips) {
			if (t.oid.equals(r.oid) && status(t) != 3) return 1;
		}
		return 2;
	}

	private Order order(Store.User u, String oid) {
		for (Order r : orders) {
			if (r.oid.equals(oid) && r.uid.equals(u.uid)) return r;
		}
		return null;
	}

	// ---- trips ----

	/** PayListActivity: orderId; the trips of a paid order. */
	private Object orderInfo(BackendServer.Req q) {
		Order r = order(q.user, q.p("orderId"));
		if (r == null || !r.paid) return msg("0", "订单未支付");
		List<Object> list = new ArrayList<Object>();
		for (Trip t : trips) {
			if (!t.oid.equals(r.oid)) continue;
			String[] d = day(r.eid, t.dayId);
			int count = 0;
			for (Trip o : trips) {
				count += !o.dayId.isEmpty() && event(o).equals(r.eid) && (d == null || o.dayId.equals(t.dayId)) ? 1 : 0;
			}
			list.add(Json.obj("tid", t.tid, "type", "1", "eventId", r.eid, "title", b.seed.row("event", r.eid)[1],
					"dayId", t.dayId, "day", d == null ? "" : label(d), "travellerId", t.travellerId,
					"time", t.time == 0 ? "" : String.valueOf(t.time), "status", String.valueOf(status(t)), "count", String.valueOf(count)));
		}
		return Json.obj("status", "1", "info", Json.obj("list", list));
	}

	/** ChooseTravelActivity: tid; the trip's choice and the event's days. */
	private Object travelInfo(BackendServer.Req q) {
		Trip t = trip(q.user, q.p("tid"));
		if (t == null) return msg(0, "行程不存在");
		List<Object> days = new ArrayList<Object>();
		for (String[] d : b.seed.rows("day")) {
			if (d[1].equals(event(t))) days.add(Json.obj("dayId", d[0], "day", label(d), "endTime", close(d)));
		}
		Traveller p = traveller(q.user, t.travellerId);
		String[] d = day(event(t), t.dayId);
		int count = 0;
		for (Trip o : trips) {
			count += d != null && o.dayId.equals(d[0]) ? 1 : 0;
		}
		return Json.obj("status", 1, "info", Json.obj("dayId", t.dayId, "travellerId", t.travellerId,
				"time", t.time == 0 ? "" : String.valueOf(t.time), "name", p == null ? "" : p.name,
				"mobile", p == null ? "" : p.mobile, "count", String.valueOf(count),
				"seats", d == null ? "" : String.valueOf(Integer.parseInt(d[4]) - count),
				"status", String.valueOf(status(t)), "days", days));
	}

	/** ChooseTravelActivity: tid, dayId, travellerId; joins (or changes) the trip's day and traveller. */
	private Object travel(BackendServer.Req q) {
		Trip t = trip(q.user, q.p("tid"));
		if (t == null) return msg(0, "行程不存在");
		if (status(t) >= 2) return msg(0, "审核通过或已完成的无法更改");
		String[] d = day(event(t), q.p("dayId"));
		if (d == null) return msg(0, "请选择出行日期");
		if (now() > close(d)) return msg(0, "报名时间已结束");
		if (traveller(q.user, q.p("travellerId")) == null) return msg(0, "请选择旅客");
		for (Trip o : trips) {
			if (o != t && o.dayId.equals(d[0]) && o.travellerId.equals(q.p("travellerId"))) return msg(0, "该出行人已报名该团期");
		}
		t.dayId = d[0];
		t.travellerId = q.p("travellerId");
		t.time = now();
		return msg(1, "选择成功");
	}

	/** PayListActivity: tid; leaves the trip's day while sign-up is open. */
	private Object cancelTravel(BackendServer.Req q) {
		Trip t = trip(q.user, q.p("tid"));
		if (t == null || t.dayId.isEmpty()) return msg(0, "尚未参团");
		if (status(t) >= 2) return msg(0, "审核通过或已完成的无法取消参团");
		t.dayId = "";
		t.travellerId = "";
		t.time = 0;
		return msg(1, "已取消参团");
	}

	/** 0 nothing chosen, 1 waiting, 2 sign-up closed, 3 the day is over. */
	private int status(Trip t) {
		String[] d = day(event(t), t.dayId);
		if (d == null) return 0;
		return now() >= start + (Integer.parseInt(d[2]) + 1) * DAY ? 3 : now() > close(d) ? 2 : 1;
	}

	private String event(Trip t) {
		for (Order r : orders) {
			if (r.oid.equals(t.oid)) return r.eid;
		}
		return "";
	}

	private Trip trip(Store.User u, String tid) {
		for (Trip t : trips) {
			if (t.tid.equals(tid) && order(u, t.oid) != null) return t;
		}
		return null;
	}

	/** Seed day: dayId, eid, days from the server's start, sign-up closing that many days before, seats. */
	private String[] day(String eid, String dayId) {
		String[] d = b.seed.row("day", dayId);
		return d != null && d[1].equals(eid) ? d : null;
	}

	private String label(String[] d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date((start + Integer.parseInt(d[2]) * DAY) * 1000));
	}

	private long close(String[] d) {
		return start + (Integer.parseInt(d[2]) - Integer.parseInt(d[3])) * DAY;
	}

	// ---- travellers ----

	/** TravelerInfoActivity: the user's travellers. */
	private Object travellers(BackendServer.Req q) {
		List<Object> list = new ArrayList<Object>();
		for (Traveller p : travellers) {
			if (p.uid.equals(q.user.uid)) {
				list.add(Json.obj("card", p.card, "name", p.name, "mobile", p.mobile, "travellerId", p.travellerId,
						"cardFront", p.cardFront));
			}
		}
		return Json.obj("status", "1", "info", Json.obj("list", list));
	}

	/** MoreTravelActivity: name, mobile, card; the new traveller and a signature to upload the ID photo with. */
	private Object addTraveller(BackendServer.Req q) throws Exception {
		if (q.p("name").isEmpty() || q.p("mobile").isEmpty() || q.p("card").isEmpty()) return msg("0", "请填写完整的出行人信息");
		Traveller p = new Traveller();
		p.travellerId = b.store.newId();
		p.uid = q.user.uid;
		p.name = q.p("name");
		p.mobile = q.p("mobile");
		p.card = q.p("card");
		travellers.add(p);
		return Json.obj("status", "1", "info", Json.obj("travellerId", p.travellerId, "sign", sign(p)));
	}

	/** MoreTravelActivity: travellerId; a signature to upload a new ID photo with. */
	private Object preModTraveller(BackendServer.Req q) throws Exception {
		Traveller p = traveller(q.user, q.p("travellerId"));
		if (p == null) return msg("0", "出行人不存在");
		return Json.obj("status", "1", "info", Json.obj("sign", sign(p)));
	}

	/** MoreTravelActivity: travellerId, name, mobile, card and, after an upload, cardFront. */
	private Object modTraveller(BackendServer.Req q) {
		Traveller p = traveller(q.user, q.p("travellerId"));
		if (p == null) return msg("0", "出行人不存在");
		if (q.p("name").isEmpty() || q.p("mobile").isEmpty() || q.p("card").isEmpty()) return msg("0", "请填写完整的出行人信息");
		p.name = q.p("name");
		p.mobile = q.p("mobile");
		p.card = q.p("card");
		if (!q.p("cardFront").isEmpty()) p.cardFront = q.p("cardFront");
		return msg("1", "修改成功");
	}

	/** TravelerInfoActivity: travellerId; refused while the traveller is on a trip. */
	private Object rmTraveller(BackendServer.Req q) {
		Traveller p = traveller(q.user, q.p("travellerId"));
		if (p == null) return msg("0", "出行人不存在");
		for (Trip t : trips) {
			if (t.travellerId.equals(p.travellerId)) return msg("0", "该出行人已参团，无法删除");
		}
		travellers.remove(p);
		return msg("1", "删除成功");
	}

	private Traveller traveller(Store.User u, String id) {
		for (Traveller p : travellers) {
			if (p.travellerId.equals(id) && p.uid.equals(u.uid)) return p;
		}
		return null;
	}

	private String sign(Traveller p) throws Exception {
		return md5(p.uid + "/" + p.travellerId + "/" + now());
	}

	private static String md5(String s) throws Exception {
		byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, h));
	}
}
