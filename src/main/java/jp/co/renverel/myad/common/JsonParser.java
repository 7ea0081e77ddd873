/*
 * Reads the whole stream as UTF-8, joining lines without their breaks, and parses it as one JSON
 * object. It fills a new AdRecord from that object: a url key replaces the default click URL, and
 * an img name is prefixed with Constants.IMG_DIR.
 */
package jp.co.renverel.myad.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.renverel.myad.record.AdRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告サーバのJSON解析 ({"url": クリック先, "img": IMG_DIR内の画像ファイル名})
 * 
 */
public class JsonParser {
	public static AdRecord parseJson(InputStream is) throws IOException,
			JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		JSONObject json = new JSONObject(sb.toString());

		AdRecord adr = new AdRecord();
		adr.adUrl = json.optString("url", adr.adUrl);
		String img = json.optString("img", "");
		// An empty or absent img leaves adImgUrl empty.
		if (!"".equals(img)) {
			adr.adImgUrl = Constants.IMG_DIR + img;
		}
		return adr;
	}
}
