/*
 * Turns files, strings and byte arrays into MD5 digests written as lowercase hex, two characters
 * per byte. getFileMd5 picks a memory-mapped read or a chunked stream read depending on the
 * platform version. On missing input or any failure while hashing, each method returns an empty
 * string instead of throwing.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/**
	 * Indexed by a nibble value 0–15 to give its lowercase hex character.
	 */
	public static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String fileMd5(File file) {
		if (file == null) {
			return "";
		}
		String result;
		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			// Maps the whole file read-only and feeds it to the digest in one update. A missing or
			// unreadable file throws from the stream constructor, so the result is an empty
			// string.
			MappedByteBuffer byteBuffer = fis.getChannel().map(
					FileChannel.MapMode.READ_ONLY, 0, file.length());
			md.update(byteBuffer);
			result = bytesToHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		// The mask keeps bits 4–7 even after the byte is sign-extended to int, so the index stays
		// within 0–15; e.g. byte 0xAB gives 'a' then 'b'.
		char c0 = HEX_DIGITS[(bt & 0xf0) >> 4];
		char c1 = HEX_DIGITS[bt & 0xf];
		if (stringbuffer != null) {
			stringbuffer.append(c0);
			stringbuffer.append(c1);
		}
	}

	private static String bytesToHex(byte bytes[]) {
		return bytesToHexRange(bytes, 0, bytes.length);
	}

	private static String bytesToHexRange(byte bytes[], int offset, int length) {
		StringBuffer stringbuffer = new StringBuffer(length * 2);
		int end = offset + length;
		for (int index = offset; index < end; index++) {
			appendHexPair(bytes[index], stringbuffer);
		}
		return stringbuffer.toString();
	}

	private static String encodeHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		int j;
		for (int i = 0; i < bytes.length; i++) {
			// high nibble first, then low nibble
			j = ((bytes[i] >>> 4) & 0x0F);
			// 48 and 97 are the ASCII codes of '0' and 'a', so nibble 11 becomes (char)(11 - 10 +
			// 97) = 'b'. After the first pass, j is reloaded with the low nibble.
			for (int half = 0; half < 2; half++) {
				if ((j >= 0) && (j <= 9)) {
					buf.append((char) (j + 48));
				} else {
					buf.append((char) (j - 10 + 97));
				}
				j = bytes[i] & 0x0F;
			}
		}
		return buf.toString();
	}

	public static String getFileMd5(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return fileMd5(file);
		} else {
			return fileMd5Legacy(file);
		}
	}

	public static String fileMd5Legacy(File file) {
		if (file == null || !file.exists()) {
			return "";
		}
		MessageDigest md5 = null;
		FileInputStream fis = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024]; // buffer 可以按需设置大小
			int read = 0;
			// read may return fewer than 1024 bytes, so only the first read bytes of the buffer
			// are hashed.
			while ((read = fis.read(buffer, 0, 1024)) != -1) {
				md5.update(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return encodeHex(md5.digest());
	}

	public static String stringMd5(String source) {
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			messageDigest.update(source.getBytes());
			byte messageDigestBytes[] = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigestBytes.length; i++) {
				int digestInt = messageDigestBytes[i];
				// Bytes are signed, so a digest byte of -85 becomes 171 and prints as "ab". Values
				// below 16 get a leading zero, e.g. 5 prints as "05", which keeps two characters
				// per byte.
				if (digestInt < 0) {
					digestInt += 256;
				}
				if (digestInt < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(digestInt));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String bytesMd5(byte[] data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(data);
			byte messageDigestBytes[] = messageDigest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigestBytes.length; i++) {
				int digestInt = messageDigestBytes[i];
				if (digestInt < 0) {
					digestInt += 256;
				}
				if (digestInt < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(digestInt));
			}
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
