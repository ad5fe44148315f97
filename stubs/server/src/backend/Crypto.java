// Stand-in for the app's backend (stubs/server): the server side of the app's password and phone
// protocol encoding (util.CryptoUtil): a 62-letter substitution plus a half swap around the text
// hidden in 60 random digits.
package backend;

import java.security.SecureRandom;

/**
 * Both convert and halfSwap undo themselves when applied twice, so decode reverses encode by
 * running them in the opposite order. plainPassword strips the cell prefix or one encoding layer
 * per round, for at most six rounds, and stops when neither applies.
 */
final class Crypto {

	static final String Z = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RND = new SecureRandom();

	private Crypto() {
	}

	private static String halfSwap(String s) {
		char[] a = s.toCharArray();
		int half = a.length / 2;
		int second = half + a.length % 2;
		for (int i = 0; i < half; i++) {
			char c = a[i];
			a[i] = a[second + i];
			a[second + i] = c;
		}
		return new String(a);
	}

	private static String convert(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			int n = 62 - Z.indexOf(s.charAt(i)) - (i % 62) - 1;
			sb.append(Z.charAt(((n % 62) + 62) % 62));
		}
		return sb.toString();
	}

	/** Encodes a phone number the way the app's getPlainText decodes it (64 letters). */
	static String encode(String plain) {
		String p = plain.replaceAll("[^a-zA-Z\\d]", "");
		if (p.length() > 60) {
			return plain;
		}
		int start = p.length() < 60 ? RND.nextInt(60 - p.length()) : 0;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			digits.append(RND.nextInt(10));
		}
		String body = digits.substring(0, start) + p + digits.substring(start + p.length());
		return convert(halfSwap(String.format("%02d%02d", start, p.length()) + body));
	}

	/** The hidden text of one 64-letter encoded value, or null when the value is not one. */
	static String decode(String enc) {
		if (enc == null || enc.length() != 64 || !enc.matches("[0-9A-Za-z]{64}")) {
			return null;
		}
		String p = halfSwap(convert(enc));
		if (!p.substring(0, 4).matches("\\d{4}")) {
			return null;
		}
		int start = Integer.parseInt(p.substring(0, 2));
		int n = Integer.parseInt(p.substring(2, 4));
		if (4 + start + n > 64) {
			return null;
		}
		return p.substring(4 + start, 4 + start + n);
	}

	/**
	 * The plain password from any form the app sends: encode(pwd) (login, set_passwd),
	 * encode(cell+"A"+pwd) (sign-up, reset), or cell+"A"+encode(...) when the inner value was
	 * already longer than 60 letters and so went out unencoded.
	 */
	static String plainPassword(String sent, String cell) {
		String v = sent == null ? "" : sent;
		String prefix = (cell == null ? "" : cell.replaceAll("[^a-zA-Z\\d]", "")) + "A";
		for (int round = 0; round < 6; round++) {
			if (prefix.length() > 1 && v.startsWith(prefix)) {
				v = v.substring(prefix.length());
				continue;
			}
			String d = decode(v);
			if (d == null) {
				break;
			}
			v = d;
		}
		return v;
	}
}
