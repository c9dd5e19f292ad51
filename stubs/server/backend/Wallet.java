// Part of the stand-in for the app's backend server: points, shells, gold, bank cards and withdrawals.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

public final class Wallet {

	/** One record: points (type, typeDesc, title, locked), shells (from, expire), gold, or a withdrawal. */
	static final class Entry {
		String type = "", typeDesc = "", title = "";
		Store.User from;
		long time = System.currentTimeMillis() / 1000, expire;
		int amount, fee, fund, score;
		boolean locked;

		int cash() {
			return amount - fee - fund - score;
		}
	}

	/** One user's wallet; every list is oldest first. */
	static final class Purse {
		final List<Entry> scores = new ArrayList<Entry>(), couches = new ArrayList<Entry>(), golds = new ArrayList<Entry>();
		final List<Entry> couchCash = new ArrayList<Entry>(), goldCash = new ArrayList<Entry>();
		boolean vip;
		int couchExchanged, goldExchanged; // turned into silver shells
		String[] card; // bank id, bank name, card number, holder of the last withdrawal

		int score(boolean locked) {
			int n = 0;
			for (Entry e : scores) n += e.locked == locked ? e.amount : 0;
			return n;
		}

		/** Shells still valid (a member's never lapse) less those withdrawn. */
		int couch() {
			int n = 0;
			for (Entry e : couches) n += valid(e) ? e.amount : 0;
			return n - sum(couchCash) - couchExchanged;
		}

		int gold() {
			return sum(golds) - sum(goldCash) - goldExchanged;
		}

		int fund() {
			int n = 0;
			for (Entry e : couchCash) n += e.fund;
			return n;
		}

		/** For a non-member, when the first of the valid shells lapses (epoch seconds); else 0. */
		long expireTime() {
			long t = 0;
			for (Entry e : couches) {
				if (!vip && valid(e) && (t == 0 || e.expire < t)) t = e.expire;
			}
			return t;
		}

		boolean valid(Entry e) {
			return vip || e.expire > System.currentTimeMillis() / 1000;
		}

		private static int sum(List<Entry> l) {
			int n = 0;
			for (Entry e : l) n += e.amount;
			return n;
		}
	}

	private static final Map<BackendServer, Map<String, Purse>> PURSES = new WeakHashMap<BackendServer, Map<String, Purse>>();

	static synchronized Purse purse(BackendServer b, Store.User u) {
		Map<String, Purse> m = PURSES.get(b);
		if (m == null) PURSES.put(b, m = new HashMap<String, Purse>());
		Purse p = m.get(u.uid);
		if (p == null) m.put(u.uid, p = new Purse());
		return p;
	}

	/** USER_INFO's wallet fields: score, scoreLock, couch, fund (strings), vip (int), expireTime (long), level. */
	static void info(BackendServer b, Store.User u, Map<String, Object> info) {
		Purse p = purse(b, u);
		info.put("score", String.valueOf(p.score(false)));
		info.put("scoreLock", String.valueOf(p.score(true)));
		info.put("couch", String.valueOf(p.couch()));
		info.put("fund", String.valueOf(p.fund()));
		info.put("vip", p.vip ? 1 : 0);
		info.put("expireTime", p.expireTime());
		// 成长等级: one level a task done (profile photo, a share posted, an event's points), four at most
		int level = 1 + (u.avatar.isEmpty() ? 0 : 1);
		for (Store.Share s : b.store.shares) {
			if (s.uid.equals(u.uid)) {
				level++;
				break;
			}
		}
		for (Entry e : p.scores) {
			if (e.type.equals("1")) {
				level++;
				break;
			}
		}
		info.put("level", String.valueOf(Math.min(4, level)));
	}

	/**
	 * Test-only hook: gives the user with this phone points for event eid ("score" usable, "scoreLock" locked),
	 * shells from the user with phone from ("couch"), gold ("gold") or membership ("vip").
	 */
	public static void give(BackendServer b, String phone, String what, int amount, String from) {
		Purse p = purse(b, Account.user(b.store, phone));
		Entry e = new Entry();
		e.amount = amount;
		if (what.startsWith("score")) {
			e.type = "1";
			e.typeDesc = "参加活动";
			e.title = b.seed.row("event", from)[1];
			e.locked = what.equals("scoreLock");
			p.scores.add(e);
		} else if (what.equals("couch")) {
			e.from = Account.user(b.store, from);
			e.expire = e.time + Long.parseLong(b.seed.rows("shelldays").get(0)[0]) * 86400;
			p.couches.add(e);
		} else if (what.equals("gold")) {
			p.golds.add(e);
		} else {
			p.vip = true;
		}
	}

