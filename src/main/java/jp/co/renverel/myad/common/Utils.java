/*
 * Looks up a generated resource ID by reflection, returning 0 on any failure, and round-trips a
 * string through the bytes of a given charset.
 */
package jp.co.renverel.myad.common;

import java.io.UnsupportedEncodingException;

/**
 * ユーティリティクラス
 * 
 */
public class Utils {
	/**
	 * リソース名からIDを取得(<packageName>.R.<type>.<name>、無ければ0)
	 */
	public static int getResourseIdByName(String packageName, String type,
			String name) {
		try {
			return Class.forName(packageName + ".R$" + type).getField(name)
					.getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 文字列を指定の文字コードに変換
	 */
	public static String changeEncType(String str, String enc)
			throws UnsupportedEncodingException {
		return new String(str.getBytes(enc), enc);
	}
}
