/*
 * Shows one item's chart on a single screen, switches it between line, bar, pie and overlay views
 * through a tab row, builds summary charts on demand and exports the chart as a PNG to save or
 * share. Chart data lives in protected fields (mGr, mOgrl, mBlrl, mId) that this class reads but
 * does not fill, apart from setting mId to -1 at creation, so mGr must be set before a summary or
 * an export runs. A tap on the summary tab goes through the gesture detector to showSummaryDialog,
 * whose OK runs createSummaryGraph to bucket database records by week, month, year or numeric
 * interval and draw them via setGraph. The others dialog leads to a size dialog that calls
 * saveImage or shareImageBitmap by reflection, and both render through getGraphBitmap. initSummary
 * seeds the summary fields from the first overlay record, and changeScreenMode sets which buttons
 * show.
 */
package jp.co.renverel.graph.core.graph;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.input.DataListActivity;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;

public class GraphBaseActivity extends Activity implements GestureDetector.OnGestureListener {
    private static final String CLASS_NAME = GraphBaseActivity.class.getName();
    /**
     * Request code for the share chooser started in shareImage; onActivityResult only logs, so the
     * result of that request is never read.
     */
    private static final int IMAGE_PROCESS_ACTION_SEND = 0;
    
    /** サマリ種別が平均 */
    private static final int SUMMARY_TYPE_AVERAGE = 0;
    /** サマリ種別が合計 */
    private static final int SUMMARY_TYPE_SUMMARY = 1;
    
    /** サマリ間隔の種別が週 */
    private static final int SUMMARY_INTERVAL_WEEK = 0;
    /** サマリ間隔の種別が月 */
    private static final int SUMMARY_INTERVAL_MONTH = 1;
    /** サマリ間隔の種別が年 */
    private static final int SUMMARY_INTERVAL_YEAR = 2;
    
    /** SQLiteを管理するクラス */
    protected DBManager mDbm = null;
    /** グラフ表示用フレームレイアウト */
    protected FrameLayout mFrmGraph = null;
    /** グラフ表示用リニアレイアウト */
    protected LinearLayout mLinGraph = null;
    /** 表示するデータ */
    protected GraphRecord mGr = null;
    /** オーバーレイグラフを構成するデータ */
    protected List<OverlayGraphRecord> mOgrl = new ArrayList<OverlayGraphRecord>();
    /** 基準線 */
    protected List<BaseLineRecord> mBlrl = new ArrayList<BaseLineRecord>();
    /** グラフ表示切替ラジオグループ */
    private RadioGroup mRadioGroup = null;
    /**
     * Chart-type tabs in mRadioGroup. setGraph checks the tab that matches the drawn type, and
     * getGraphBitmap reads the checked tab to pick the export type and data; the summary tab is
     * checked only after a summary succeeds.
     */
    protected RadioButton mRdoOverlay = null;
    protected RadioButton mRdoLine = null;
    protected RadioButton mRdoBar = null;
    protected RadioButton mRdoPie = null;
    protected RadioButton mRdoSummary = null;
    protected RadioButton mRdoNewsList = null;
    protected ImageView mImgTabOthers = null;
    protected Button mBtnInput = null;
    /** ジェスチャーオブジェクト */
    private GestureDetector mGestureDetector = null;
    /** グラフ画像保存ファイルパス */
    private String mShareImagePath = "";
    /**
     * Id of the checked tab, written by the group's listener on every change and cleared to null
     * when leaving for data input and on destroy.
     */
    protected Integer mSelectedTab = null;
    
    /** 集計対象の項目ID */
    protected int mId;
    
    /** 
     * 集計対象のグラフインデックス
     * 表示しているグラフのサマリーが実行されるため値変更の可能性あり。
     */
    protected int mSelectedGraphType;
	/** サマリ期間開始 */
	protected int mDayFrom;
	/**
	 * Month fields hold 0-based Calendar months (0 is the first month), as DatePicker and
	 * Calendar.MONTH give them, so every conversion back to a date adds 1. All of these stay 0
	 * until initSummary or a date pick sets them.
	 */
	private int mMonthFrom;
	private int mYearFrom;
	/** サマリ期間終了 */
	private int mDayTo;
	private int mMonthTo;
	private int mYearTo;
	
	/** サマリ期間開始(数値) */
	private Float mCountFrom;
	/** サマリ期間終了(数値) */
	private Float mCountTo;
	
	/** サマリ種別　平均or合計 */
	int mSelectedSummaryType;
	/** サマリ間隔種別　週or月or年 */
	private int mSelectedSummaryInterval;
	/** サマリ間隔 */
	private Float mInterval;
	
	/**
	 * Overlay list of the last summary chart built by createSummaryGraph; getGraphBitmap exports
	 * it while the summary tab is checked. Null until a summary succeeds.
	 */
	protected List<OverlayGraphRecord> mSumOgrl = null;
	/**
	 * Min/max and sum/average rows are only looked up in onCreate; nothing in this class fills or
	 * shows them.
	 */
	protected LinearLayout mLinMinMax = null;
	protected TextView mTxtMin = null;
	protected TextView mTxtMax = null;
	protected LinearLayout mLinSumAve = null;
	protected TextView mTxtSum = null;
	protected TextView mTxtAve = null;
	protected FrameLayout mFrmSeparator = null;
	protected LinearLayout mLinDispData = null;
	
	/**
	 * When true, date summaries start at the beginning of the week, month or year holding the
	 * start date, and every period up to the end date gets a bucket, empty periods included.
	 */
	protected boolean mFirstDateBaseFlg = false;
	
	/** 画像サイズ 640x480 */
	private static final int[] bitmapSize640 = { 640, 480 };
    /** 画像サイズ 960x640 */
	private static final int[] bitmapSize960 = { 960, 640 };
    /** 画像サイズ 1024x768 */
	private static final int[] bitmapSize1024 = { 1024, 768 };
	
	/**
	 * 画面構成モード
	 */
	protected enum ScreenMode {
		/**
		 * 通常グラフ表示
		 * 各種表示タブが表示されている。
		 */
		GRAPH,
		/**
		 * 簡易グラフ表示
		 * 単一データグラフまたは単一データオーバーレイグラフ
		 * 入力ボタンは表示される。
		 */
		SIMPLE_GRAPH,
		/**
		 * 純粋オーバーレイグラフ表示
		 * オーバーレイタブは表示されるが、
		 * 入力ボタン、サマリータブは非表示となる。
		 * 
		 */
		OVERLAY_GRAPH,
		/**
		 * 関連情報ページ
		 * 各種ボタンはすべて非表示
		 */
		SEARCH_NEWS,
	}
	
