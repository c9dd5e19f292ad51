// Part of the stand-in for the app's backend server: everything users create, kept in memory.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

final class Store {

	static final class User {
		String uid, phone, passwd, name, avatar = "", sex = "", birthday = "", city = "", code, inviter = "";
		long signDay; // epoch day of the last daily sign-in
		int signNum; // days signed in a row up to signDay
	}

	static final class Share {
		String sid, uid, content, pos;
		long time; // epoch seconds
		final List<String> photos = new ArrayList<String>();
		final List<String> praisers = new ArrayList<String>(); // uids, in praise order
		final List<Comment> comments = new ArrayList<Comment>();
		final List<String> reports = new ArrayList<String>(); // "uid:type", in report order
	}

	static final class Comment {
		String cid, uid, content;
		long time;
	}

	final Map<String, User> users = new HashMap<String, User>(); // by uid
	final Map<String, String> tokens = new HashMap<String, String>(); // token -> uid
	final Map<String, String> codes = new HashMap<String, String>(); // phone -> last code sent
	/** Other modules add their figures (points, shells, coupons...) to the USER_INFO answer here. */
	final List<BiConsumer<User, Map<String, Object>>> userInfo = new ArrayList<BiConsumer<User, Map<String, Object>>>();
	final List<Share> shares = new ArrayList<Share>(); // oldest first
	final Map<String, Set<String>> follows = new HashMap<String, Set<String>>(); // uid -> followed uids
	private int lastId;

	String newId() {
		return String.valueOf(++lastId);
	}

	/** The user a token belongs to, or null for a guest or an unknown token. */
	User byToken(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	boolean follows(User u, String uid) {
		return u != null && follows.containsKey(u.uid) && follows.get(u.uid).contains(uid);
	}
}
