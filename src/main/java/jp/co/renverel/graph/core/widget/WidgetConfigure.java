/*
 * Lets the user set up one home-screen graph widget: pick a stored graph, a background colour with
 * adjustable opacity and a text colour, and see a rendered preview. onCreate reads the widget ID
 * from the launch intent, loads all graphs from DBManager and previews the first one. Each change
 * of graph, colour or opacity calls selectGraph, which reloads the graph and its overlay data and
 * redraws the preview through the static setGraph. On OK or Back, finishConfigure saves the
 * choices under the widget ID, returns RESULT_OK and starts the update service for that widget.
 */
package jp.co.renverel.graph.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.renverel.graph.core.MainActivity;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Constants;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.graph.BarChartView;
import jp.co.renverel.graph.core.graph.LineChartView;
import jp.co.renverel.graph.core.graph.OverlaidChartView;
import jp.co.renverel.graph.core.graph.PieChartView;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

public class WidgetConfigure extends Activity {

	/**
	 * Used as the prefix of every log message from this class.
	 */
	private static final String CLASS_NAME = WidgetConfigure.class.getName();
	private static final int WC = LayoutParams.WRAP_CONTENT;
	private static final int FP = LayoutParams.FILL_PARENT;

	/**
	 * Tells the one shared colour dialog (id 0) which colour a tapped cell should replace; it is
	 * set just before the dialog is shown.
	 */
	private enum ColorSelect {
		BACKGROUND, TEXT;
	};

	/**
	 * Stays INVALID_APPWIDGET_ID when the intent has no extras, and onCreate then finishes at
	 * once.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Created only when the intent has extras; otherwise onCreate returns before any use, and
	 * onDestroy checks for null.
	 */
	private DBManager mDbm = null;

	private LinearLayout mLinNoGraphs = null;
	private LinearLayout mLinConfig = null;
	/**
	 * -1 until selectGraph first runs, which happens only when at least one graph exists;
	 * dispatchKeyEvent tests this value to decide whether to save.
	 */
	private int mSelectedGraph = -1;
	private FrameLayout mSelectedFrame = null;
	private FrameLayout mFrmGraphSample = null;
	private FrameLayout mFrmSelectedGraph = null;
	private TextView mTxtTitle = null;
	private ImageView mImgBGColor = null;
	private ImageView mImgTextColor = null;

	/**
	 * ARGB value whose top byte always comes from mBGTransparent after any seek-bar or palette
	 * change.
	 */
	private int mSelectedBGColor = Color.WHITE;
	/**
	 * Alpha byte in the range 0 to 255, matching the seek bar's range; 0xFF is fully opaque.
	 */
	private int mBGTransparent = 0xFF;
	private int mSelectedTextColor = Color.BLACK;
	private ColorSelect mSelectColorMode = ColorSelect.BACKGROUND;

