/*
 * Keeps home-screen graph widgets drawn and clickable. Provider callbacks hand the redraw work to
 * UpdateService by passing widget IDs in an intent extra, and remove stored widget rows through
 * DBManager when widgets are deleted. UpdateService reads each widget's graph, overlays, base
 * lines and colors from the database, renders one bitmap per widget and attaches a click intent
 * that returns to the same service. On a click the service opens MainActivity for that graph and
 * then redraws the widgets. Each DBManager is opened and closed within a single callback.
 */
package jp.co.renverel.graph.core.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import jp.co.renverel.graph.core.MainActivity;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

/**
 * ウィジットクラス
 *
 */
public class GraphWidget extends AppWidgetProvider {
	/** クラス名 */
	private static final String CLASS_NAME = GraphWidget.class.getName();

	@Override
	public void onEnabled(final Context context) {
Log.d(CLASS_NAME + ".onEnabled---");
		super.onEnabled(context);
	}


	/**
	 * No drawing is done here; the IDs travel in the _APP_WIDGET_IDS_ extra so that the service
	 * updates exactly these widgets.
	 */
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
Log.d(CLASS_NAME + ".onUpdate---");

		final Intent i = new Intent(context, UpdateService.class);
		i.putExtra("_APP_WIDGET_IDS_", appWidgetIds);
		context.startService(i);
	}


	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
