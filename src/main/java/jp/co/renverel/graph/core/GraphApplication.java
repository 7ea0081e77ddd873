package jp.co.renverel.graph.core;

import android.app.Application;

import jp.co.renverel.graph.core.common.TabNames;
import jp.co.renverel.graph.core.common.Utils;

/**
 * アプリケーション. Holds the database name, the debuggable flag and the selected tab.
 */
public class GraphApplication extends Application {
	public static final String DB_NAME = "graph.db";
	public static boolean isDebuggable = false;
	public static TabNames aSelectedTab = TabNames.GRAPH;

	@Override
	public void onCreate() {
		super.onCreate();
		isDebuggable = Utils.isDebuggable(this);
	}
}
