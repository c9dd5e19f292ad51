// Part of the stand-in for the app's backend server: accounts: register, codes, login, passwords, profile, sign-in.
package backend;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;

final class Account {

	static void routes(BackendServer b) {
		final Store s = b.store;
		final Random random = new Random();

		// type 1: for registering, type 2: for a forgotten password. The code is printed, not texted.
		b.on("/User/Login/sendCode", q -> {
			boolean used = user(s, q.p("phone")) != null;
			if (!q.p("phone").matches("1\\d{10}")) return fail("请输入正确的手机号");
			if ("1".equals(q.p("type")) && used) return fail("该手机号已注册");
			if ("2".equals(q.p("type")) && !used) return fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			s.codes.put(q.p("phone"), code);
			System.out.println("backend: code for " + q.p("phone") + ": " + code);
			return Json.obj("status", "1", "info", "验证码已发送");
		});

		b.on("/User/Login/reg", q -> {
			String phone = q.p("phone");
			if (phone.isEmpty() || q.p("passwd").isEmpty() || q.p("code").isEmpty()) return fail("手机号、验证码或者密码为空");
			if (user(s, phone) != null) return fail("该手机号已注册");
			if (!q.p("code").equals(s.codes.get(phone))) return fail("验证码错误");
			Store.User inviter = user(s, q.p("pphone"));
			if (!q.p("pphone").isEmpty() && inviter == null) return fail("邀请人不存在");
			s.codes.remove(phone);
			Store.User u = new Store.User();
			u.uid = s.newId();
			u.phone = phone;
			u.passwd = q.p("passwd");
			u.name = phone;
			u.code = "N" + (100000 + Integer.parseInt(u.uid));
			u.inviter = inviter == null ? "" : inviter.uid;
			s.users.put(u.uid, u);
			return Json.obj("status", "1", "info", Json.obj("token", token(s, u)));
		});

		b.on("/User/Login/login", q -> {
			Store.User u = user(s, q.p("phone"));
			if (u == null || !u.passwd.equals(q.p("passwd"))) return fail("帐号或者密码错误");
			return Json.obj("status", "1", "info", Json.obj("name", u.name, "avatar", q.url(u.avatar),
					"setPasswd", "1", "userId", u.uid, "code", u.code, "token", token(s, u)));
		});

		// Forgotten password: the code sent with type 2 and a new password.
		b.on("/User/Login/retrieve", q -> {
			Store.User u = user(s, q.p("phone"));
			if (u == null) return fail("该手机号未注册");
			if (q.p("code").isEmpty() || !q.p("code").equals(s.codes.get(u.phone))) return fail("验证码错误");
			if (q.p("passwd").isEmpty()) return fail("请输入新密码");
			s.codes.remove(u.phone);
			u.passwd = q.p("passwd");
			return Json.obj("status", "1", "info", "修改成功");
		});

		b.on("/User/Login/setPasswd", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			if (!q.user.passwd.equals(q.p("oldpasswd"))) return fail("原密码错误");
			if (q.p("passwd").isEmpty()) return fail("请输入新密码");
			q.user.passwd = q.p("passwd");
			return Json.obj("status", "1", "info", "修改成功");
		});

		b.on("/User/User", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			return Json.obj("status", "1", "info", info(s, q));
		});

		b.on("/User/User/sign", q -> {
			Store.User u = q.user;
			if (u == null) return BackendServer.loggedOut();
			if (u.signDay == today()) return fail("今天已经签到过了");
			u.signNum = u.signDay == today() - 1 ? u.signNum + 1 : 1;
			u.signDay = today();
			return Json.obj("status", "1", "info", "签到成功");
		});

		// One or more of name, gender (1 man, 2 woman), birth (yyyy-MM-dd), addr.
		b.on("/User/User/setInfo", q -> {
			Store.User u = q.user;
			if (u == null) return BackendServer.loggedOut();
			if (q.params.containsKey("name") && q.p("name").trim().isEmpty()) return fail("请输入昵称");
			if (q.params.containsKey("gender") && !q.p("gender").matches("[12]")) return fail("性别有误");
			if (q.params.containsKey("birth") && !q.p("birth").matches("\\d{4}-\\d{2}-\\d{2}")) return fail("生日有误");
			if (q.params.containsKey("name")) u.name = q.p("name").trim();
			if (q.params.containsKey("gender")) u.sex = q.p("gender");
			if (q.params.containsKey("birth")) u.birthday = q.p("birth");
			if (q.params.containsKey("addr")) u.city = q.p("addr");
			return Json.obj("status", "1", "info", "修改成功");
		});

		// The signature for the cloud upload of an avatar; then saveAvatar keeps the uploaded file's URL.
		b.on("/User/User/setAvatar", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			return Json.obj("status", "1", "info", Json.obj("sign", UUID.randomUUID().toString()));
		});

		b.on("/User/User/saveAvatar", q -> {
			if (q.user == null) return BackendServer.loggedOut();
			if (q.p("url").isEmpty()) return fail("上传失败");
			q.user.avatar = q.p("url");
			return Json.obj("status", "1", "info", "修改成功");
		});

		// The web pages of UserWebActivity.
		b.on("/User/Login/service", q -> BackendServer.Reply.html("用户协议", "<p>" + BackendServer.esc(b.seed.row("text", "service")[1]) + "</p>"));

		b.on("/Coupon", q -> {
			if (q.user == null) return BackendServer.Reply.html("优惠券", "<p>请先登录</p>");
			return BackendServer.Reply.html("优惠券", "<p>" + BackendServer.esc(q.user.name) + " 的优惠券："
					+ info(s, q).get("couponNum") + " 张</p>");
		});

		b.on("/User/User/achieve", q -> {
			Store.User u = q.user;
			if (u == null) return BackendServer.Reply.html("我的成就", "<p>请先登录</p>");
			int shares = 0, invited = 0;
			for (Store.Share sh : s.shares) {
				if (sh.uid.equals(u.uid)) shares++;
			}
			for (Store.User o : s.users.values()) {
				if (o.inviter.equals(u.uid)) invited++;
			}
			return BackendServer.Reply.html("我的成就", "<p>" + BackendServer.esc(u.name) + "</p><p>连续签到 "
					+ info(s, q).get("signNum") + " 天</p><p>发布分享 " + shares + " 条</p><p>邀请好友 " + invited + " 人</p>");
		});
	}

	/** The USER_INFO fields of the asking user, with what other modules add. */
	private static Map<String, Object> info(Store s, BackendServer.Req q) {
		Store.User u = q.user;
		Map<String, Object> info = Json.obj("userId", u.uid, "name", u.name, "avatar", q.url(u.avatar),
				"phone", u.phone, "gender", u.sex, "birth", u.birthday, "addr", u.city,
				"signNum", u.signDay >= today() - 1 ? u.signNum : 0);
		for (BiConsumer<Store.User, Map<String, Object>> part : s.userInfo) {
			part.accept(u, info);
		}
		return info;
	}

	private static long today() {
		return LocalDate.now().toEpochDay();
	}

	private static Object fail(String info) {
		return Json.obj("status", "0", "info", info);
	}

	static Store.User user(Store s, String phone) {
		for (Store.User u : s.users.values()) {
			if (u.phone.equals(phone)) return u;
		}
		return null;
	}

	private static String token(Store s, Store.User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		s.tokens.put(t, u.uid);
		return t;
	}
}
