package jp.co.renverel.myad.common;

/**
 * 定数クラス
 * 
 */
public class Constants {
	// Timeout (milliseconds)
	public static final int CONNECT_TIMEOUT = 30 * 1000;
	// Read timeout (milliseconds)
	public static final int REQUEST_TIMEOUT = 30 * 1000;

	/** 広告ドメイン */
	public static final String AD_DOMAIN = System.getProperty(
			"graph.ad.domain", "http://203.0.113.10/");
	/** サーバURL */
	public static final String AD_URL = AD_DOMAIN
			+ "android/ads/get_banner64.php";
	/** 画像URL */
	public static final String IMG_DIR = AD_DOMAIN + "android/ads/imgs/";
}
