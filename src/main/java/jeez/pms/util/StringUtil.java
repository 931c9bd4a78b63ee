package jeez.pms.util;

public class StringUtil {

	/**
	 * The text without any of the characters listed in specialChars, e.g.
	 * filterSpecialCharacters("a+b<c", "+*;&\"<>") gives "abc". Null text gives "".
	 */
	public static String filterSpecialCharacters(String str, String specialChars) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (specialChars == null || specialChars.indexOf(c) < 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
