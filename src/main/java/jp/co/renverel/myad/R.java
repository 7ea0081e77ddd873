package jp.co.renverel.myad;

public final class R {
	public static final class dimen {
		/**
		 * 広告の幅
		 */
		public static final int ad_width = 0x7f090000;
		/**
		 * 広告の長さ
		 */
		public static final int ad_height = 0x7f090001;

	}
	public static final class drawable {
		/**
		 * 広告リソースID
		 */
		public static final int br_appseries=0x7f020017;
	}
}
