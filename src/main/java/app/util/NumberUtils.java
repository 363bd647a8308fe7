/*
 * Converts, rounds and compares numbers through BigDecimal built from decimal text, so float and
 * double inputs are handled by their printed form rather than their binary value. The parse
 * helpers return a default on any failure, and the string arithmetic helpers treat null or
 * non-numeric text as zero through toDecimal.
 */
package app.util;

import java.math.BigDecimal;
import java.util.Random;

public class NumberUtils {
	public static boolean equalsFloat(float f1, float f2) {
		try {
			// NaN or infinity prints as text that BigDecimal rejects, so the catch returns false
			// even for equalsFloat(NaN, NaN).
			BigDecimal bd1 = new BigDecimal(String.valueOf(f1));
			BigDecimal bd2 = new BigDecimal(String.valueOf(f2));
			return bd1.equals(bd2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static float roundFloat(float value, int scale) {
		try {
			BigDecimal decimal = new BigDecimal(String.valueOf(value));
			// Ties round toward zero: 2.345f prints as "2.345" and becomes 2.34, while 2.346f
			// becomes 2.35.
			return decimal.setScale(scale,
					BigDecimal.ROUND_HALF_DOWN).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static String randomDigits(int length) {
		if (length <= 0) {
			return "";
		}
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each digit is drawn independently, so a result may start with zero, e.g. "0472".
			code.append(random.nextInt(10));
		}
		return code.toString();
	}

	public static int parseInt(String value) {
		return parseIntOrDefault(value, 0);
	}

	public static int parseIntOrDefault(String value, int def) {
		try {
			// null, blank or space-padded text throws here, so def is returned.
			return Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static long parseLong(String value) {
		return parseLongOrDefault(value, 0L);
	}

	public static long parseLongOrDefault(String value, long def) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static float parseFloat(String value) {
		return parseFloatOrDefault(value, 0f);
	}

	public static float parseFloatOrDefault(String value, float def) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	/**
	 * a + b of two decimal strings; text that is not a number counts as 0.
	 */
	public static BigDecimal add(String a, String b) {
		return toDecimal(a).add(toDecimal(b));
	}

	/**
	 * a * b of two decimal strings; text that is not a number counts as 0.
	 */
	public static BigDecimal multiply(String a, String b) {
		return toDecimal(a).multiply(toDecimal(b));
	}

	/**
	 * a / b; 0 when b is 0 or not a number.
	 */
	public static double divide(String a, String b) {
		return divide(toDecimal(a), b);
	}

	public static double divide(BigDecimal a, String b) {
		BigDecimal divisor = toDecimal(b);
		if (divisor.signum() == 0) {
			return 0d;
		}
		// The quotient keeps 10 decimals before conversion, e.g. divide("1", "3") gives
		// 0.3333333333.
		return a.divide(divisor, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * The number with scale decimals, rounded half up, e.g. format("12.5", 0) gives "13".
	 */
	public static String format(String value, int scale) {
		// Unparseable input formats as zero at the given scale, e.g. format("abc", 2) gives
		// "0.00". toPlainString avoids exponent notation.
		return toDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String format(double value, int scale) {
		return format(String.valueOf(value), scale);
	}

	private static BigDecimal toDecimal(String value) {
		if (value == null) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
