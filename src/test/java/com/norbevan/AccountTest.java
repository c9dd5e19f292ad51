package com.norbevan;

import android.widget.EditText;

import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.RegisterActivity;
import com.norbevan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register, log in, passwords, profile, settings and the Me tabs. */
public class AccountTest extends AppTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void registerFromTheGuestTab() throws Exception {
		signIn("13900000001");
		SPUtils.delete(RuntimeEnvironment.getApplication());
		MainActivity main = main();
		main.mRadioGroup.check(main.mRadioGroup.getChildAt(4).getId());
		click(main, R.id.uer_fra_false_register);
		RegisterActivity reg = next(main, RegisterActivity.class);
		click(reg, R.id.register_over);
		assertEquals("手机号、验证码或者密码为空", toast());
		type(reg, R.id.register_phone, "13900000002");
		click(reg, R.id.register_verify);
		waitFor(() -> backend().codeFor("13900000002") != null);
		type(reg, R.id.register_password, "pass123");
		type(reg, R.id.register_numbers, "x" + backend().codeFor("13900000002"));
		click(reg, R.id.register_over);
		waitFor(() -> "验证码错误".equals(toast()));
		type(reg, R.id.register_numbers, backend().codeFor("13900000002"));
		type(reg, R.id.register_Invite, "13900000001");
		click(reg, R.id.register_over);
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
		assertEquals("pass123", post("/User/Login/login", "phone", "13900000002", "passwd", "pass123").getJSONObject("info").length() > 0 ? "pass123" : "");
	}
}