	/**
	 * The layout must be set before any findViewById, and the detector must exist before the
	 * summary tab's touch listener forwards to it. The database helper opened here is closed in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME + ".onCreate--->>>");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_activity);
		
		mGestureDetector = new GestureDetector(this, this);
		
		mFrmGraph = (FrameLayout)findViewById(R.id.frmGraph);
		mRadioGroup = (RadioGroup)findViewById(R.id.radioGroupGraphTab);
		
		mRdoOverlay = (RadioButton)findViewById(R.id.rdoTabOverlay);
		mRdoLine = (RadioButton)findViewById(R.id.rdoTabLine);
		mRdoBar = (RadioButton)findViewById(R.id.rdoTabBar);
		mRdoSummary = (RadioButton)findViewById(R.id.rdoTabSummary);
		mRdoPie = (RadioButton)findViewById(R.id.rdoTabPie);
		mRdoNewsList = (RadioButton)findViewById(R.id.rdoTabNewsList);
		
		mImgTabOthers = (ImageView)findViewById(R.id.imgTabOthers);
		mBtnInput = (Button)findViewById(R.id.btnInput);
		mLinGraph = (LinearLayout)findViewById(R.id.linGraph);
		
		mLinMinMax = (LinearLayout)findViewById(R.id.linMinMax);
		mLinSumAve = (LinearLayout)findViewById(R.id.linSumAve);
		mTxtMin = (TextView)findViewById(R.id.txtMin);
		mTxtMax = (TextView)findViewById(R.id.txtMax);
		mTxtSum = (TextView)findViewById(R.id.txtSummary);
		mTxtAve = (TextView)findViewById(R.id.txtAverage);
		
		mFrmSeparator = (FrameLayout)findViewById(R.id.frmSeparator);
		mLinDispData = (LinearLayout)findViewById(R.id.linDispData);
		
		// Consuming every touch on the summary tab stops the radio button from checking itself; a
		// tap goes through the gesture detector to onSingleTapUp, which opens the summary dialog,
		// and the tab is checked only after that dialog's OK succeeds.
		mRdoSummary.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.d(CLASS_NAME + ".onTouch view=" + view + " event=" + event);
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				Log.d(CLASS_NAME + ".onCheckedChanged---" + checkId);
				
				// Fires for every check change, including those made by setChecked in setGraph and
				// after a summary, so the stored tab always follows the row.
				mSelectedTab = checkId;
				
				// The others icon is made visible for any tab but the news list; nothing in this
				// class hides it again.
				if(checkId != mRdoNewsList.getId()) {
					mImgTabOthers.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// -1 means no item: it hides the base line entry in the others dialog and is still passed
		// along as the graph id extra.
		mId = -1;
		mDbm = new DBManager(this);
	}
	
	@Override
	protected void onResume() {
		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		Log.d(CLASS_NAME + ".onStop--->>>");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();
		
		if(mDbm != null) {
			mDbm.close();
		}
		
		mSelectedTab = null;
		
		// 画像ファイル削除
		try {
			// Only the path of the most recent share is kept, so only that file is removed here;
			// an error while deleting it is ignored.
			new File(mShareImagePath).delete();
		} catch (Exception e) {
			// 失敗しても何もしない
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results, including the share chooser's, are only logged and not acted on.
		Log.d(CLASS_NAME + ".onActivityResult--->>>");
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.d(CLASS_NAME + ".onPrepareOptionsMenu--->>>");
		
		// Each time the options menu is about to be prepared, the others dialog opens;
		// onCreateOptionsMenu adds no items of its own.
		showOthersDialog();
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * 入力ボタンクリック時のイベント情報受信
	 * 入力ボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickInput(View view) {
		Log.d(CLASS_NAME + ".onClickInput---");
		
		mSelectedTab = null;
		
		Intent intent = new Intent(this, DataListActivity.class);
		// The item id travels under the same extra key that the base line entry in
		// showOthersDialog uses.
		intent.putExtra("_GRAPH_ID_KEY_", mId);
		
		startActivity(intent);
	}
	
	/**
	 * オーバーレイボタンクリック時のイベント情報受信
	 * オーバレイボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickOverlay(View view) {
		// Tab handlers always redraw from the base data in mOgrl, never from mSumOgrl, so leaving
		// the summary tab shows the unsummarised chart again.
		Log.d(CLASS_NAME + ".onClickOverlay---");
		
		// 3: オーバーレイ
		setGraph(mGr, mOgrl, 3, mBlrl);
	}
	
	/**
	 * 折れ線グラフボタンクリック時のイベント情報受信
	 * 折れ線グラフボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickLine(View view) {
		Log.d(CLASS_NAME + ".onClickLine---");
		
		// 0: 折れ線グラフ
		setGraph(mGr, mOgrl, 0, mBlrl);
	}
	
	/**
	 * 棒グラフボタンクリック時のイベント情報受信
	 * 棒グラフボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickBar(View view) {
		Log.d(CLASS_NAME + ".onClickBar---");
		
		// 1: 棒グラフ
		setGraph(mGr, mOgrl, 1, mBlrl);
	}
	
	/**
	 * 円グラフボタンクリック時のイベント情報受信
	 * 円グラフボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickPie(View view) {
		Log.d(CLASS_NAME + ".onClickPie---");
		
		// 2: 円グラフ
		setGraph(mGr, mOgrl, 2, mBlrl);
	}
	
	/**
	 * その他ボタンクリック時のイベント情報受信
	 * その他ボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickOthers(View view) {
		Log.d(CLASS_NAME + ".onClickOthers---");
		
		showOthersDialog();
	}
	
	/**
	 * 戻るボタンクリック時のイベント情報受信
	 * 戻るボタン押下時呼ばれるメソッド
	 * @param view
	 */
	public void onClickBack(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");
		
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu open, which in turn runs onPrepareOptionsMenu and with it
		// the others dialog.
		super.onCreateOptionsMenu(menu);

		Log.d(CLASS_NAME + ".onCreateOptionsMenu---");
		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Log.d(CLASS_NAME + ".onMenuItemSelected---");
		
		// Both known items only log; every item, known or not, is reported as handled by returning
		// true.
		int itemId = item.getItemId();
		if(itemId == R.id.menu_settings) {
			Log.d(CLASS_NAME + " settings");
		} else if(itemId == R.id.menu_overlay) {
			Log.d(CLASS_NAME + " overlay");
		}
		return true;
	}

	/**
	 * グラフを画面に描画する。
	 * @param gr 表示対象のデータ（GraphRecord）
	 * @param ogrl オーバーレイグラフ時のみ設定する。（OverlayGraphRecordのList）
	 * @param graphType グラフ種別（0:折れ線 1:棒 2:円 3:オーバーレイ）
	 * @param blrl 基準線（表示対象が無い場合、空のリストを指定)
	 */
	protected void setGraph(GraphRecord gr, List<OverlayGraphRecord> ogrl, int graphType, List<BaseLineRecord> blrl) {
		Log.d(CLASS_NAME + ".setGraph--->>>" + graphType);
		
		// グラフの背景カラーを設定
		mLinGraph.setBackgroundColor(Color.WHITE);
		
		// 現在表示しているグラフを削除する。
		mFrmGraph.removeAllViews();
		
		// Removing all views first keeps at most one chart in the frame. Each case checks the
		// matching tab, which fires the group listener and updates mSelectedTab; a graphType
		// outside 0 to 3 leaves the frame empty and the tabs as they were.
		switch(graphType) {
		case 0:
			LineChartView viewLine = new LineChartView(this, gr, ogrl, blrl, false);
			mFrmGraph.addView(viewLine);
			mRdoLine.setChecked(true);
			break;
		case 1:
			BarChartView viewBar = new BarChartView(this, gr, ogrl, blrl, false);
			mFrmGraph.addView(viewBar);
			mRdoBar.setChecked(true);
			break;
		case 2:
			PieChartView viewPie = new PieChartView(this, gr, ogrl, blrl, false);
			mFrmGraph.addView(viewPie);
			mRdoPie.setChecked(true);
			break;
		case 3:
			OverlaidChartView viewOverlay = new OverlaidChartView(this, gr, ogrl,
					blrl, false);
			if (null != viewOverlay) {
				Log.d(CLASS_NAME + " viewOverlay!=null");
				
				mFrmGraph.addView(viewOverlay);
			}
			mRdoOverlay.setChecked(true);
			break;
		}

		Log.d(CLASS_NAME + ".setGraph<<<---");
	}
	
	/**
	 * その他ボタン押下時リストを表示する。
	 */
	private void showOthersDialog() {
		Log.d(CLASS_NAME + ".showOthersDialog--->>>");
		
		// Built fresh on every call; the listeners below close over this dialog so each option can
		// dismiss it before or after acting.
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_others);
		
