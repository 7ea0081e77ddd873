/*
 * Charts how many news hits a search word gets in five consecutive three-day windows ending
 * yesterday, and can swap the chart for a list of the found articles. onResume reads the word from
 * the launching intent once and starts GoogleSearchTask. Its background step queries each window
 * through TagPerserManager.parseGoogle, keeping one hit count per window as a DataRecord and the
 * window's url-to-title pairs in titleUrl. onPostExecute hands the counts to the inherited
 * setGraph, and showNewsList later turns titleUrl into a clickable list.
 */
package jp.co.renverel.graph.core.robot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.graph.GraphActivity;
import jp.co.renverel.graph.core.graph.GraphBaseActivity;
import jp.co.renverel.graph.core.manager.TagPerserManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

public class SearchNewsGraphActivity extends GraphActivity {

	private static final String CLASS_NAME = SearchNewsGraphActivity.class.getName();

	/**
	 * Empty until the first onResume; once set, it marks that the search already ran, so later
	 * resumes keep the current graph instead of searching again.
	 */
	private String mSearchWord = "";
	/**
	 * Keys are window indexes from doInBackground, kept in descending order so the news list shows
	 * the newest window first. Each value is a url-to-title map. The map is a concurrent one
	 * because the task's thread can still write it while the UI thread reads it.
	 */
	private ConcurrentSkipListMap<Integer, Object> titleUrl = new ConcurrentSkipListMap<Integer, Object>(
			Collections.reverseOrder());

	private static final String NEWS_TITLE_KEY = "_NEWS_TITLE_KEY_";
	private static final String NEWS_INTENT_KEY = "_NEWS_INTENT_KEY_";

