/*
 * Provider for the 2x2 widget size. Each callback logs under this class name and then runs the
 * shared GraphWidget behaviour unchanged.
 */
package jp.co.renverel.graph.core.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import jp.co.renverel.graph.core.common.Log;

/**
 * 2x2ウィジットクラス
 *
 */
public class GraphWidget2x2 extends GraphWidget {
	/** クラス名 */
	private static final String CLASS_NAME = GraphWidget2x2.class.getName();


	@Override
	public void onEnabled(final Context context) {
Log.d(CLASS_NAME + ".onEnabled---");
		super.onEnabled(context);
	}


	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
Log.d(CLASS_NAME + ".onUpdate---");

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}


	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
Log.d(CLASS_NAME + ".onDeleted---");

		super.onDeleted(context, appWidgetIds);
	}


	@Override
	public void onDisabled(final Context context) {
Log.d(CLASS_NAME + ".onDisabled---");

		// GraphWidget counts instances of this class and of GraphWidget4x4 here, so the stored
		// rows survive while any 4x4 widget remains.
		super.onDisabled(context);
	}


	@Override
	public void onReceive(final Context context, final Intent intent) {
Log.d(CLASS_NAME + ".onReceive---");
		super.onReceive(context, intent);
	}
}
