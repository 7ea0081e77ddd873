package jp.co.renverel.myad.record;

import android.graphics.Bitmap;

/**
 * 広告レコード
 * 
 */
public class AdRecord {
	/** 広告画像 */
	public Bitmap adImg = null;
	/** 広告画像URL(空なら画像なし) */
	public String adImgUrl = "";
	/** 広告クリック時のURL */
	public String adUrl = "https://play.google.com/store/apps/details?id=jp.co.renverel.graph.core";
}
