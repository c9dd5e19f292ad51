// Part of the stand-in for the app's backend server: the seed data a user cannot create, read from the
// plain text file "data" beside this source (one record a line, fields split by tabs, the first field
// names the kind; blank lines and lines starting with # are skipped). Files it serves lie in "files/".
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Seed {

	/** Where the sources lie when the classpath does not hold them (run from the project folder). */
	private static final String DIR = "stubs/server/backend/";

	private final List<String[]> records = new ArrayList<String[]>();

	Seed() throws IOException {
		byte[] bytes = read("data");
		if (bytes == null) {
			throw new IOException("backend data file not found");
		}
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			records.add(line.split("\t", -1));
		}
	}

	/** All records of one kind, fields after the kind: rows("event"). */
	List<String[]> rows(String kind) {
		List<String[]> out = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				String[] f = new String[r.length - 1];
				System.arraycopy(r, 1, f, 0, f.length);
				out.add(f);
			}
		}
		return out;
	}

	/** The first record of a kind whose first field is key, or null. */
	String[] row(String kind, String key) {
		for (String[] r : rows(kind)) {
			if (r.length > 0 && r[0].equals(key)) return r;
		}
		return null;
	}

	/** A file beside this source, from the classpath or the project folder; null when absent. */
	static byte[] read(String name) throws IOException {
		InputStream in = Seed.class.getResourceAsStream(name);
		if (in == null) {
			File f = new File(DIR + name);
			if (!f.isFile()) return null;
			in = new FileInputStream(f);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