		LinearLayout linSetBaseLine = (LinearLayout)dialog.findViewById(R.id.linSetBaseLine);
		// With no item selected the base line entry is hidden, so its click listener cannot be
		// reached.
		if(-1 == mId) {
			linSetBaseLine.setVisibility(View.GONE);
		}
		
		linSetBaseLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick set base line---");
				
				Intent intent = new Intent(GraphBaseActivity.this, BaseLineActivity.class);
				intent.putExtra("_GRAPH_ID_KEY_", mId);
				startActivity(intent);
				
				dialog.dismiss();
			}
		});
		
		LinearLayout linSaveGraphImage = (LinearLayout)dialog.findViewById(R.id.linSaveGraphImage);
		linSaveGraphImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick save graph image---");
				
				dialog.dismiss();
				// The method name is resolved by reflection in invokeMethod once a size is picked,
				// so it must match a public method taking int[]; sharing below follows the same
				// route to shareImageBitmap.
				showSelectSizeDialog("saveImage");
			}
		});
		
		LinearLayout linShareGraphImage = (LinearLayout)dialog.findViewById(R.id.linShareGraphImage);
		linShareGraphImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick share graph image---");
				
				dialog.dismiss();
				
				showSelectSizeDialog("shareImageBitmap");
			}
		});
		
		LinearLayout linFont = (LinearLayout)dialog.findViewById(R.id.linFontSettings);
		linFont.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick font---");
				
				Utils.showFontSettings(GraphBaseActivity.this);
				
				dialog.dismiss();
			}
		});
		
		LinearLayout linPlotLabel = (LinearLayout)dialog.findViewById(R.id.linPlotLabel);
		linPlotLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick plot label---");
				
				Utils.showPlotLabelSettings(GraphBaseActivity.this);
				
				dialog.dismiss();
			}
		});
		
		LinearLayout linDispHeader = (LinearLayout)dialog.findViewById(R.id.linDispHeader);
		linDispHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick disp header---");
				
				Utils.showDispHeaderSettings(GraphBaseActivity.this);
				
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		Log.d(CLASS_NAME + ".showOthersDialog<<<---");
	}

	/**
	 * 集計条件指定ダイアログを表示する。
	 * 指定された結果をもとにグラフを表示する。
	 */
	private void showSummaryDialog() {
		// Controls are filled from the fields, so the dialog reopens with the last choices;
		// createSummaryGraph writes the choices back on OK.
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_summary);
		
		final Button btnDateFrom = (Button)dialog.findViewById(R.id.btnDateFrom);
		setDate(btnDateFrom, mYearFrom, mMonthFrom, mDayFrom);
		
		btnDateFrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						GraphBaseActivity.this, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// Picked dates go straight into the fields, so they remain even if
								// the summary dialog is then cancelled.
								mYearFrom = year;
								mMonthFrom = monthOfYear;
								mDayFrom = dayOfMonth;
								
								setDate(btnDateFrom, year, monthOfYear, dayOfMonth);
							}
						}, mYearFrom, mMonthFrom, mDayFrom
				);
				
				datePickerDialog.show();
			}
		});
		
		final Button btnDateTo = (Button)dialog.findViewById(R.id.btnDateTo);
		setDate(btnDateTo, mYearTo, mMonthTo, mDayTo);
		
		btnDateTo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						GraphBaseActivity.this, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								mYearTo = year;
								mMonthTo = monthOfYear;
								mDayTo = dayOfMonth;
								
								setDate(btnDateTo, year, monthOfYear, dayOfMonth);
							}
						}, mYearTo, mMonthTo, mDayTo
				);
				
				datePickerDialog.show();
			}
		});
		
		// X軸項目名を設定
		TextView txtXAxisTitle = (TextView)dialog.findViewById(R.id.txtXAxisTitle);
		TextView txtXAxisTitle2 = (TextView)dialog.findViewById(R.id.txtXAxisTitle2);
		// Reads mGr here and below, so the dialog needs mGr set before the summary tab is tapped.
		String xAxisTitle = mGr.getXAxisTitle();
		txtXAxisTitle.setText(xAxisTitle);
		txtXAxisTitle2.setText(xAxisTitle);
		
		String strCountFrom = "";
		String strCountTo = "";
		
		if(null != mCountFrom) {
			strCountFrom = String.valueOf(mCountFrom);
			// The Float is unboxed and compared with its int truncation, so a whole value drops
			// the fraction: 5.0 shows as 5, while 2.5 stays 2.5.
			if(mCountFrom == (int)(mCountFrom.floatValue())) {
				strCountFrom = String.valueOf((int)(mCountFrom.floatValue()));
			}
		}
		if(null != mCountTo) {
			strCountTo = String.valueOf(mCountTo);
			if(mCountTo == (int)(mCountTo.floatValue())) {
				strCountTo = String.valueOf((int)(mCountTo.floatValue()));
			}
		}
		
		// サマリ期間（数値）
		EditText edtCountFrom = (EditText)dialog.findViewById(R.id.edtCountFrom);
		edtCountFrom.setText(strCountFrom);
		EditText edtCountTo = (EditText)dialog.findViewById(R.id.edtCountTo);
		edtCountTo.setText(strCountTo);
		
		HorizontalScrollView scrSummarySpan = (HorizontalScrollView)dialog.findViewById(R.id.scrSummaryInterval);
		LinearLayout linSummaryInterval = (LinearLayout)dialog.findViewById(R.id.linSummaryInterval);
		CheckBox chkFirstDateBase = (CheckBox)dialog.findViewById(R.id.chkFirstDateBase);
		
		// Type 1 is a numeric axis and uses the count boxes and the interval box. Types 0 and 2
		// are date axes and use the date buttons, the week/month/year choice and the period-start
		// box. Any other value leaves the layout's default visibility.
		switch(mGr.getXAxisType()) {
		case 1:
			// 数値型の場合
			btnDateFrom.setVisibility(View.GONE);
			btnDateTo.setVisibility(View.GONE);
			edtCountFrom.setVisibility(View.VISIBLE);
			edtCountTo.setVisibility(View.VISIBLE);
			scrSummarySpan.setVisibility(View.GONE);
			linSummaryInterval.setVisibility(View.VISIBLE);
			chkFirstDateBase.setVisibility(View.GONE);
			break;
		case 0:
			// 日付時刻型の場合
		case 2:
			// 日付文字列型の場合
			btnDateFrom.setVisibility(View.VISIBLE);
			btnDateTo.setVisibility(View.VISIBLE);
			edtCountFrom.setVisibility(View.GONE);
			edtCountTo.setVisibility(View.GONE);
			scrSummarySpan.setVisibility(View.VISIBLE);
			linSummaryInterval.setVisibility(View.GONE);
			chkFirstDateBase.setVisibility(View.VISIBLE);
			break;
		}
		
		// 日付開始日設定
		boolean isFirstDateBase = mFirstDateBaseFlg;
		chkFirstDateBase.setChecked(isFirstDateBase);
		
		// サマリ種別
		switch(mSelectedSummaryType) {
		case SUMMARY_TYPE_AVERAGE:
			RadioButton rdoSummaryType_average = (RadioButton)dialog.findViewById(R.id.rdoSummaryType_average);
			rdoSummaryType_average.setChecked(true);
			break;
		case SUMMARY_TYPE_SUMMARY:
			RadioButton rdoSummaryType_summary = (RadioButton)dialog.findViewById(R.id.rdoSummaryType_summary);
			rdoSummaryType_summary.setChecked(true);
			break;
		}
		
		// サマリ間隔種別（週月年）
		switch(mSelectedSummaryInterval) {
		case SUMMARY_INTERVAL_WEEK:
			RadioButton rdoSummaryInterval_week = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_week);
			rdoSummaryInterval_week.setChecked(true);
			break;
		case SUMMARY_INTERVAL_MONTH:
			RadioButton rdoSummaryInterval_month = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_month);
			rdoSummaryInterval_month.setChecked(true);
			break;
		case SUMMARY_INTERVAL_YEAR:
			RadioButton rdoSummaryInterval_year = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_year);
			rdoSummaryInterval_year.setChecked(true);
			break;
		}
		
		// サマリ間隔
		String strInterval = "";
		if(null != mInterval) {
			strInterval = String.valueOf(mInterval);
			if(mInterval == (int)(mInterval.floatValue())) {
				strInterval = String.valueOf((int)(mInterval.floatValue()));
			}
		}
		EditText edtSummaryInterval = (EditText)dialog.findViewById(R.id.edtSummaryInterval);
		edtSummaryInterval.setText(strInterval);
		
		// EeditTextをコントロールするためオブジェクト作成
		final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		edtSummaryInterval.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean interrupted = false;
				
				// Only the release of Enter is consumed, after hiding the keyboard; every other
				// key event passes on to the edit box.
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					// 見かけ上Enterキーが押されたお陰で、閉じる効果を実現。
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					interrupted = true;
				}
				
				return interrupted;
			}
		});
		
		// グラフ表示一時を選択状態にする（0:折れ線 1:棒 2:円）
		switch(mSelectedGraphType) {
		// Only types 0 to 2 are offered here; if mSelectedGraphType holds 3 or anything else, no
		// option is preselected.
		case 0:
			RadioButton rdoGraphType_line = (RadioButton)dialog.findViewById(R.id.rdoGraphType_line);
			rdoGraphType_line.setChecked(true);
			break;
		case 1:
			RadioButton rdoGraphType_bar = (RadioButton)dialog.findViewById(R.id.rdoGraphType_bar);
			rdoGraphType_bar.setChecked(true);
			break;
		case 2:
			RadioButton rdoGraphType_pie = (RadioButton)dialog.findViewById(R.id.rdoGraphType_pie);
			rdoGraphType_pie.setChecked(true);
			break;
		default:
			break;
		}
		
		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On invalid input createSummaryGraph shows an error and returns false, leaving
				// this dialog open for correction.
				if(createSummaryGraph(dialog)) {
					dialog.dismiss();
					// Checked after createSummaryGraph, whose setGraph call checks the line, bar
					// or pie tab, so the summary tab ends up checked; getGraphBitmap relies on
					// that to export the summary data.
					mRdoSummary.setChecked(true);
				}
			}
		});
		
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	

	
	private void shareImage(String savePath) {
		Log.d(CLASS_NAME + ".shareImage---" + savePath);
	    
	    // Shares the saved PNG as a file Uri through a chooser; the read grant lets the receiving
	    // app open the file.
	    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
		
		// 一時ファイルに対して一時的にread権限を付与する
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    try {
	        // If no app can take the share, the exception is swallowed and the user sees nothing.
	        startActivityForResult(Intent.createChooser(intent, getString(R.string.txt_share_graph_image)), IMAGE_PROCESS_ACTION_SEND);
	    } catch (ActivityNotFoundException e) {
	        // 共有先が無い場合は何もしない
	    }
	}
	
	/**
	 * 集計条件指定ダイアログの内容をもとに集計結果グラフを描画する。
	 * @param dialog 集計条件指定ダイアログ
	 * @return 描画した場合はtrue、入力エラーの場合はfalse
	 */
	private boolean createSummaryGraph(Dialog dialog) {
		Log.d(CLASS_NAME + ".createSummaryGraph---");
		
		// サマリ期間（数値）
		EditText edtCountFrom = (EditText)dialog.findViewById(R.id.edtCountFrom);
		EditText edtCountTo = (EditText)dialog.findViewById(R.id.edtCountTo);
				
		// サマリ種別
		RadioGroup radioGroupSummaryType = (RadioGroup)dialog.findViewById(R.id.radioGroupSummaryType);
		// Dialog choices are copied into the fields before any validation, so they persist into
		// the next opening even when this method returns false; a group with nothing checked keeps
		// the previous value.
		RadioButton rdoSummaryType_average = (RadioButton)dialog.findViewById(R.id.rdoSummaryType_average);
		RadioButton rdoSummaryType_summary = (RadioButton)dialog.findViewById(R.id.rdoSummaryType_summary);
		int checkedId = radioGroupSummaryType.getCheckedRadioButtonId();
		
		if(rdoSummaryType_average.getId() == checkedId) {
			mSelectedSummaryType = SUMMARY_TYPE_AVERAGE;
		} else if(rdoSummaryType_summary.getId() == checkedId) {
			mSelectedSummaryType = SUMMARY_TYPE_SUMMARY;
		}
		
		// サマリ間隔種別（週月年）
		RadioGroup radioGroupSummaryInterval = (RadioGroup)dialog.findViewById(R.id.radioGroupSummaryInterval);
		RadioButton rdoSummaryInterval_week = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_week);
		RadioButton rdoSummaryInterval_month = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_month);
		RadioButton rdoSummaryInterval_year = (RadioButton)dialog.findViewById(R.id.rdoSummaryInterval_year);
		checkedId = radioGroupSummaryInterval.getCheckedRadioButtonId();
		if(rdoSummaryInterval_week.getId() == checkedId) {
			mSelectedSummaryInterval = SUMMARY_INTERVAL_WEEK;
		} else if(rdoSummaryInterval_month.getId() == checkedId) {
			mSelectedSummaryInterval = SUMMARY_INTERVAL_MONTH;
		} else if(rdoSummaryInterval_year.getId() == checkedId) {
			mSelectedSummaryInterval = SUMMARY_INTERVAL_YEAR;
		}
		
		// 日付開始日。
		CheckBox chkFirstDateBase = (CheckBox)dialog.findViewById(R.id.chkFirstDateBase);
		mFirstDateBaseFlg = chkFirstDateBase.isChecked();
		
		// サマリ間隔（期間ではないので注意）
		EditText edtSummaryInterval = (EditText)dialog.findViewById(R.id.edtSummaryInterval);
		SpannableStringBuilder sb = (SpannableStringBuilder)edtSummaryInterval.getText();
		try {
			// On a parse failure mInterval is cleared, so a numeric summary shows the interval error.
			mInterval = Float.valueOf(sb.toString());
		} catch (NumberFormatException e) {
			mInterval = null;
		}
		
		// グラフ表示一時（選択したタブとは関係なく、サマリーグラフ作成時の表示モードを決めるもの）
		RadioGroup radioGroupGraphType = (RadioGroup)dialog.findViewById(R.id.radioGroupGraphType);
		RadioButton rdoGraphType_line = (RadioButton)dialog.findViewById(R.id.rdoGraphType_line);
		RadioButton rdoGraphType_bar = (RadioButton)dialog.findViewById(R.id.rdoGraphType_bar);
		RadioButton rdoGraphType_pie = (RadioButton)dialog.findViewById(R.id.rdoGraphType_pie);
		checkedId = radioGroupGraphType.getCheckedRadioButtonId();
		if(rdoGraphType_line.getId() == checkedId) {
			mSelectedGraphType = 0;
		} else if(rdoGraphType_bar.getId() == checkedId) {
			mSelectedGraphType = 1;
		} else if(rdoGraphType_pie.getId() == checkedId) {
			mSelectedGraphType = 2;
		}

		// Locals shared by both axis branches; i, nextDate and preDate carry over from each loop
		// into its remainder step.
		long dateFrom, dateTo;
		
		List<DataRecord> drl = new ArrayList<DataRecord>();
		List<DataRecord> sumDrl = new ArrayList<DataRecord>();
		DataRecord dr, temDr;
		Date date;
		Calendar cal;
		long nextDate = 0, preDate;
		int i;
		float temSum;
		float temDrCount;
		
		boolean flg = false;
		
		// Date axes (0 and 2) bucket by week, month or year and the numeric axis (1) by fixed
		// intervals. Any other type adds no buckets, so an empty chart is drawn.
		switch(mGr.getXAxisType()) {
		case 0:
			// 日付時刻
		case 2:
			// 日付けデータは文字列入力だが内部的には数値としている。
			Log.d(CLASS_NAME + " X_AXIS_TYPE_DATE_TIME");
			
			// Month fields are 0-based, hence the +1; both bounds are midnight at the start of the
			// chosen days.
			dateFrom = Utils.getDateTimeMilli(mYearFrom, mMonthFrom + 1, mDayFrom, 0, 0);
			// 収集期間の上限は指定された日の午前0時0分なので例えば22日までを集計したい場合は、
			// 23日の0時0分を指定する。
			dateTo = Utils.getDateTimeMilli(mYearTo, mMonthTo + 1, mDayTo, 0, 0);
			
			if(mFirstDateBaseFlg) {
				dateFrom = getFirstDateFrom();
			}
			
			// 集計対象期間を抜き出し、指定された集計期間（週月年）に後抜き出し対象データを変換する
			temDrCount = 1;
			
			// 初期化
			i = 0;
			// Date buckets are numbered from 1 through temDrCount, stored as each bucket's count;
			// preDate and nextDate are the first and last day of the current bucket.
			temSum = 0;
			int temSumCount = 0;
			// 集計開始日
			preDate = dateFrom;
			date = new Date(preDate);
			cal = Calendar.getInstance();
			cal.setTime(date);
			
			// getNextDate moves cal forward to the bucket end, so cal is reset with setTime before
			// each later use.
			nextDate = getNextDate(cal);
			
			String dateFormat = getString(R.string.date_format_chart);
			// The loop assumes drl is in ascending time order: it stops at the first record past
			// dateTo and peeks at drl.get(i + 1) to decide whether the current bucket ends.
			drl = mDbm.getData(mId, dateFrom, dateTo);
			
			Log.d(CLASS_NAME + " nextDate=" + Utils.getDateTimeString(nextDate, dateFormat));
			
			if(mFirstDateBaseFlg == false) {
				Iterator<DataRecord> ite = drl.iterator();
				while(ite.hasNext()) {
					dr = ite.next();
					
					Log.d(CLASS_NAME + " sum --- " + Utils.getDateTimeString(dr.getTime(), dateFormat));
					
					if(dr.getTime() < dateFrom) {
						// 対象で無ければスキップ
						continue;
					}
					
					// 抜き出し期間を追えたら終了
					if(dr.getTime() > dateTo) {
						Log.d(CLASS_NAME + dr.getTime() + ">" + dateTo);
						break;
					}
					
					// 集計値を加算
					temSum += dr.getData();
					temSumCount++;
					
					// The last record breaks out here before the closing check, so its bucket is
					// still open after the loop and is emitted by the remainder step.
					if(i >= drl.size() - 1) {
						Log.d(CLASS_NAME + " 次回データがないため集計終了 " + i);
						break;
					}
					
					// A bucket closes when the next record lies after nextDate. Example, weekly
					// from the 1st with records on the 3rd and the 20th: the 3rd is summed, the
					// 20th lies past the 7th, so bucket 1, labelled from the 1st to the 7th, is
					// emitted.
					if(drl.get(i + 1).getTime() > nextDate) {
						// サマリーグラフデータを作成
						Log.d(CLASS_NAME + " summary");
						temDr = new DataRecord();
						if(SUMMARY_TYPE_SUMMARY == mSelectedSummaryType) {
							temDr.setData(temSum);
						} else if(SUMMARY_TYPE_AVERAGE == mSelectedSummaryType) {
							// 平均の場合は数で割る
							temDr.setData(temSum / temSumCount);
						}
						temDr.setCount(temDrCount);
						// The id is the index of the bucket's last record.
						temDr.setId(i);
						temDr.setSummaryLabel(Utils.getDateTimeString(preDate, dateFormat) + " - " + Utils.getDateTimeString(nextDate, dateFormat));
						sumDrl.add(temDr);
						
						temDrCount++;
						
						// 再度集計
						temSum = 0;
						temSumCount = 0;
						
						Log.d(CLASS_NAME + " preDate=" + Utils.getDateTimeString(preDate, dateFormat));
						Log.d(CLASS_NAME + " nextData.getTime=" + Utils.getDateTimeString(drl.get(i + 1).getTime(), dateFormat));
						
						// Steps over empty periods without emitting them. Continuing the example,
						// the period moves to the 8th to 14th, still before the 20th, then to the
						// 15th to 21st, where it stops; bucket numbers do not advance for skipped
						// periods.
						do {
							// 次の期間設定
							Date nextDateValue = new Date(nextDate);
							cal.setTime(nextDateValue);
							cal.add(Calendar.DATE, 1);
							preDate = cal.getTimeInMillis();
							nextDate = getNextDate(cal);
							
							Log.d(CLASS_NAME + " nextDate=" + Utils.getDateTimeString(nextDate, dateFormat));
						} while(nextDate < drl.get(i + 1).getTime());
					}
					
					i++;
				}
				
				// 集計されていない残りがあるか判定
				// The loop can break with i still 0 after a single record, so the count of summed
				// records tells whether anything was summed.
				if(temSumCount > 0 && sumDrl.size() == 0) {
					flg = true;
				} else if(sumDrl.size() > 0 && sumDrl.get(sumDrl.size() - 1).getCount() != temDrCount) {
					flg = true;
				}
				
				// データの残りを集計（データがまだ残っている場合は集計結果を表示）
				if(true == flg) {
					Log.d(CLASS_NAME + " 余り有り");
					
					temDr = new DataRecord();
					if(SUMMARY_TYPE_SUMMARY == mSelectedSummaryType) {
						temDr.setData(temSum);
					} else if(SUMMARY_TYPE_AVERAGE == mSelectedSummaryType) {
						// 平均の場合は数で割る
						temDr.setData(temSum / temSumCount);
					}
					temDr.setCount(temDrCount);
					temDr.setId(i);
					sumDrl.add(temDr);
					
					String end;
					// The label end is clipped to dateTo when the open period runs past it; in the
					// example the 20th's bucket is labelled up to the 21st unless dateTo comes
					// first.
					if(nextDate > dateTo) {
						end = Utils.getDateTimeString(dateTo, dateFormat);
					} else {
						end = Utils.getDateTimeString(nextDate, dateFormat);
					}
					
					temDr.setSummaryLabel(Utils.getDateTimeString(preDate, dateFormat) + "-" + end);
				}
			} else {
				float ave;
				
				// Emits one bucket per period from the aligned start until a period starts after
				// dateTo, rescanning all of drl each time and taking records whose time lies
				// within the period, both ends included. Empty periods still get a bucket, so the
				// chart has no gaps.
				while(preDate <= dateTo) {
					Iterator<DataRecord> ite = drl.iterator();
					while(ite.hasNext()) {
						dr = ite.next();
						
						if(preDate <= dr.getTime() && dr.getTime() <= nextDate) {
							temSum += dr.getData();
							temSumCount++;	
						}
					}
					
					temDr = new DataRecord();
					if(SUMMARY_TYPE_SUMMARY == mSelectedSummaryType) {
						temDr.setData(temSum);
					} else if(SUMMARY_TYPE_AVERAGE == mSelectedSummaryType) {
						// 平均の場合は数で割る
						if(temSumCount == 0) {
							// An empty period averages to 0 instead of dividing by zero.
							ave = 0;
						} else {
							ave = temSum / temSumCount;
						}
						
						Log.d("ave=" + ave);
						
						temDr.setData(ave);
					}
					temDr.setCount(temDrCount);
					temDr.setId(i);
					temDr.setSummaryLabel(Utils.getDateTimeString(preDate, dateFormat) + " - " + Utils.getDateTimeString(nextDate, dateFormat));
					sumDrl.add(temDr);
					
					temDrCount++;
					
					// 再度集計
					temSum = 0;
					temSumCount = 0;
					i++;
					
					// The next period starts the day after this end: a monthly period ending on
					// the 31st moves on to the 1st, and getNextDate sets the new end to the last
					// day of that month.
					Date nextDateValue = new Date(nextDate);
					cal.setTime(nextDateValue);
					cal.add(Calendar.DATE, 1);
					preDate = cal.getTimeInMillis();
					nextDate = getNextDate(cal);
					
					Log.d("nextDate=" + nextDate);
				}
			}
			
			break;
		case 1:
			Log.d(CLASS_NAME + " X_AXIS_TYPE_NUMBER");
			
			try {
				SpannableStringBuilder sbCount = (SpannableStringBuilder)edtCountFrom.getText();
				// Both bounds must parse and from must be below to; any parse or query failure
				// shows the number error and keeps the dialog open.
				mCountFrom = Float.valueOf(sbCount.toString());
				sbCount = (SpannableStringBuilder)edtCountTo.getText();
				mCountTo = Float.valueOf(sbCount.toString());
				
				if(mCountFrom >= mCountTo) {
					Utils.showOkDialog(this, R.string.dialog_error_summary_count);
					return false;
				}
				
				drl = mDbm.getData(mId, mCountFrom.floatValue(), mCountTo.floatValue());
			} catch (Exception e) {
				Utils.showOkDialog(this, R.string.dialog_error_summary_count_number);
				return false;
			}
			
			float nextInterval;
			
			try {
				// A null mInterval, from a blank or unparsable box, throws on unboxing here and is
				// caught as the interval number error; this must run before the <= 0 test, which
				// would throw the same way outside any catch.
				nextInterval = mInterval + mCountFrom;
			} catch (Exception e) {
				Utils.showOkDialog(this, R.string.dialog_error_summary_interval_number);
				return false;
			}
			
			// Rejects zero and negative widths, with which the bound in the do-while below could
			// never pass the next record.
			if(mInterval <= 0) {
				Utils.showOkDialog(this, R.string.dialog_error_summary_interval);
				return false;
			}
			
			// 初期化
			temDrCount = mCountFrom;
			// Numeric buckets are numbered from mCountFrom upward by 1, so x positions start at
			// the range's first value; preCount is the first value summed into the current bucket
			// and starts its label.
			i = 0;
			temSum = 0;
			float preCount = temDrCount;
			Iterator<DataRecord> ite = drl.iterator();
			while (ite.hasNext()) {
				dr = ite.next();
				
				Log.d(CLASS_NAME + " count=" + dr.getCount());
				
				if(dr.getCount() < mCountFrom) {
					// 対象で無ければスキップ
					Log.d(CLASS_NAME + " skip <");
					continue;
				}
				if(dr.getCount() > mCountTo) {
					Log.d(CLASS_NAME + dr.getCount() + ">" + mCountTo);
					break;
				}
				
				// 対象データを加算
				temSum += dr.getData();
				// 次のデータが次の集計区間に入る場合
				if (drl.size() > i + 1) {
					if (drl.get(i + 1).getCount() >= nextInterval) {
						Log.d(CLASS_NAME + " " + dr.getCount() + ">=" + nextInterval);
						Log.d(CLASS_NAME + " temSum=" + temSum);
						temDr = new DataRecord();
						// Averages divide by the interval width, not the number of records: data
						// summing to 7 in a width of 10 averages 0.7.
						if (SUMMARY_TYPE_SUMMARY == mSelectedSummaryType) {
							temDr.setData(temSum);
						} else if (SUMMARY_TYPE_AVERAGE == mSelectedSummaryType) {
							// 平均の場合は間隔で割る
							temDr.setData(temSum / mInterval);
						}
						temDr.setCount(temDrCount);
						temDr.setId(i);
						// Label runs from the bucket's first value to one below the bound. From 0
						// with interval 10 the first label is "0-9", and nextInterval then becomes
						// 20, or more when the next record lies further on.
						temDr.setSummaryLabel((int) preCount + "-" + (int) (nextInterval - 1));
						sumDrl.add(temDr);

						// 次の計算値設定
						// The bound steps over empty buckets until it passes the next record.
						do {
							nextInterval += mInterval;
						} while(drl.get(i + 1).getCount() >= nextInterval);

						temDrCount++;

						// 再度集計
						temSum = 0;

						preCount = drl.get(i + 1).getCount();
					}
				}
				
				i++;
			}
			
			flg = false;
			// i counts records that finished a pass. As in the date branch, once any bucket was
			// emitted the count test sets flg. In the example, 27 is emitted as count 2 and
			// labelled 27 - 30, since the bound of 30 does not exceed mCountTo.
			if(i > 0 && sumDrl.size() == 0) {
				flg = true;
			} else if(sumDrl.size() > 0 && sumDrl.get(sumDrl.size() - 1).getCount() != temDrCount) {
				flg = true;
			}
			
			// データの残りを集計（データがまだ残っている場合は集計結果を表示）
			if(true == flg) {
				temDr = new DataRecord();
				if(SUMMARY_TYPE_SUMMARY == mSelectedSummaryType) {
					temDr.setData(temSum);
				} else if(SUMMARY_TYPE_AVERAGE == mSelectedSummaryType) {
					// 平均の場合は間隔で割る
					temDr.setData(temSum / mInterval);
				}
				temDr.setCount(temDrCount);
				temDr.setId(i);
				sumDrl.add(temDr);
				
				String end;
				if(nextInterval > mCountTo) {
					end = String.valueOf((int)mCountTo.floatValue());
				} else {
					end = String.valueOf((int)nextInterval);
				}
				
				temDr.setSummaryLabel((int)preCount + " - " + end);
			}
			
			break;
		}
		
		// 表示グラフを生成
		List<OverlayGraphRecord> ogrl = new ArrayList<OverlayGraphRecord>();
		
		// The summary is drawn as a single overlay record carrying mGr's id, colour and annotation
		// with the chosen type and the bucket list; it is kept in mSumOgrl for export before
		// setGraph draws it.
		OverlayGraphRecord ogr = new OverlayGraphRecord();
		ogr.setId(mGr.getID());
		ogr.setDataColor(mGr.getDataColor());
		ogr.setGraphType(mSelectedGraphType);
		ogr.setDataRecordList(sumDrl);
		ogr.setAnotation(mGr.getAnotation());
		
		ogrl.add(ogr);
		mSumOgrl = ogrl;
		
		setGraph(mGr, ogrl, mSelectedGraphType, mBlrl);

		return true;
	}
	
	/**
	 * サマリー指定ダイアログ内容初期化
	 */
	protected void initSummary() {
		// Seeds the summary fields from the first overlay record only; with no overlay records
		// nothing changes.
		if(mOgrl.size() > 0) {
			OverlayGraphRecord ogr = mOgrl.get(0);
			List<DataRecord> drl = ogr.getDataRecordList();
			
			if(0 == drl.size()) {
				// With no data both dates become today, while counts, summary type, interval and
				// graph type keep their previous values.
				Date date = new Date();
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				mYearFrom = cal.get(Calendar.YEAR);
				mMonthFrom = cal.get(Calendar.MONTH);
				mDayFrom = cal.get(Calendar.DAY_OF_MONTH);
				mYearTo = cal.get(Calendar.YEAR);
				mMonthTo = cal.get(Calendar.MONTH);
				mDayTo = cal.get(Calendar.DAY_OF_MONTH);
			} else {
				// The first and last records give the range, so the list is taken as ordered; the
				// summary choices are then reset to average, weekly, blank interval and line
				// chart.
				long startTime = drl.get(0).getTime();
				long endTime = drl.get(drl.size() - 1).getTime();
				
				Date date = new Date(startTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				mYearFrom = cal.get(Calendar.YEAR);
				mMonthFrom = cal.get(Calendar.MONTH);
				mDayFrom = cal.get(Calendar.DAY_OF_MONTH);
				
				Date date1 = new Date(endTime);
				cal.setTime(date1);
				mYearTo = cal.get(Calendar.YEAR);
				mMonthTo = cal.get(Calendar.MONTH);
				mDayTo = cal.get(Calendar.DAY_OF_MONTH);
				
				mCountFrom = drl.get(0).getCount();
				mCountTo = drl.get(drl.size() - 1).getCount();
				
				mSelectedSummaryType = SUMMARY_TYPE_AVERAGE;
				
				mSelectedSummaryInterval = SUMMARY_INTERVAL_WEEK;
				mInterval = null;
				
				// 0: 折れ線グラフ
				mSelectedGraphType = 0;
						
			}
		}
	}
	
	private void setDate(Button btn, int year, int month, int day) {
		Log.d(CLASS_NAME + ".setDate---");
		
		// Month index 0 with day 5 becomes /01/05 after the year; Utils.toCalendar parses that
		// text, and the button shows it reformatted with the date_format string in Locale.US.
		Calendar cal = Utils.toCalendar(year + "/" + String.format("%1$02d", month + 1) + "/" + String.format("%1$02d", day));
		
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.US);
		String text = sdf.format(cal.getTime());
		
		Log.d(CLASS_NAME + " date=" + text);
		
		btn.setText(text);
	}
	
	/**
	 *  週、月、年集計時に期間開始日を最初の日付にごとに集計する場合の開始日を取得する。
	 */
	private long getFirstDateFrom() {
		long firstDate = Utils.getDateTimeMilli(mYearFrom, mMonthFrom + 1, mDayFrom, 0, 0);
		
		Date date = new Date(firstDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// Week: DAY_OF_WEEK runs from 1 for Sunday, so adding 1 minus it lands on that week's
		// Sunday; a Wednesday (4) goes back 3 days. Month and year rebuild the date from the first
		// day of the start month or start year. Any other interval keeps the chosen start day.
		switch(mSelectedSummaryInterval) {
		case SUMMARY_INTERVAL_WEEK:
			// 日付けを選択された開始日が含まれる週の最初の日に変更する
			cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
			
			firstDate = cal.getTimeInMillis();
			break;
		case SUMMARY_INTERVAL_MONTH:
			// 選択された日付が属する月の最初の日を求める。
			long temDateMonth = Utils.getDateTimeMilli(mYearFrom, mMonthFrom + 1, 1, 0, 0);
			Date dateMonth = new Date(temDateMonth);
			cal.setTime(dateMonth);
			firstDate = cal.getTimeInMillis();
			break;
		case SUMMARY_INTERVAL_YEAR:
			// 選択された日付が属する年の最初の日を求める。
			long temDateYear = Utils.getDateTimeMilli(mYearFrom, 1, 1, 0, 0);
			Date dateYear = new Date(temDateYear);
			cal.setTime(dateYear);
			firstDate = cal.getTimeInMillis();
			break;
		}
		
		return firstDate; 
	}
	
	/**
	 * 日付解析用オブジェクトを従い、次のサマリー時刻を求める。
	 *
	 * @param cal
	 *            日付解析対象オブジェクト
	 * @return 次のサマリー時刻（ミリ秒）
	 */
	private long getNextDate(Calendar cal) {
		// Moves cal forward in place to the last day of the period starting at cal and returns
		// that instant. From the 1st, a week ends on the 7th and a month on that month's last day;
		// Calendar clamps month ends, so from the 31st a month ahead lands on the next month's
		// last day before stepping back one. An unknown interval returns the start unchanged.
		long nextDate = cal.getTimeInMillis();

		switch(mSelectedSummaryInterval) {
		case SUMMARY_INTERVAL_WEEK:
			// 1週間後の前日へ移動する
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.add(Calendar.DATE, -1);
			
			nextDate = cal.getTimeInMillis();
			
			break;
		case SUMMARY_INTERVAL_MONTH:
			// 1か月後の前日へ移動する
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);
			
			nextDate = cal.getTimeInMillis();
			break;
		case SUMMARY_INTERVAL_YEAR:
			// 1年後の前日へ移動する
			cal.add(Calendar.YEAR, 1);
			cal.add(Calendar.DATE, -1);
			nextDate = cal.getTimeInMillis();
			
			break;
		}
		
		return nextDate;
	}
	
	/**
	 * 画像保存時と共用
	 * @param methodName
	 */
	private void showSelectSizeDialog(String methodName) {
		Log.d(CLASS_NAME + ".showSelectSizeDialog--->>>" + methodName);
		
		// Each size option hands its two-element size array and the captured method name to
		// invokeMethod, then closes, so one dialog serves both saving and sharing.
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_select_size);
		
		LinearLayout linSize640 = (LinearLayout)dialog.findViewById(R.id.linSize640);
		linSize640.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick linSize640---");
	        	
				invokeMethod(methodName, bitmapSize640);
				dialog.dismiss();
			}
		});
		
		LinearLayout linSize960 = (LinearLayout)dialog.findViewById(R.id.linSize960);
		linSize960.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick linSize960---");
	        	
				invokeMethod(methodName, bitmapSize960);
				dialog.dismiss();
			}
		});
		
		LinearLayout linSize1024 = (LinearLayout)dialog.findViewById(R.id.linSize1024);
		linSize1024.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick linSize1024---");
	        	
				invokeMethod(methodName, bitmapSize1024);
				dialog.dismiss();
			}
		});
		
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	private void invokeMethod(String methodName, Object arg) {
		Log.d(CLASS_NAME + ".invokeMethod--->>>" + methodName);
		
		Class<?> clazz = this.getClass();
		
		try {
			// Looks up a public method by name whose only parameter type is exactly the runtime
			// class of arg, which is int[] for the size arrays. So saveImage and shareImageBitmap
			// must stay public and take int[]. A rename or signature change is not caught at
			// compile time and only logs the exception.
			Method method = clazz.getMethod(methodName, arg.getClass());
			method.invoke(this, arg);
		} catch (SecurityException e) {
			// Every reflective failure, including an exception thrown inside the called method and
			// wrapped as InvocationTargetException, is only logged; the user sees no message.
			Log.e(CLASS_NAME, e);
		} catch (NoSuchMethodException e) {
			Log.e(CLASS_NAME, e);
		} catch (IllegalArgumentException e) {
			Log.e(CLASS_NAME, e);
		} catch (IllegalAccessException e) {
			Log.e(CLASS_NAME, e);
		} catch (InvocationTargetException e) {
			Log.e(CLASS_NAME, e);
		}
	}
	
	/**
	 * グラフ画像を保存する。
	 * @param bitmapSize 作成するBitmapのサイズ
	 */
	public void saveImage(int[] bitmapSize) {
		Log.d(CLASS_NAME + ".saveImage--->>>" + bitmapSize[0] + "x" + bitmapSize[1]);
		
		// The task's Handler is created in its constructor, so it binds to this calling thread,
		// which is where the posted save later runs.
		new SaveBitmapTask(this, bitmapSize).execute();
	}
	
	public void shareImageBitmap(int[] bitmapSize) {
		Log.d(CLASS_NAME + ".shareImageBitmap--->>>" + bitmapSize[0] + "x" + bitmapSize[1]);
		
		// Runs entirely on the calling thread. The file name is the trimmed title plus the current
		// millis, and the full path is remembered so onDestroy can delete the file.
		String fileName = Utils.trimFileName(mGr.getTitle()) + "_" + System.currentTimeMillis() + ".png";
		mShareImagePath = Utils.getSavePath() + "/" + fileName;
		
		Bitmap bitmap = getGraphBitmap(bitmapSize);
		
		Uri savePhotoUri = Utils.addImageAsApplication(getContentResolver(), bitmap, Utils.getSavePath(), fileName);
		
		// Sharing starts only after the image store returns a Uri; a null Uri shows the save
		// failure message instead.
		if(null != savePhotoUri) {
			shareImage(mShareImagePath);
		} else {
			Utils.showOkDialog(this, R.string.dialog_failed_saved_image);
		}
	}
	
	/**
	 * 非同期でビットマップを保存するタスク
	 */
	private class SaveBitmapTask extends AsyncTask<Void, Void, String> {
		protected ProgressDialog mProgress;
		protected String mMessage;
		/**
		 * Created in the constructor, so it posts to the thread that built the task.
		 */
		protected Handler mHandler;
		
		protected Context mContext;
		protected int[] mBitmapSize;
		
		public SaveBitmapTask(Context context, int[] bitmapSize) {
			mContext = context;
			mBitmapSize = bitmapSize;
			mHandler = new Handler();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(CLASS_NAME + ".onPreExecute--->>>");
			
			mProgress = new ProgressDialog(mContext);
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the spinner cancels the task, and then no result dialog is shown.
					cancel(true);
				}
			});
			mProgress.setMessage(mContext.getString(R.string.now_saving));
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.show();
			Log.d(CLASS_NAME + ".onPreExecute<<<---");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			Log.d(CLASS_NAME + ".doInBackground--->>>");
			
			// Name and path are built here for the message; saveGraphImage receives the same file
			// name and picks the directory itself.
			final String fileName = Utils.trimFileName(mGr.getTitle()) + "_" + System.currentTimeMillis() + ".png";
			String savePath = Utils.getSavePath() + "/" + fileName;
			mMessage = String.format(getString(R.string.dialog_saved_graph_image), savePath);
			
			// 画像保存
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					boolean result = saveGraphImage(fileName, mBitmapSize);
					if(!result) {
						mMessage = getString(R.string.dialog_failed_saved_image);
					}
				}
			});
			
			Log.d(CLASS_NAME + ".doInBackground<<<---");
			return mMessage;
		}
		
		@Override
		protected void onPostExecute(String message) {
			Log.d(CLASS_NAME + ".onPostExecute--->>>");
			
			if(mProgress != null && mProgress.isShowing()){
				mProgress.dismiss();
			}
			
			if(isCancelled()) {
				return;
			}
			// mMessage, not message: the save posted in doInBackground has run by now and set it.
			Utils.showOkDialog(GraphBaseActivity.this, mMessage);
			
			super.onPostExecute(message);
		}
	}
	
	/**
	 * グラフ画像を保存フォルダへ保存する。
	 * @param fileName 保存時のファイル名（項目名_日時.png）になる。
	 * @param bitmapSize 作成するBitmapのサイズ
	 * @return 保存に成功した場合はtrue、失敗した場合はfalse
	 */
	private boolean saveGraphImage(String fileName, int[] bitmapSize) {
		String savePath = Utils.getSavePath();
		Bitmap bitmap = getGraphBitmap(bitmapSize);
		// Success is judged only by a non-null Uri from the image store.
		Uri savePhotoUri = Utils.addImageAsApplication(getContentResolver(), bitmap, savePath, fileName);

		return (null != savePhotoUri);
	}
	
	/**
	 * グラフ画像(Bitmap)を取得する
	 * @param bitmapSize 作成するBitmapのサイズ
	 * @return グラフ画像を表すBitmap
	 */
	private Bitmap getGraphBitmap(int[] bitmapSize) {
		GraphRecord gr = mGr;
		// gr is the same object as mGr, so the white background and black text stay set on the
		// displayed record after an export.
		gr.setBGColor(Color.WHITE);
		gr.setTextColor(Color.BLACK);
		Log.d(CLASS_NAME + " mSelectedGraphType=" + mSelectedGraphType);
		
		// Export type follows the checked tab. The summary tab uses the type chosen in the summary
		// dialog and the summary's data, and any other tab falls back to line.
		int checkedId = mRadioGroup.getCheckedRadioButtonId();
		List<OverlayGraphRecord> ogrl = mOgrl;
		
		// 0:折れ線 1:棒 2:円 3:オーバーレイ
		int graphType = 0;
		if(mRdoLine.getId() == checkedId) {
			graphType = 0;
		} else if(mRdoBar.getId() == checkedId) {
			graphType = 1;
		} else if(mRdoOverlay.getId() == checkedId) {
			graphType = 3;
		} else if(mRdoPie.getId() == checkedId) {
			graphType = 2;
		} else if(mRdoSummary.getId() == checkedId) {
			graphType = mSelectedGraphType;
			ogrl = mSumOgrl;
		}
		
		// Utils.setGraph renders off screen with the same arguments as the on-screen setGraph plus
		// the requested size.
		Bitmap bitmap = Utils.setGraph(this, gr, ogrl, graphType, mBlrl, bitmapSize);

		return bitmap;
	}
	
		
	/******************************************************************
	* GestureDetector.OnGestureListener の実装
	******************************************************************/
	@Override
	public boolean onDown(MotionEvent e) {
		// These callbacks only see touches forwarded from the summary tab; of them, only a single
		// tap acts.
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
	float velocityX, float velocityY) {
	// Do nothing.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		// Do nothing.
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
	float distanceX, float distanceY) {
		// Do nothing.
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		// Do nothing.
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d(CLASS_NAME + ".onSingleTapUp");
		// Opens the summary dialog; returning true marks the tap as handled.
		showSummaryDialog();
		return true;
	}
	
	protected void changeScreenMode(ScreenMode screenMode) {
		Log.d(CLASS_NAME + " screenMode=" + screenMode);
		
		// Each mode sets only the views it names, and the rest keep whatever visibility they had,
		// so the result depends on the earlier mode and the layout defaults. GRAPH shows the
		// summary tab and hides pie, and SIMPLE_GRAPH does the reverse.
		switch(screenMode) {
		case GRAPH:
			mBtnInput.setVisibility(View.VISIBLE);
			mRdoPie.setVisibility(View.GONE);
			mRdoSummary.setVisibility(View.VISIBLE);
			mRdoNewsList.setVisibility(View.GONE);
			break;
		case SIMPLE_GRAPH:
			mBtnInput.setVisibility(View.VISIBLE);
			mRdoPie.setVisibility(View.VISIBLE);
			mRdoSummary.setVisibility(View.GONE);
			mRdoNewsList.setVisibility(View.GONE);
			break;
		// INVISIBLE keeps the input button's space in the layout, unlike GONE; pie and news tabs
		// are left as they were in this mode.
		case OVERLAY_GRAPH:
			// 透明化
			mBtnInput.setVisibility(View.INVISIBLE);
			mRdoOverlay.setVisibility(View.VISIBLE);
			mRdoSummary.setVisibility(View.GONE);
			break;
		case SEARCH_NEWS:
			// 透明化
			mBtnInput.setVisibility(View.INVISIBLE);
			mRdoSummary.setVisibility(View.GONE);
			mRdoNewsList.setVisibility(View.VISIBLE);
			break;
		}
	}
}