	/**
	 * Number of date windows searched, and so the most DataRecords the chart receives.
	 */
	private static final int NEWS_SEARCH_COUNT = 5;
	private static final int NEWS_SEARCH_DAYS = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME + ".onCreate--->>>");
		// 親クラスで共通初期化
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();

		changeScreenMode(GraphBaseActivity.ScreenMode.SEARCH_NEWS);
		// Only the first resume, while the word is still empty, creates a fresh GraphRecord and
		// starts the network search.
		if (!"".equals(mSearchWord)) {
			Log.d(CLASS_NAME + " mSearchWord != empty");
		} else {
			// グラフ表示用レコード初期化
			mGr = new GraphRecord();
			mSearchWord = getIntent().getStringExtra("SEARCH_WORD_KEY");
			Log.d(CLASS_NAME + " searchWord=" + mSearchWord);

			TextView txtGraphTitle = (TextView) findViewById(R.id.txtGraphTitle);
			txtGraphTitle.setText(mSearchWord);

			// The search runs off the UI thread; the results come back through onPostExecute on
			// the UI thread.
			new GoogleSearchTask(this, mSearchWord).execute();
		}
	}

	/**
	 * Shows a spinner while it collects one hit count per window, then builds a single-series
	 * graph from those counts unless the user cancelled.
	 */
	private class GoogleSearchTask extends AsyncTask<Void, Void, ArrayList<DataRecord>> {
		protected Context mContext;
		protected ProgressDialog mProgress;

		public GoogleSearchTask(Context context, String searchWord) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(CLASS_NAME + ".onPreExecute--->>>");
			mProgress = new ProgressDialog(mContext);
			// Cancelling the dialog cancels the task with interruption, so onPostExecute skips
			// building the graph.
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgress.setMessage(mContext.getString(R.string.dialog_now_loading));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.show();
			Log.d(CLASS_NAME + ".onPreExecute<<<---");
		}

		@Override
		protected ArrayList<DataRecord> doInBackground(Void... params) {
			Log.d(CLASS_NAME + ".doInBackground--->>>");

			ArrayList<DataRecord> drl = new ArrayList<DataRecord>();
			// locale設定を読み取る。
			getString(R.string.lang);

			Calendar c = Calendar.getInstance();
			Calendar periodEnd = Calendar.getInstance();

			int intervalCount = 3;
			// With 5 windows of 3 days, this is 18, so the calendar starts 18 days before today;
			// the first add in the loop moves it to 15 days ago.
			int daysCount = (NEWS_SEARCH_COUNT * intervalCount) + 3;
			// how much days ago by search
			c.add(Calendar.DAY_OF_MONTH, -1 * daysCount);

			// Example windows, counted in days before today, are 15 to 13, 12 to 10, 9 to 7, 6 to
			// 4 and 3 to 1, so i = 4 is always the newest window.
			for (int i = 0; i < NEWS_SEARCH_COUNT; i++) {
				try {
					// advance the start of the search period, end is two days later
					c.add(Calendar.DAY_OF_MONTH, intervalCount);
					periodEnd.setTimeInMillis(c.getTimeInMillis());
					periodEnd.add(Calendar.DAY_OF_MONTH, intervalCount - 1);

					// date format for url param
					DateFormat df1 = new SimpleDateFormat(getString(R.string.date_format_news),
							Locale.US);
					// date format for chart label
					DateFormat df2 = new SimpleDateFormat(getString(R.string.date_format_chart),
							Locale.US);
					// make url param start date string
					String startDate = df1.format(c.getTime());
					// make chart label start date string
					String chartStartDate = df2.format(c.getTime());

					// make url param end date string
					String endDate = df1.format(periodEnd.getTime());
					// make chart label end date string
					String chartEndDate = df2.format(periodEnd.getTime());

					// parseGoogle fills this map with the window's url-to-title pairs and returns
					// the hit count that becomes the bar value.
					LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
					int hitNum = TagPerserManager.parseGoogle(SearchNewsGraphActivity.this,
							mSearchWord, startDate, endDate, lhm);

					// The key is the window index, so the list in showNewsList can order windows
					// even while this thread is still adding them.
					titleUrl.put(Integer.valueOf(i), lhm);

					DataRecord dr = new DataRecord();
					dr.setData(hitNum);
					dr.setSummaryLabel(chartStartDate + "-" + chartEndDate);
					drl.add(dr);
				} catch (IOException e) {
					Log.e(CLASS_NAME, e);
					break;
				}
			}
			Log.d(CLASS_NAME + ".doInBackground<<<---");
			return drl;
		}

		@Override
		protected void onPostExecute(ArrayList<DataRecord> newsDrl) {
			Log.d(CLASS_NAME + ".onPostExecute--->>>");
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			Log.d(CLASS_NAME + " isCancelled=" + isCancelled());

			// Without this check, a cancelled search would still draw a graph from partial counts.
			if (!isCancelled()) {
				List<OverlayGraphRecord> ogrl = new ArrayList<OverlayGraphRecord>();

				// データ系列生成
				OverlayGraphRecord ogr = new OverlayGraphRecord();
				// Every count goes into one overlay series with id 0, drawn in the graph type
				// currently selected in the parent.
				ogr.setId(0);
				ogr.setGraphType(mSelectedGraphType);
				ogr.setDataRecordList(newsDrl);
				ogrl.add(ogr);
				mOgrl = ogrl;

				mGr.setID(-1);
				mGr.setGraphType(0);
				mGr.setYAxisTitle(getString(R.string.txt_y_axis_title_news));

				setGraph(mGr, ogrl, 0, mBlrl);

				super.onPostExecute(newsDrl);

				Log.d(CLASS_NAME + ".onPostExecute<<<---");
			}
		}
	}

	public void onClickNewsList(View target) {
		Log.d(CLASS_NAME + ".onClickNewsList---");
		showNewsList();
	}

	/**
	 * Replaces the graph in mFrmGraph with a list of every article found; windows the task has not
	 * yet stored are simply absent.
	 */
	private void showNewsList() {
		Log.d(CLASS_NAME + ".showNewsList--->>>");
		// タブ非表示
		mImgTabOthers.setVisibility(View.GONE);
		mFrmGraph.removeAllViews();

		ListView lv = new ListView(this);
		lv.setCacheColorHint(Color.TRANSPARENT);
		mFrmGraph.addView(lv);

		List<HashMap<String, Object>> newsData = new ArrayList<HashMap<String, Object>>();
		// titleUrl iterates newest window first, and within each window the LinkedHashMap keeps
		// parseGoogle's insertion order.
		for (Map.Entry<Integer, Object> entry : titleUrl.entrySet()) {
			Integer key = entry.getKey();
			Log.d(CLASS_NAME + " key=" + key);
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) entry.getValue();
			Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> urlLabel = entries.next();
				String url = urlLabel.getKey();
				HashMap<String, Object> hm = new HashMap<String, Object>();
				// Titles may hold HTML markup, so they are rendered as styled text rather than
				// shown raw.
				hm.put(NEWS_TITLE_KEY, Html.fromHtml(urlLabel.getValue()));
				hm.put(NEWS_INTENT_KEY, Utils.getIntent(Intent.ACTION_VIEW, url));
				newsData.add(hm);
				Log.d(CLASS_NAME + " map=" + hm);
			}
		}

		// Only the title is bound to a view; the intent stays in the row map for the click
		// handler.
		SimpleAdapter adapter = new SimpleAdapter(this, newsData, R.layout.news_list_row,
				new String[] { NEWS_TITLE_KEY }, new int[] { R.id.txtNewsTitle });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;

				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) listView
						.getItemAtPosition(position);
				// getItemAtPosition returns the row's HashMap, whose stored ACTION_VIEW intent
				// opens the article's url.
				Intent it = (Intent) item.get(NEWS_INTENT_KEY);
				startActivity(it);
			}
		});
	}
}