	/**
	 * Backs the graph selection grid; a grid position is turned into a graph ID by indexing this
	 * list.
	 */
	private List<GraphRecord> mGrl = null;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle) {

		Log.d(CLASS_NAME + ".onCreate--->>>");

		super.onCreate(icicle);

		/* デフォルトの戻り値は onCancel。設定値が取れたら上書き */
		setResult(RESULT_CANCELED);

		setContentView(R.layout.graph_wiget_configure);

		mLinNoGraphs = (LinearLayout) findViewById(R.id.linNoGraphs);
		mLinConfig = (LinearLayout) findViewById(R.id.linConfig);
		mFrmGraphSample = (FrameLayout) findViewById(R.id.frmGraphSample);
		mFrmSelectedGraph = (FrameLayout) findViewById(R.id.frmSelectedGraph);
		mTxtTitle = (TextView) findViewById(R.id.txtGraphTitle);
		mImgBGColor = (ImageView) findViewById(R.id.imgBGColor);
		mImgTextColor = (ImageView) findViewById(R.id.imgTextColor);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			mDbm = new DBManager(this);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {

			finish();
			return;
		}

		// Colours are reset before the first preview, so that preview uses opaque white and black.
		mSelectedBGColor = Color.WHITE;
		mSelectedTextColor = Color.BLACK;

		mImgBGColor.setBackgroundColor(mSelectedBGColor);
		mImgTextColor.setBackgroundColor(mSelectedTextColor);

		// With no graphs only the "no graphs" panel shows and no graph is selected; otherwise the
		// first graph is previewed at once.
		mGrl = mDbm.getGraphAll();
		if (mGrl.size() == 0) {

			mLinNoGraphs.setVisibility(View.VISIBLE);
			mLinConfig.setVisibility(View.GONE);

		} else {

			mLinNoGraphs.setVisibility(View.GONE);
			mLinConfig.setVisibility(View.VISIBLE);

			selectGraph(mGrl.get(0).getID());
		}

		SeekBar seekBackGroundTransparent = (SeekBar) findViewById(R.id.seekBackGroundTransparent);

		// Range and start value match the alpha byte and the initial mBGTransparent of 0xFF.
		seekBackGroundTransparent.setMax(0xFF);
		seekBackGroundTransparent.setProgress(0xFF);

		seekBackGroundTransparent
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					public void onStartTrackingTouch(SeekBar seekBar) {

						Log.d(CLASS_NAME + "onStartTrackingTouch--->>>");
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						Log.d(CLASS_NAME + progress + ", " + fromUser);
					}

					public void onStopTrackingTouch(SeekBar seekBar) {

						Log.d(CLASS_NAME + "onStopTrackingTouch--->>>");
						// Applied only when the drag ends, so the preview is redrawn once per drag
						// and not for every step.
						mBGTransparent = seekBar.getProgress();
						// Keeps the RGB bits and replaces the alpha byte; e.g. white 0xFFFFFFFF
						// with progress 128 (0x80) becomes 0x80FFFFFF.
						mSelectedBGColor = (mSelectedBGColor & 0x00FFFFFF)
								| (mBGTransparent << 24);

						mImgBGColor.setBackgroundColor(mSelectedBGColor);

						selectGraph(mSelectedGraph);

						Log.d(CLASS_NAME + " BGcolor=" + mSelectedBGColor);
					}
				});
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {

		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {

		Log.d(CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();

		// mDbm is null when the intent carried no extras.
		if (mDbm != null) {
			mDbm.close();
		}
	}

	public void onClickOK(View v) {

		Log.d(CLASS_NAME + ".onClickOK---");

		// Saves the settings and returns RESULT_OK.
		finishConfigure();
	}

	public void onClickMakeGraph(View v) {

		Log.d(CLASS_NAME + ".onClickMakeGraph---");

		// Leaves for the main screen; finish keeps the RESULT_CANCELED set in onCreate, so no
		// widget settings are saved.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);

		finish();
	}

	public void onClickSelectGraph(View v) {

		Log.d(CLASS_NAME + ".onClickSelectGraph---");

		showGraphSelectDialog();
	}

	public void onClickBGColor(View v) {

		Log.d(CLASS_NAME + ".onClickBGColor---");

		// The mode must be set before showDialog because the dialog is built once and reused, and
		// its click listener reads the mode when a cell is tapped.
		mSelectColorMode = ColorSelect.BACKGROUND;
		showDialog(0);
	}

	public void onClickTextColor(View v) {

		Log.d(CLASS_NAME + ".onClickTextColor---");

		mSelectColorMode = ColorSelect.TEXT;
		showDialog(0);
	}

	/**
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		Log.d(CLASS_NAME + ".dispatchKeyEvent ---------->>>");

		boolean result = false;

		// Back Key
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// With no graph to show, Back leaves with the RESULT_CANCELED set in onCreate.
			if (mSelectedGraph == -1) {
				finish();
			} else {
				// With a graph selected, Back saves and confirms the widget just like OK.
				finishConfigure();
			}

			result = true;
		} else {

			Log.d(CLASS_NAME + ".dispatchKeyEvent <<<----------");

			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Called once for id 0; later showDialog(0) calls reuse the same dialog, so nothing here
		// may depend on the mode at build time.
		if (id == 0) {

			// Each colour cell fills the grid column and takes its height from a dimension
			// resource.
			final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(
							R.dimen.color_grid_colmun_height));

			final LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_color_selector, null);

			GridView gridView = (GridView) view
					.findViewById(R.id.colorSelectGridView);

			ArrayAdapter<String> adapter = (new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					// The text is empty; each cell shows only its colour from COLOR_TABLE at the
					// same position.
					View view = super.getView(position, convertView, parent);

					view.setBackgroundColor(Constants.COLOR_TABLE[position]);
					view.setLayoutParams(lp);

					return view;
				}
			});

			// One empty item per table entry, so grid position i maps to COLOR_TABLE[i].
			for (int i = 0; i < Constants.COLOR_TABLE.length; i++) {

				adapter.add("");
			}

			gridView.setAdapter(adapter);

			gridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					switch (mSelectColorMode) {

					case BACKGROUND: {

						// The table colour's own alpha is replaced by the current opacity, so
						// picking a colour keeps the seek-bar setting.
						mSelectedBGColor = (Constants.COLOR_TABLE[position] & 0x00FFFFFF)
								| (mBGTransparent << 24);

						mImgBGColor.setBackgroundColor(mSelectedBGColor);

						selectGraph(mSelectedGraph);

						Log.d(CLASS_NAME + " BGcolor=" + mSelectedBGColor);

						break;
					}

					case TEXT: {

						// The text colour is taken from the table as is, alpha included.
						mSelectedTextColor = Constants.COLOR_TABLE[position];

						mImgTextColor.setBackgroundColor(mSelectedTextColor);

						selectGraph(mSelectedGraph);

						break;
					}

					}

					// Close dialogue
					dismissDialog(0);
				}
			});

			return new AlertDialog.Builder(this).setView(view)
					.setNegativeButton(R.string.btn_cancel, null).create();
		} else {

			return super.onCreateDialog(id);
		}
	}

	private void makeGraphList(final Dialog dialog) {

		Log.d(CLASS_NAME + ".makeGraphList---");

		GridView grdGraph = (GridView) dialog.findViewById(R.id.grdGraphs);
		// The adapter draws each entry of mGrl as an icon with its title.
		grdGraph.setAdapter(new MyAdapter(this, R.layout.grid_row, mGrl));

		grdGraph.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d(CLASS_NAME + ".onClickGrid:" + position);

				// The ID is read before dismissing; the dialog is closed before the preview is
				// rebuilt.
				int graphId = mGrl.get(position).getID();

				dialog.dismiss();

				selectGraph(graphId);
			}
		});
	}

	private void showGraphSelectDialog() {

		Log.d(CLASS_NAME + ".showGraphSelectDialog---");

		// Unlike the colour dialog, a new dialog is built each time the user opens the graph
		// picker.
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_select_graph);

		makeGraphList(dialog);

		dialog.show();
	}

	private void selectGraph(int graphId) {

		// グラフIDを保存
		mSelectedGraph = graphId;

		GraphRecord gr = mDbm.getGraph(graphId);

		if (gr != null) {

			// Create graph
			int graphType = gr.getGraphType();

			List<OverlayGraphRecord> ogrl = new ArrayList<OverlayGraphRecord>();

			// IDs of the graphs overlaid on this one, read from the database.
			List<Integer> idl = mDbm.getOverlay(graphId);

			// Graph type 3 is an overlaid group graph
			if (3 != graphType) {

				// A single graph is drawn first, ahead of its overlays; e.g. graph 5 with overlays
				// [7, 9] gives [5, 7, 9]. A group graph (type 3) lists only its members.
				idl.add(0, graphId);
			}

			for (int id : idl) {

				Log.d(CLASS_NAME + " overlayGraphId=" + id);

				OverlayGraphRecord ogr = new OverlayGraphRecord();

				// Each overlay gets its own colour, type and data, the data being fetched by that
				// graph's X-axis type.
				GraphRecord temGr = mDbm.getGraph(id);

				ogr.setId(id);
				ogr.setDataColor(temGr.getDataColor());
				ogr.setGraphType(temGr.getGraphType());

				ogr.setDataRecordList(mDbm.getDataList(id,
						temGr.getXAxisType(), ""));

				// Only members of a group graph get their titles as labels.
				if (3 == gr.getGraphType()) {

					ogr.setAnotation(temGr.getTitle());
				}

				ogrl.add(ogr);
			}

			List<BaseLineRecord> blrl = mDbm.getBaseLine(graphId);

			// The chosen colours are put on the record before rendering so the preview shows them.
			gr.setBGColor(mSelectedBGColor);
			gr.setTextColor(mSelectedTextColor);

			Bitmap bitmap = setGraph(this, gr, ogrl, graphType, blrl);

			// The old preview stays in place when rendering gives no bitmap.
			if (bitmap != null) {

				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				mFrmGraphSample.setBackgroundDrawable(bitmapDrawable);
			}

			// グラフアイコンの表示
			setGraphIcon(gr);
		}
	}

	private void setGraphIcon(GraphRecord gr) {

		Log.d(CLASS_NAME + ".setGraphIcon--->>>");

		// The icon is drawn over a group or single background that matches the graph type; the
		// title is set even if no bitmap results.
		Bitmap icon = BitmapFactory.decodeResource(getResources(), Utils
				.getIconResourceId(this, gr.getIconResource()));

		Bitmap bitmap;

		if (3 == gr.getGraphType()) {

			bitmap = Utils
					.getBitmapGroupIcon(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.icon_back_group), icon);
		} else {

			bitmap = Utils
					.getBitmapIcon(
							BitmapFactory.decodeResource(getResources(),
									R.drawable.icon_back_single), icon);
		}

		if (bitmap != null) {

			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			mFrmSelectedGraph.setBackgroundDrawable(bitmapDrawable);
		}

		mTxtTitle.setText(gr.getTitle());
	}

	/**
	 * Static and needs only a Context, so it can render a graph bitmap outside this activity. Type
	 * 0 is drawn as a line chart, 1 as a bar chart, 2 as a pie chart and 3 as an overlaid chart;
	 * any other type leaves the bitmap null before it is rounded.
	 */
	public static Bitmap setGraph(Context context, GraphRecord gr,
			List<OverlayGraphRecord> ogrl, int graphType,
			List<BaseLineRecord> blrl) {

		Log.d(CLASS_NAME + ".setGraph--->>>" + graphType);

		// The chart view is never attached to a window, so layout with these fixed sizes is what
		// gives it a size to draw into.
		int width = context.getResources().getDimensionPixelSize(R.dimen.graph_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.graph_height);

		Bitmap bitmap = null;
		View view = null;

		// 0: line, 1: bar, 2: pie, 3: overlaid
		switch (graphType) {

		case 0: {

			LineChartView viewLine = new LineChartView(context, gr, ogrl, blrl, true);
			view = viewLine;

			if (view != null) {

				view.layout(0, 0, width, height);
				view.setDrawingCacheEnabled(true);
				Bitmap temp = view.getDrawingCache();
				// The cache is copied because turning the drawing cache off frees it; the copy
				// stays valid after the view is gone.
				bitmap = temp.copy(temp.getConfig(), true);
				view.setDrawingCacheEnabled(false);
			}

			break;
		}

		case 1: {

			BarChartView viewBar = new BarChartView(context, gr, ogrl, blrl, true);
			view = viewBar;

			if (view != null) {

				view.layout(0, 0, width, height);
				view.setDrawingCacheEnabled(true);
				Bitmap temp = view.getDrawingCache();
				bitmap = temp.copy(temp.getConfig(), true);
				view.setDrawingCacheEnabled(false);
			}

			break;
		}

		case 2: {

			PieChartView viewPie = new PieChartView(context, gr, ogrl, blrl, true);
			view = viewPie;

			if (view != null) {

				view.layout(0, 0, width, height);
				view.setDrawingCacheEnabled(true);
				Bitmap temp = view.getDrawingCache();
				bitmap = temp.copy(temp.getConfig(), true);
				view.setDrawingCacheEnabled(false);
			}

			break;
		}

		case 3: {

			OverlaidChartView viewOverlay = new OverlaidChartView(context, gr, ogrl, blrl, true);
			view = viewOverlay;

			if (view != null) {

				view.layout(0, 0, width, height);
				view.setDrawingCacheEnabled(true);
				Bitmap temp = view.getDrawingCache();
				bitmap = temp.copy(temp.getConfig(), true);
				view.setDrawingCacheEnabled(false);
			}

			break;
		}

		}

		// Every case, the null one included, goes through the rounding step.
		bitmap = Utils.createRoundRectBitmap(context, bitmap);

		Log.d(CLASS_NAME + ".setGraph<<<---");

		return bitmap;
	}

	private void setWidgetData() {

		Log.d(CLASS_NAME + ".setWidgetData--->>>");

		// All three values are keyed by widget ID, so several widgets can each keep their own
		// graph and colours.
		mDbm.setWidget(mAppWidgetId, mSelectedGraph);
		mDbm.setWidgetBGColor(mAppWidgetId, mSelectedBGColor);
		mDbm.setWidgetTextColor(mAppWidgetId, mSelectedTextColor);
	}

	private void finishConfigure() {

		Log.d(CLASS_NAME + ".finishConfigure--->>>");

		// Saving comes before the update service starts, so the service can read the new settings
		// from the database.
		setWidgetData();

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		// The result carries the same widget ID it was launched with.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		setResult(RESULT_OK, resultValue);

		Intent i = new Intent(this, GraphWidget.UpdateService.class);

		int[] ids = { mAppWidgetId };

		// The service receives the widget IDs to refresh under this key; only this widget is
		// listed.
		i.putExtra("_APP_WIDGET_IDS_", ids);

		startService(i);

		finish();
	}

	/**
	 * Adapter class for grid item
	 */

	private class MyAdapter extends ArrayAdapter<GraphRecord> {

		private LayoutInflater inflater;
		private int layoutId;

		public MyAdapter(Context context, int layoutId, List<GraphRecord> gr) {

			// Layout resource 0 is passed up because getView inflates layoutId itself.
			super(context, 0, gr);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {

				convertView = inflater.inflate(layoutId, parent, false);

				holder = new ViewHolder();
				holder.chkGroup = (CheckBox) convertView
						.findViewById(R.id.chkGroup);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			GraphRecord gr = getItem(position);

			holder.txtTitle.setText(gr.getTitle());

			int resourceId = Utils.getIconResourceId(WidgetConfigure.this, gr
					.getIconResource());

			// The icon and its background are decoded again on every getView call, recycled rows
			// included.
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					resourceId);

			if (3 == gr.getGraphType()) {

				Bitmap backGround = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_back_group);
				Bitmap bitmap = Utils.getBitmapGroupIcon(backGround, icon);
				holder.imgIcon.setImageBitmap(bitmap);
			} else {

				Bitmap backGround = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_back_single);
				Bitmap bitmap = Utils.getBitmapIcon(backGround, icon);
				holder.imgIcon.setImageBitmap(bitmap);
			}

			return convertView;
		}

	}

	/**
	 * Holds a grid row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {

		CheckBox chkGroup;
		TextView txtTitle;
		ImageView imgIcon;
	}

}
