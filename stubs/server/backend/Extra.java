// Part of the stand-in for the app's backend server: the endpoints of ApiUrls.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Extra {

	static void routes(BackendServer b) {
		social(b);
		money(b);
	}

	// ---- a share's page, personal space, fans and follows, writing a share, places ----

	static void social(BackendServer b) {
		final Store s = b.store;

		// MyShareActivity: the share with one page of its comments, newest first.
		b.on("/Api/Share/comments", q -> {
			Store.Share sh = Feed.find(s, q.p("shareId"));
			if (sh == null) return fail("分享不存在");
			List<Object> rows = new ArrayList<Object>();
			for (Store.Comment c : page(reversed(sh.comments), q)) {
				Store.User u = s.users.get(c.uid);
				rows.add(Json.obj("cid", c.cid, "uid", c.uid, "name", u.name, "avatar", q.url(u.avatar),
						"content", c.content, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.time * 1000))));
			}
			Map<String, Object> info = share(s, sh, q);
			info.put("comments", rows);
			return Json.obj("status", "1", "info", info);
		});
		// MyShareActivity's avatars and PraiseListActivity: who praised, in praise order.
		BackendServer.Handler praisers = q -> {
			Store.Share sh = Feed.find(s, q.p("shareId"));
			if (sh == null) return fail("分享不存在");
			return Json.obj("status", "1", "info", users(s, page(sh.praisers, q), q));
		};
		b.on("/Api/Share/praisers", praisers);
		b.on("/Api/Share/praiseList", praisers);
		// the same praise as the feed's, with the share id in the path
		b.on("/Api/Share/praise/*", q -> {
			q.params.put("shareId", q.rest);
			return b.forward("/Share/Index/praise", q);
		});
		b.on("/Api/Share/unpraise/*", q -> {
			q.params.put("shareId", q.rest);
			return b.forward("/Share/Index/depraise", q);
		});
		b.on("/Api/Share/comment", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			Store.Share sh = Feed.find(s, q.p("shareId"));
			if (sh == null) return fail("分享不存在");
			if (q.p("content").trim().isEmpty()) return fail("请输入评论内容");
			Store.Comment c = new Store.Comment();
			c.cid = s.newId();
			c.uid = q.user.uid;
			c.content = q.p("content");
			c.time = System.currentTimeMillis() / 1000;
			sh.comments.add(c);
			return Json.obj("status", "1", "info", "评论成功");
		});
		b.on("/Api/Share/delete", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			Store.Share sh = Feed.find(s, q.p("shareId"));
			if (sh == null || !sh.uid.equals(q.user.uid)) return fail("只能删除自己的分享");
			s.shares.remove(sh);
			return Json.obj("status", "1", "info", "删除成功");
		});
		// WriteShareActivity: the photos of a share begun with HOME_CONTENT, as SAVE_SHARE takes them
		b.on("/Api/Share/submit", q -> b.forward("/Share/Index/sharePhoto", q));
		// PersonalSpaceActivity: a user and one page of their shares, newest first.
		b.on("/Api/Share/user", q -> {
			Store.User u = s.users.get(q.p("userId"));
			if (u == null) return fail("用户不存在");
			List<Store.Share> own = new ArrayList<Store.Share>();
			for (Store.Share sh : reversed(s.shares)) {
				if (sh.uid.equals(u.uid)) own.add(sh);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Store.Share sh : page(own, q)) {
				rows.add(share(s, sh, q));
			}
			return Json.obj("status", "1", "info", Json.obj("uid", u.uid, "name", u.name, "avatar", q.url(u.avatar),
					"isFollow", s.follows(q.user, u.uid) ? "1" : "0", "shares", rows));
		});
		BackendServer.Handler follow = q -> follow(s, q, true);
		BackendServer.Handler unfollow = q -> follow(s, q, false);
		b.on("/Api/Follow/add", follow);
		b.on("/Api/Follow/follow", follow);
		b.on("/Api/Follow/cancel", unfollow);
		b.on("/Api/Follow/unfollow", unfollow);
		b.on("/Api/Follow/fans", q -> {
			List<String> fans = new ArrayList<String>();
			for (Map.Entry<String, Set<String>> e : s.follows.entrySet()) {
				if (e.getValue().contains(q.p("userId"))) fans.add(e.getKey());
			}
			Collections.sort(fans);
			return Json.obj("status", "1", "info", users(s, page(fans, q), q));
		});
		b.on("/Api/Follow/follows", q -> {
			Set<String> f = s.follows.get(q.p("userId"));
			List<String> ids = new ArrayList<String>(f == null ? Collections.<String>emptySet() : f);
			Collections.sort(ids);
			return Json.obj("status", "1", "info", users(s, page(ids, q), q));
		});
		// the trips screens: the orders and trips of HttpURLs under their ApiUrls names
		b.on("/Api/Travel/mine", q -> b.forward("/User/User/orders", q));
		b.on("/Api/Order/list", q -> b.forward("/Travel/Index/orderInfo", q));
		b.on("/Api/Order/detail", q -> b.forward("/Travel/Index/travelInfo", q));
		b.on("/Api/Travel/list", q -> {
			q.params.put("tid", q.p("travelId"));
			return b.forward("/Travel/Index/travelInfo", q);
		});
		// LocationChoice: the user's place, as UserInfoActivity sets it
		b.on("/Api/User/location", q -> {
			if (q.p("province").isEmpty() || q.p("city").isEmpty() || q.p("area").isEmpty()) return fail("请选择完整的地区");
			q.params.put("addr", q.p("province") + q.p("city") + q.p("area"));
			return b.forward("/User/User/setInfo", q);
		});
	}

	private static Object follow(Store s, BackendServer.Req q, boolean on) {
		if (q.user == null) return BackendServer.loggedOut();
		String id = q.p("focusId");
		if (!s.users.containsKey(id) || id.equals(q.user.uid)) return fail("不能关注该用户");
		if (!s.follows.containsKey(q.user.uid)) s.follows.put(q.user.uid, new HashSet<String>());
		Set<String> f = s.follows.get(q.user.uid);
		if (on ? !f.add(id) : !f.remove(id)) return fail(on ? "已关注" : "还没有关注");
		return Json.obj("status", "1", "info", on ? "关注成功" : "已取消关注");
	}

	private static Map<String, Object> share(Store s, Store.Share sh, BackendServer.Req q) {
		Store.User u = s.users.get(sh.uid);
		return Json.obj("sid", sh.sid, "uid", u.uid, "name", u.name, "avatar", q.url(u.avatar), "content", sh.content,
				"pos", sh.pos, "time", sh.time, "praise", String.valueOf(sh.praisers.size()),
				"commentCount", String.valueOf(sh.comments.size()),
				"isPraise", q.user != null && sh.praisers.contains(q.user.uid) ? "1" : "0", "photos", sh.photos);
	}

	private static List<Object> users(Store s, List<String> ids, BackendServer.Req q) {
		List<Object> rows = new ArrayList<Object>();
		for (String id : ids) {
			Store.User u = s.users.get(id);
			rows.add(Json.obj("uid", u.uid, "name", u.name, "avatar", q.url(u.avatar), "isFollow", s.follows(q.user, id) ? "1" : "0"));
		}
		return rows;
	}

	private static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<T>(l);
		Collections.reverse(r);
		return r;
	}

	/** One page (from 1) of perpage rows. */
	private static <T> List<T> page(List<T> l, BackendServer.Req q) {
		int per = Math.max(1, q.num("perpage", 10));
		int from = Math.max(0, q.num("page", 1) - 1) * per;
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + per));
	}

	private static Object fail(String info) {
		return Json.obj("status", "0", "info", info);
	}

	// ---- bank card, records, exchange, coupons, feedback, codes ----

	static void money(BackendServer b) {
		final Store s = b.store;
		final Map<String, Map<String, Object>> cards = new HashMap<String, Map<String, Object>>(); // uid -> card
		final Map<String, Integer> silver = new HashMap<String, Integer>(); // uid -> silver shells
		final Map<String, Map<Integer, Long>> goldUsed = new HashMap<String, Map<Integer, Long>>(); // uid -> gold entry -> when exchanged
		final List<String[]> feedback = new ArrayList<String[]>(); // uid, content, contact, time

		// AddBankActivity: the banks [[code, name]], an upload sign, the card submitted (an edit sends the
		// card's id and keeps it; without it the card is a new one).
		b.on("/Api/Bank/banks", q -> Json.obj("status", "1", "info", Wallet.banks(b)));
		b.on("/Api/Bank/sign", q -> q.user == null ? BackendServer.loggedOut()
				: Json.obj("status", "1", "info", Json.obj("sign", Integer.toHexString((q.user.uid + System.nanoTime()).hashCode()))));
		b.on("/Api/Bank/submit", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			String[] bank = b.seed.row("bank", q.p("bank"));
			for (String k : new String[] {"name", "area", "branch", "card", "cardFront"}) {
				if (q.p(k).isEmpty()) return fail("输入不能为空");
			}
			if (bank == null) return fail("请选择银行");
			if (!luhn(q.p("card"))) return fail("请输入正确的银行卡号");
			Map<String, Object> old = cards.get(q.user.uid);
			cards.put(q.user.uid, Json.obj("id", old != null && old.get("id").equals(q.p("id")) ? old.get("id") : s.newId(), "bank", bank[1], "branch", q.p("branch"),
					"area", q.p("area"), "name", q.p("name"), "card", q.p("card"), "cardFront", q.p("cardFront"), "status", "0", "remark", ""));
			return Json.obj("status", "1", "info", "银行卡已提交，请等待审核");
		});
		// MyBankCardActivity: the saved card, or "" when none.
		b.on("/Api/Bank/cards", q -> q.user == null ? BackendServer.loggedOut()
				: Json.obj("status", "1", "info", cards.containsKey(q.user.uid) ? cards.get(q.user.uid) : ""));

		// KitingShellActivity: shell withdrawals, newest first; nothing here pays them out, so all wait ("0").
		b.on("/Api/Shell/kiting", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			List<Wallet.Entry> l = Wallet.purse(b, q.user).couchCash;
			List<Object> rows = new ArrayList<Object>();
			for (int i = l.size() - 1; i >= 0; i--) {
				Wallet.Entry e = l.get(i);
				rows.add(Json.obj("id", String.valueOf(i), "couch", String.valueOf(e.amount), "cash", String.valueOf(e.cash()),
						"time", time(e.time), "status", "0"));
			}
			return Json.obj("status", "1", "info", page(rows, q));
		});
		// ShellComeActivity: shells received, newest first.
		b.on("/Api/Shell/income", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			List<Object> rows = new ArrayList<Object>();
			for (Wallet.Entry e : reversed(Wallet.purse(b, q.user).couches)) {
				rows.add(Json.obj("name", e.from.name, "couch", String.valueOf(e.amount), "time", time(e.time)));
			}
			return Json.obj("status", "1", "info", page(rows, q));
		});
		// SumGetFragment / SumZhuanHuanFragment: the gold entries (status "1" once exchanged) and the silver count.
		b.on("/Api/Gold/list", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			List<Wallet.Entry> l = Wallet.purse(b, q.user).golds;
			Map<Integer, Long> used = goldUsed.getOrDefault(q.user.uid, new HashMap<Integer, Long>());
			List<Object> rows = new ArrayList<Object>();
			for (int i = l.size() - 1; i >= 0; i--) {
				rows.add(Json.obj("gid", String.valueOf(i), "showId", "YB" + (100000 + i), "gold", String.valueOf(l.get(i).amount),
						"time", time(l.get(i).time), "status", used.containsKey(i) ? "1" : "0"));
			}
			return Json.obj("status", "1", "info", page(rows, q), "silver", String.valueOf(silver.getOrDefault(q.user.uid, 0)));
		});
		// GetSumDescActivity: what happened to one gold entry.
		b.on("/Api/Gold/desc", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			List<Wallet.Entry> l = Wallet.purse(b, q.user).golds;
			int i = q.num("goldId", -1);
			if (i < 0 || i >= l.size()) return fail("元宝不存在");
			List<Object> rows = new ArrayList<Object>();
			Long at = goldUsed.getOrDefault(q.user.uid, new HashMap<Integer, Long>()).get(i);
			if (at != null) rows.add(Json.obj("title", "兑换银贝壳", "gold", "-" + l.get(i).amount, "time", time(at)));
			rows.add(Json.obj("title", "获得元宝", "gold", "+" + l.get(i).amount, "time", time(l.get(i).time)));
			return Json.obj("status", "1", "info", page(rows, q));
		});
		// SumZhuanHuanActivity: one gold entry, whole, into silver shells.
		b.on("/Api/Gold/exchange", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			List<Wallet.Entry> l = Wallet.purse(b, q.user).golds;
			int i = q.num("goldId", -1);
			if (i < 0 || i >= l.size() || l.get(i).amount != q.num("gold", -1)) return fail("元宝不存在");
			if (!goldUsed.containsKey(q.user.uid)) goldUsed.put(q.user.uid, new HashMap<Integer, Long>());
			if (goldUsed.get(q.user.uid).putIfAbsent(i, System.currentTimeMillis() / 1000) != null) return fail("该元宝已兑换");
			silver.merge(q.user.uid, l.get(i).amount, Integer::sum);
			Wallet.purse(b, q.user).goldExchanged += l.get(i).amount;
			return Json.obj("status", "1", "info", "兑换成功", "silver", String.valueOf(silver.get(q.user.uid)));
		});
		// ShellZhuanHuanFragment: shells into silver shells.
		b.on("/Api/Shell/exchange", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			int n = q.num("couch", 0);
			int left = Wallet.purse(b, q.user).couch();
			if (n <= 0) return fail("请输入正确的贝壳数量");
			if (n > left) return fail("贝壳余额不足");
			Wallet.purse(b, q.user).couchExchanged += n;
			silver.merge(q.user.uid, n, Integer::sum);
			return Json.obj("status", "1", "info", "兑换成功", "couch", String.valueOf(left - n), "silver", String.valueOf(silver.get(q.user.uid)));
		});

		// The Me tab's coupon count: every user holds the red packets below.
		b.store.userInfo.add((u, info) -> info.put("couponNum", b.seed.rows("hongbao").size()));
		// HongBaoFragment: the red packets (seed), perPage a page; with status "1" those usable for event eventId.
		b.on("/Api/Coupon/hongbao", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			if (q.p("status").equals("1") && b.seed.row("event", q.p("eventId")) == null) return fail("活动不存在");
			List<Object> rows = new ArrayList<Object>();
			for (String[] r : b.seed.rows("hongbao")) {
				rows.add(Json.obj("id", r[0], "title", r[1], "money", r[2], "expire", r[3]));
			}
			int per = Math.max(1, q.num("perPage", 10));
			int from = Math.max(0, q.num("page", 1) - 1) * per;
			return Json.obj("status", "1", "info", from >= rows.size() ? new ArrayList<Object>() : rows.subList(from, Math.min(rows.size(), from + per)));
		});
		// YouHuiFragment: the coupon page.
		b.on("/Api/Coupon/page", q -> {
			if (q.user == null) return BackendServer.Reply.html("优惠券", "<p>请先登录</p>");
			StringBuilder sb = new StringBuilder("<ul>");
			for (String[] r : b.seed.rows("hongbao")) {
				sb.append("<li>").append(BackendServer.esc(r[1])).append(" ¥").append(r[2]).append("（有效期至 ").append(r[3]).append("）</li>");
			}
			return BackendServer.Reply.html("我的优惠券", sb.append("</ul>").toString());
		});
		// SumPoolFragment: the gold pool page.
		b.on("/Api/Gold/pool", q -> {
			if (q.user == null) return BackendServer.Reply.html("元宝池", "<p>请先登录</p>");
			int mine = 0;
			for (Wallet.Entry e : Wallet.purse(b, q.user).golds) mine += e.amount;
			return BackendServer.Reply.html("元宝池", "<p>您累计获得元宝：" + mine + "</p><p>已兑换银贝壳：" + silver.getOrDefault(q.user.uid, 0) + "</p>");
		});

		// FanKuiActivity
		b.on("/Api/User/feedback", q -> {
			if (q.p("content").trim().isEmpty()) return fail("请输入反馈内容");
			feedback.add(new String[] {q.user == null ? "" : q.user.uid, q.p("content"), q.p("contact"), time(System.currentTimeMillis() / 1000)});
			return Json.obj("status", "1", "info", "感谢您的反馈");
		});

		// InputNumberActivity: the inviter's code or phone, once.
		b.on("/User/User/code", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			if (!q.user.inviter.isEmpty()) return fail("您已填写过邀请码");
			for (Store.User u : s.users.values()) {
				if (u != q.user && (q.p("code").equalsIgnoreCase(u.code) || q.p("code").equals(u.phone))) {
					q.user.inviter = u.uid;
					return Json.obj("status", "1", "info", "邀请码已提交");
				}
			}
			return fail("邀请码不存在");
		});
	}

	private static boolean luhn(String card) {
		if (!card.matches("\\d{12,19}")) return false;
		int sum = 0;
		for (int i = card.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = (card.charAt(i) - '0') * (j % 2 == 1 ? 2 : 1);
			sum += k > 9 ? k - 9 : k;
		}
		return sum % 10 == 0;
	}

	private static String time(long epochSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(epochSeconds * 1000));
	}
}