Log.d(CLASS_NAME + ".onDeleted---");

		super.onDeleted(context, appWidgetIds);
		// Only the settings of the deleted IDs are removed, and the DBManager lives only for this
		// call.
		final DBManager dbm = new DBManager(context);
		dbm.deleteWidget(appWidgetIds);
		dbm.close();
	}


	@Override
	public void onDisabled(final Context context) {
Log.d(CLASS_NAME + ".onDisabled---");

		super.onDisabled(context);
		// Runs after the last instance of one size is removed; the stored widget rows are cleared
		// only when no widget of the other size remains either.
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);
		final DBManager dbm = new DBManager(context);
		if (0 == manager.getAppWidgetIds(new ComponentName(context, GraphWidget2x2.class)).length
				+ manager.getAppWidgetIds(new ComponentName(context, GraphWidget4x4.class)).length) {
			dbm.deleteWidgetAll();
		}
		dbm.close();
	}


	@Override
	public void onReceive(final Context context, final Intent intent) {
Log.d(CLASS_NAME + ".onReceive---");
		super.onReceive(context, intent);
	}


	/**
	 *
	 * 更新サービスクラス
	 *
	 */
	public static class UpdateService extends Service {
		/** クラス名 */
		private static final String CLASS_NAME = UpdateService.class.getName();


		@Override
		public void onStart(final Intent intent, final int startId) {
Log.d(CLASS_NAME + ".onStart--->>>");

			// Without an intent there is neither an action nor an ID list to work on, so the
			// service stops for this start ID.
			if (intent == null) { stopSelf(startId); return; }
			// A widget tap arrives here: MainActivity is opened on the tapped graph, or on -1 when
			// the extra is absent, and the widgets are still redrawn afterwards.
			if ("jp.co.renverel.graph.core.ACTION_GRAPH_CLICK".equals(intent.getAction())) {
Log.d(CLASS_NAME + " onClick config");
				final Intent i = new Intent(this, MainActivity.class);
				i.putExtra("_GRAPH_ID_KEY_", intent.getIntExtra("_GRAPH_ID_KEY_", -1));
				// Starting an activity from a service context needs a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}

			final DBManager dbm = new DBManager(this);
			int[] appWidgetIds = intent.getIntArrayExtra("_APP_WIDGET_IDS_");
			// Click intents carry no ID list, so after a tap every widget stored in the database
			// is redrawn, not only the tapped one.
			if (appWidgetIds == null) {
Log.d(CLASS_NAME + " appWidgetIds=null");
				appWidgetIds = dbm.getWidgetIds();
			}
Log.d(CLASS_NAME + " appWidgetIds=" + appWidgetIds);
			final AppWidgetManager manager = AppWidgetManager.getInstance(this);
			for (final int appWidgetId : appWidgetIds) {
Log.d(CLASS_NAME + " 更新ウィジェットid=" + appWidgetId);
				final RemoteViews remoteViews = getGraphView(this, appWidgetId, dbm);

				final Intent graphIntent = new Intent(this, UpdateService.class);
				graphIntent.setAction("jp.co.renverel.graph.core.ACTION_GRAPH_CLICK");
				graphIntent.putExtra("_GRAPH_ID_KEY_", dbm.getWidgetGraphId(appWidgetId));
				// The widget ID as request code keeps one distinct PendingIntent per widget,
				// because extras alone do not tell them apart; cancelling the current one makes
				// the new graph ID extra take effect.
				final PendingIntent pendingIntent = PendingIntent.getService(this, appWidgetId, graphIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.frmRoot, pendingIntent);

				manager.updateAppWidget(appWidgetId, remoteViews);
			}
			dbm.close();
			// Stopping with this start ID leaves the service running if a newer start is already
			// pending.
			stopSelf(startId);
		}


		@Override
		public IBinder onBind(final Intent intent) {
			return null;
		}


		/**
		 * ウィジェットに描画するグラフのRemoteViewsを作成する
		 * @param context コンテキスト
		 * @param widgetId ウィジェットID
		 * @param dbm データベースアクセスクラス
		 * @return 作成したRemoteViews
		 */
		 private static RemoteViews getGraphView(final Context context, final int widgetId, final DBManager dbm) {
			// When the widget has no graph record, the layout comes back with no bitmap set.
			final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.graph_widget);

Log.d(CLASS_NAME + ".getGraphView--->>>widgetId=" + widgetId);

			final int graphId = dbm.getWidgetGraphId(widgetId);
Log.d(CLASS_NAME + " graphId=" + graphId);
			final GraphRecord gr = dbm.getGraph(graphId);

			if (gr != null) {

				// グラフ背景色変更
				gr.setBGColor(dbm.getWidgetBGColor(widgetId));
				// グラフテキスト色変更
				gr.setTextColor(dbm.getWidgetTextColor(widgetId));

				final int graphType = gr.getGraphType();
				final List<OverlayGraphRecord> ogrl = new ArrayList<OverlayGraphRecord>();
				final List<Integer> idl = dbm.getOverlay(graphId);
				// For types other than 3 the graph itself is drawn first, so graph 5 with overlays
				// [7, 9] gives [5, 7, 9]; for type 3 only the overlays are drawn, each labelled
				// with its own title.
				if (3 != gr.getGraphType()) {
					idl.add(0, Integer.valueOf(graphId));
				}
				for (final int overlayGraphId : idl) {
Log.d(CLASS_NAME + " overlayGraphId=" + overlayGraphId);
					final OverlayGraphRecord ogr = new OverlayGraphRecord();
					final GraphRecord temGr = dbm.getGraph(overlayGraphId);
					ogr.setId(overlayGraphId);
					// Each series takes its color, type and X axis type from its own record, while
					// the background and text colors come from the main graph.
					ogr.setDataColor(temGr.getDataColor());
					ogr.setGraphType(temGr.getGraphType());
					ogr.setDataRecordList(dbm.getDataList(overlayGraphId, temGr.getXAxisType(), ""));

					// グラフ種別3の場合、グラフタイトルを注釈に設定する
					if (3 == gr.getGraphType()) {
						ogr.setAnotation(temGr.getTitle());
					}

					ogrl.add(ogr);
				}

				// 基準線設定
				final List<BaseLineRecord> blrl = dbm.getBaseLine(graphId);

				// Base lines come from the main graph only; a null bitmap leaves the image view
				// unset.
				final Bitmap bitmap = Utils.setGraph(context, gr, ogrl, graphType, blrl, null);

				if (bitmap != null) {
					remoteViews.setImageViewBitmap(R.id.imgWidget, bitmap);
				}
			}
			return remoteViews;
		}
	}
}
