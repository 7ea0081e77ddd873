/*
 * Fetches HTTP resources for the ad code in several forms: raw bytes through the Apache client, an
 * open stream, a decoded bitmap, or text. getStrings builds on getInputStream, getImage builds on
 * getByteArrayFromURL, and httpRequest stands alone. The methods hold no state. Failures are
 * mostly printed and turned into null or empty results, except in the stream and text methods,
 * which pass IOException on to the caller.
 */
package jp.co.renverel.myad.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpManager {
	/** タイムアウト */
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	/** 持続時間 */
	private static final int REQUEST_TIMEOUT = 30 * 1000;

	/**
	 * doGet
	 * 
	 * @param url
	 * @return byte配列
	 */
	public final static byte[] httpRequest(final String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpGet httpGet = new HttpGet(url);
		// Uses its own 5 s connect and 8 s read timeouts rather than the 30 s class constants.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 8000);

		try {
			HttpResponse httpResponse;
			httpResponse = httpClient.execute(httpGet);
			int reponseCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 is thrown, caught below, and ends in a null return.
			if (reponseCode != HttpStatus.SC_OK) {
				throw new Exception("");
			}
			if (reponseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				byte[] data = EntityUtils.toByteArray(httpResponse
						.getEntity());
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call creates its own client, so its connection manager is shut down whatever
			// the outcome.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * doGet
	 * 
	 * @param pStrUrl
	 *            　リクエストURL
	 * @return inputStream
	 * @throws IOException
	 */
	public static InputStream getInputStream(String pStrUrl) throws IOException {
		URL url = new URL(pStrUrl);

		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		con.setReadTimeout(REQUEST_TIMEOUT);
		con.setConnectTimeout(CONNECT_TIMEOUT);

		// The caller owns the returned stream and must close it.
		return con.getInputStream();
	}

	/**
	 * 指定したURLの画像を取得
	 * 
	 * @param strUrl
	 * @return
	 */
	public static SoftReference<Bitmap> getImage(String strUrl) {
		SoftReference<Bitmap> softRef = null;
		try {
			byte[] b = getByteArrayFromURL(strUrl);
			// After a failed fetch b is empty; BitmapFactory returns null when it cannot decode,
			// so the reference may then hold null. The soft reference also lets the garbage
			// collector free the bitmap under memory pressure.
			Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
			softRef = new SoftReference<Bitmap>(bmp);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return softRef;
	}

	/**
	 * 指定したURLからbyte型配列取得
	 * 
	 * @param strUrl
	 */
	private static byte[] getByteArrayFromURL(String strUrl) {
		HttpURLConnection con = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		final byte[] buffer = new byte[1024];
		byte[] bResult = null;

		try {
			// 接続
			URL url = new URL(strUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setUseCaches(true);// キャッシュ設定
			con.setRequestMethod("GET");
			con.connect();

			// 取得
			is = con.getInputStream();
			int nLen = 0;
			bos = new ByteArrayOutputStream();
			// 全部を読み取るまでループ
			while (true) {
				nLen = is.read(buffer);

				if (nLen == -1) {
					break;
				}
				// 読み取ったファイルをバッファに書き込む。
				bos.write(buffer, 0, nLen);
			}

			// byte型配列取得
			bResult = bos.toByteArray();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors, including running out of memory, yield an empty array rather than null, so
			// getImage can always read b.length.
			bResult = new byte[0];
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			bResult = new byte[0];
		} finally {
			// 閉じる
			try {
				if (con != null) {
					con.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bResult;
	}

	/**
	 * doGet
	 * 
	 * @param pStrUrl
	 *            　リクエストURL
	 * @param pStrCharCode
	 * @return strings
	 * @throws IOException
	 */
	public static String getStrings(String pStrUrl, String pStrCharCode)
			throws IOException {
		// Example: a null charset is read as UTF-8 and skips the conversion at the end.
		if (pStrCharCode == null) {
			pStrCharCode = "UTF-8";
		}

		InputStream inputStream = HttpManager.getInputStream(pStrUrl);

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream, pStrCharCode));

		String strEach;
		StringBuffer stringBuffer = new StringBuffer();

		while ((strEach = bufferedReader.readLine()) != null) {
			stringBuffer.append(strEach);
			// readLine strips line endings, so each line, including the last, ends with a single
			// \n.
			stringBuffer.append("\n");
		}
		bufferedReader.close();

		String strResult = stringBuffer.toString();

		// Only text read in another charset is passed through Utils.changeEncType.
		if (!"UTF-8".equals(pStrCharCode)) {
			strResult = Utils
					.changeEncType(stringBuffer.toString(), "UTF-8");
		}

		return strResult;
	}

}
