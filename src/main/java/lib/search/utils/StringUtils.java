package lib.search.utils;

public class StringUtils {
	/** The parts joined, each as its String.valueOf. */
	public static String getString(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