	static void routes(final BackendServer b) {
		b.store.userInfo.add((u, info) -> info(b, u, info));
		b.on("/User/User/score", q -> list(b, q, "list", p -> p.scores, e -> Json.obj("type", e.type, "typeDesc", e.typeDesc,
				"eventTitle", e.title, "time", String.valueOf(e.time), "scoreLock", String.valueOf(e.amount))));
		b.on("/User/User/couch", q -> list(b, q, "list", p -> p.couches, e -> Json.obj("uid", e.from.uid, "name", e.from.name,
				"phone", e.from.phone, "time", e.time, "amount", String.valueOf(e.amount))));
		b.on("/User/User/lockCouch", q -> list(b, q, "lockCouches", p -> p.couches, e -> Json.obj("time", String.valueOf(e.time),
				"fromPhone", e.from.phone, "expireTime", String.valueOf(e.expire))));
		b.on("/User/User/goldGetRecord", q -> q.user == null ? BackendServer.loggedOut() : list(b, q, "list", p -> p.golds,
				e -> Json.obj("time", e.time, "gold", String.valueOf(e.amount)), "gold", String.valueOf(purse(b, q.user).gold())));
		b.on("/User/User/cashrecord", q -> list(b, q, "records", p -> p.couchCash, e -> Json.obj("time", String.valueOf(e.time),
				"fee", String.valueOf(e.fee), "cash", String.valueOf(e.cash()), "fund", String.valueOf(e.fund), "score", String.valueOf(e.score))));
		b.on("/User/User/goldrecord", q -> list(b, q, "records", p -> p.goldCash, e -> Json.obj("time", String.valueOf(e.time),
				"fee", String.valueOf(e.fee), "cash", String.valueOf(e.cash()))));
		b.on("/User/User/cash", q -> balance(b, q, "couch"));
		b.on("/User/User/gold", q -> balance(b, q, "gold"));
		b.on("/User/User/doCash", q -> withdraw(b, q, "couch", q.num("cash", 0)));
		b.on("/User/User/dogold", q -> withdraw(b, q, "gold", q.num("gold", 0)));
	}

	/** One page (page from 1, perpage) of a user's records, newest first: {info: {name: [..], more..}}. */
	private static Object list(BackendServer b, BackendServer.Req q, String name, Function<Purse, List<Entry>> of,
			Function<Entry, Object> row, Object... more) {
		if (q.user == null) return BackendServer.loggedOut();
		List<Entry> l = of.apply(purse(b, q.user));
		int per = Math.max(1, q.num("perpage", 10));
		List<Object> out = new ArrayList<Object>();
		for (int i = l.size() - 1 - (Math.max(1, q.num("page", 1)) - 1) * per; i >= 0 && out.size() < per; i--) {
			out.add(row.apply(l.get(i)));
		}
		Map<String, Object> info = Json.obj(more);
		info.put(name, out);
		return Json.obj("status", "1", "info", info);
	}

	/** The banks of the seed data, as [[id, name]]. */
	static List<Object> banks(BackendServer b) {
		List<Object> banks = new ArrayList<Object>();
		for (String[] r : b.seed.rows("bank")) {
			List<Object> bank = new ArrayList<Object>();
			bank.add(Integer.valueOf(r[0]));
			bank.add(r[1]);
			banks.add(bank);
		}
		return banks;
	}

	/** GETMONEY_RE / GETMONEY_GOLD: the balance, the banks [[id, name]] and the card last withdrawn to. */
	private static Object balance(BackendServer b, BackendServer.Req q, String kind) {
		if (q.user == null) return BackendServer.loggedOut();
		Purse p = purse(b, q.user);
		return Json.obj("status", "1", "info", Json.obj(kind, String.valueOf(kind.equals("couch") ? p.couch() : p.gold()),
				"banks", banks(b), "card", p.card == null ? "" : p.card[2]));
	}

	/**
	 * GETMONEY_SURE / GETMONEY_GOLD_SURE with newBank, bankName, newCard, name, or with the saved card as card;
	 * fee, fund and score by the cashrule seed.
	 */
	private static Object withdraw(BackendServer b, BackendServer.Req q, String kind, int n) {
		if (q.user == null) return BackendServer.loggedOut();
		Purse p = purse(b, q.user);
		boolean shells = kind.equals("couch");
		boolean saved = p.card != null && p.card[2].equals(q.p("card"));
		String[] bank = b.seed.row("bank", q.p("newBank"));
		String err = shells && !p.vip ? "您还不是会员，贝壳暂时不能兑换现金"
				: n < 300 || n % 100 != 0 ? "请输入大于300的金额，只能是100的倍数"
				: n > (shells ? p.couch() : p.gold()) ? "余额不足"
				: !saved && (bank == null || q.p("bankName").isEmpty() || q.p("newCard").isEmpty() || q.p("name").isEmpty()) ? "输入不能为空" : null;
		if (err != null) return Json.obj("status", "0", "info", err);
		String[] rule = b.seed.row("cashrule", kind);
		Entry e = new Entry();
		e.amount = n;
		e.fee = n * Integer.parseInt(rule[1]) / 100;
		e.fund = n * Integer.parseInt(rule[2]) / 100;
		e.score = n * Integer.parseInt(rule[3]) / 100;
		(shells ? p.couchCash : p.goldCash).add(e);
		if (e.score > 0) {
			Entry s = new Entry();
			s.type = "2";
			s.typeDesc = "贝壳提现";
			s.amount = e.score;
			p.scores.add(s);
		}
		if (!saved) p.card = new String[] {bank[0], q.p("bankName"), q.p("newCard"), q.p("name")};
		return Json.obj("status", "1", "info", "提现申请已提交");
	}
}
