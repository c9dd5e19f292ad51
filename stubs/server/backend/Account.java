// Part of the stand-in for the app's backend server: accounts: register, codes, login, passwords, profile, sign-in.
package backend;

import java.util.Random;
import java.util.UUID;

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
	}

	static Object fail(String info) {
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
