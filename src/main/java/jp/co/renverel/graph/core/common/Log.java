/*
 * Forwards to android.util.Log under the default tag graph unless a tag is given. Debug calls read
 * GraphApplication.isDebuggable on every call, so they follow the value set in onCreate.
 */
package jp.co.renverel.graph.core.common;

import jp.co.renverel.graph.core.GraphApplication;

/**
 * ログ出力. Debug lines are written only in debuggable builds; errors always.
 */
public final class Log {
	private static final String TAG = "graph";

	private Log() {
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (GraphApplication.isDebuggable) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(tr.getMessage()), tr);
	}
}
