// Part of the stand-in for the app's backend server: publishing shares, praise, reports, invites.
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Feed {

	static void routes(BackendServer b) {
		final Store s = b.store;
		final Map<String, Store.Share> waiting = new HashMap<String, Store.Share>(); // sid -> share waiting for its photos

		// CentreFragment: a share without photos is shown at once; one with photos once sharePhoto brings them.
		b.on("/Share/Index/share", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			boolean img = "1".equals(q.p("hasImg"));
			if (!img && q.p("content").trim().isEmpty()) return fail("请输入分享内容");
			Store.Share sh = new Store.Share();
			sh.sid = s.newId();
			sh.uid = q.user.uid;
			sh.content = q.p("content");
			sh.pos = q.p("pos");
			if (img) {
				waiting.put(sh.sid, sh);
			} else {
				publish(s, sh);
			}
			String sign = UUID.randomUUID().toString().replace("-", "");
			return Json.obj("status", "1", "info", Json.obj("sid", sh.sid, "sign", sign));
		});

		// photos: "fileId,url;fileId,url;..." as the upload returned them.
		b.on("/Share/Index/sharePhoto", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			Store.Share sh = waiting.get(q.p("shareId"));
			if (sh == null || !sh.uid.equals(q.user.uid)) return fail("分享不存在");
			for (String p : q.p("photos").split(";")) {
				int i = p.indexOf(',');
				if (i > 0 && i < p.length() - 1) sh.photos.add(p.substring(i + 1));
			}
			if (sh.photos.isEmpty()) return fail("请先选择文件");
			waiting.remove(sh.sid);
			publish(s, sh);
			return Json.obj("status", "1", "info", "分享成功");
		});

		b.on("/Share/Index/praise", q -> praise(s, q, true));
		b.on("/Share/Index/depraise", q -> praise(s, q, false));

		// type 1-4: the four reasons of the report popup.
		b.on("/Share/Report/report", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			Store.Share sh = find(s, q.p("shareId"));
			if (sh == null) return fail("分享不存在");
			if (!q.p("type").matches("[1-4]")) return fail("请选择举报原因");
			sh.reports.add(q.user.uid + ":" + q.p("type"));
			return Json.obj("status", "1", "info", "举报成功");
		});

		// RecommendFm shares TUIJIAN + the user's id: the page a friend opens.
		b.on("/User/Invite/index/*", q -> {
			Store.User u = s.users.get(q.rest);
			if (u == null) return null;
			return BackendServer.Reply.html("邀请好友", "<p>" + BackendServer.esc(u.name) + " 邀请您一起出游</p><p>邀请码: "
					+ BackendServer.esc(u.code) + "</p><p>注册时填写邀请人手机号: " + BackendServer.esc(u.phone) + "</p>");
		});
	}

	private static void publish(Store s, Store.Share sh) {
		sh.time = System.currentTimeMillis() / 1000;
		s.shares.add(sh);
	}

	private static Object praise(Store s, BackendServer.Req q, boolean on) {
		if (q.user == null) return BackendServer.loggedOut();
		Store.Share sh = find(s, q.p("shareId"));
		if (sh == null) return fail("分享不存在");
		if (on == sh.praisers.contains(q.user.uid)) return fail(on ? "已赞过" : "还没有赞过");
		if (on) {
			sh.praisers.add(q.user.uid);
		} else {
			sh.praisers.remove(q.user.uid);
		}
		return Json.obj("status", "1", "info", String.valueOf(sh.praisers.size()));
	}

	static Store.Share find(Store s, String sid) {
		for (Store.Share sh : s.shares) {
			if (sh.sid.equals(sid)) return sh;
		}
		return null;
	}

	private static Object fail(String info) {
		return Json.obj("status", "0", "info", info);
	}
}
