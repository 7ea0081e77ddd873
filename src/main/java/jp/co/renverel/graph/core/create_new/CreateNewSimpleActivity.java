/*
 * Drives a screen that creates a new graph or edits an existing one, collecting its title, graph
 * type, axis titles, max/min, annotation, colors, icon and a variable list of label/value rows.
 * onCreate binds the views and reads the graph ID extra (-1 means new). init then either loads the
 * stored graph and its data into inflated rows, or adds one empty row. Each row's views are
 * tracked in mXainvrl, which the trash buttons keep in step with the layout. onClickOK validates
 * everything before touching the database, then updates or creates the graph and its data, shows a
 * toast and finishes. The icon is chosen in SelectIconActivity and comes back through
 * onActivityResult with request code 0.
 */
package jp.co.renverel.graph.core.create_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.ColorPickerDialog;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

public class CreateNewSimpleActivity extends Activity {

	/**
	 * Prefix for every log message written by this activity.
	 */
	private static final String CLASS_NAME = CreateNewSimpleActivity.class
			.getName();

	// ラジオボタンIDの接頭辞
	private static final String RADIO_GRAPH_TYPE = "rdoGraphType_";

	private static final String RADIO_X_AXIS_TYPE = "rdoXAxisType_";
	// 編集グラフID
	private int mId;

	// 画面上の項目

	// タイトル
	private EditText mEdtTitle = null;

	// グラフタイプ
	private LinearLayout mLinGraphType = null;
	/**
	 * Its change listener, set in onCreate, turns the checked button into mSelectedGraphType (0
	 * line, 1 bar, 2 pie), the value saved by onClickOK.
	 */
	private RadioGroup mRdoGraphType = null;
	private RadioButton mRdoGraphTypeLine = null;
	private RadioButton mRdoGraphTypeBar = null;
	private RadioButton mRdoGraphTypePie = null;

	// グラフタイプ：選択されているグラフタイプ（初期値は棒）
	private int mSelectedGraphType = 1;

	// Y軸単位文字
	private EditText mEdtUnit = null;

	// X軸タイプ
	private int mSelectedXAxisType = 3;

	// X軸title
	private EditText mEdtXAxisTitle = null;
	private LinearLayout mLinXAxisTitle = null;

	// MAX, MIN
	private EditText mEdtMax = null;
	private EditText mEdtMin = null;

	// 詳細メニュー
	private TableLayout mTblDetail = null;

	// X軸ラベルと値の入力行を並べるレイアウト
	private LinearLayout mLinAaxisItemName = null;

	// 画面全体のスクロール
	private ScrollView mScrMain = null;

	// 背景色：選択した色
	private int mSelectedBGColor = Color.BLACK;

	// グラフ色：選択した色
	private int mSelectedDataColor = Color.RED;

	// 背景色：表示項目
	private FrameLayout mFrmBgColor = null;

	// グラフ色：表示項目
	private FrameLayout mFrmDataColor = null;

	// アンテーション：表示項目
	private EditText mEdtAnotation = null;

	// アイコン
	private ImageButton mImbIcon = null;
	/**
	 * Icon resource name shown through Utils.changeIcon and saved with the graph; onCreate sets
	 * the default, init replaces it with the stored one, and onActivityResult with the user's
	 * choice.
	 */
	private String mIconResource = "";

	// DBインスタンス
	private DBManager mDbm = null;

	/**
	 * One entry per data row on screen, in the order added; onClickOK walks it in this order, so
	 * list position decides each saved record's count, and it must stay in step with the children
	 * of mLinAaxisItemName.
	 */
	private List<EditXAxisItemNameValueRecord> mXainvrl;

	// x軸ラベルとy軸値のレコード
	private class EditXAxisItemNameValueRecord {

		/**
		 * Holds the row's live EditText views rather than their text, so the values read at OK
		 * time are whatever the user last typed.
		 */
		private EditText mEdtXAxisItemName;
		private EditText mEdtValue;
		/**
		 * Memo carried over from a loaded DataRecord; rows added through addXAxis leave it null,
		 * which onClickOK turns into "".
		 */
		private String mMemo;

		public EditText getmEdtXAxisItemName() {
			return mEdtXAxisItemName;
		}

		public void setmEdtXAxisItemName(EditText mEdtXAxisItemName) {
			this.mEdtXAxisItemName = mEdtXAxisItemName;
		}

		public EditText getmEdtValue() {
			return mEdtValue;
		}

		public void setmEdtValue(EditText mEdtValue) {
			this.mEdtValue = mEdtValue;
		}

		public String getmMemo() {
			return mMemo;
		}

		public void setmMemo(String mMemo) {
			this.mMemo = mMemo;
		}

	}

	/**
	 * The list is created here so it already exists when onCreate calls init and rows are added to
	 * it.
	 */
	public CreateNewSimpleActivity() {
		super();
		mXainvrl = new ArrayList<EditXAxisItemNameValueRecord>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order below matters: views are bound before listeners attach to them, and the
		// DBManager is created before init reads the stored graph.
		Log.d(CLASS_NAME + ".onCreate--->>>");
		super.onCreate(savedInstanceState);

		// xmlで定義したレイアウトをViewとして保持
		setContentView(R.layout.create_new_simple_activity);
		// ad表示
		Utils.dispAdmob(this);

		// 画面上項目の初期化
		mEdtTitle = (EditText) findViewById(R.id.edtTitle);
		mEdtUnit = (EditText) findViewById(R.id.edtUnit);
		mEdtMax = (EditText) findViewById(R.id.edtMax);
		mEdtMin = (EditText) findViewById(R.id.edtMin);
		mFrmBgColor = (FrameLayout) findViewById(R.id.frmBgColor);
		mFrmDataColor = (FrameLayout) findViewById(R.id.frmDataColor);
		mTblDetail = (TableLayout) findViewById(R.id.tblDetail);
		mEdtAnotation = (EditText) findViewById(R.id.edtAnotation);
		mEdtXAxisTitle = (EditText) findViewById(R.id.edtXAxisTitle);

		mRdoGraphType = (RadioGroup) findViewById(R.id.radioGroupGraphType);
		mLinXAxisTitle = (LinearLayout) findViewById(R.id.linXAxisTitle);
		mRdoGraphTypeLine = (RadioButton) findViewById(R.id.rdoGraphType_0);
		mRdoGraphTypeBar = (RadioButton) findViewById(R.id.rdoGraphType_1);
		mRdoGraphTypePie = (RadioButton) findViewById(R.id.rdoGraphType_2);
		mLinGraphType = (LinearLayout) findViewById(R.id.linGraphType);
		mImbIcon = (ImageButton) findViewById(R.id.imbIcon);
		mLinAaxisItemName = (LinearLayout) findViewById(R.id.linAaxisItemName);
		mScrMain = (ScrollView) findViewById(R.id.scrMain);

		// グラフタイプのチェンジイベント
		mRdoGraphType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// Because this listener is attached before init runs, init's setChecked calls
					// also pass through here, so mSelectedGraphType follows the loaded graph; an
					// unknown ID leaves the previous type in place.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Log.d(CLASS_NAME + " GraphType checkedId=" + checkedId);
						if (mRdoGraphTypeLine.getId() == checkedId) {
							// 折れ線の場合
							mSelectedGraphType = 0;
						} else if (mRdoGraphTypeBar.getId() == checkedId) {
							// 棒の場合
							mSelectedGraphType = 1;
						} else if (mRdoGraphTypePie.getId() == checkedId) {
							// 円の場合
							mSelectedGraphType = 2;
						}
					}
				});

		// MaxのEnterでキーボードを隠す。
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Only the release of Enter is consumed (returns true) and hides the keyboard; the key
		// press and all other keys return false so the field handles them normally.
		mEdtMax.setOnKeyListener(new EditText.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					inputMethodManager.hideSoftInputFromWindow(v
							.getWindowToken(), 0);
					ret = true;
				}
				return ret;
			}
		});

		// Dbインスタンスの取得
		mDbm = new DBManager(this);

		// 編集グラフIDの取得
		mId = getIntent().getIntExtra("_GRAPH_ID_KEY_", -1);

		// 初期アイコン
		mIconResource = "icon_graph_c_0";
		// Shows the default icon first; in edit mode init then swaps in the graph's stored icon.
		Utils.changeIcon(this, mImbIcon, mIconResource);

		// 画面上項目の初期化
		init(mId);
	}

	@Override
	protected void onResume() {
		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();

		// ソフトキーボードは常に隠す
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	protected void onPause() {
		Log.d(CLASS_NAME + ".onPause--->>>");
		super.onPause();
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
		// Closes the DBManager opened in onCreate; the null check covers the case where it was
		// never created.
		if (mDbm != null) {
			mDbm.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Log.d(CLASS_NAME + ".onActivityResult--->>>");
		super.onActivityResult(requestCode, resultCode, intent);

		// 戻ってきたアクティビティの確認
		if (requestCode == 0) {
			// 正常終了の場合
			if (resultCode == RESULT_OK) {
				// Request code 0 matches the launch in onClickChangeIcon; only RESULT_OK replaces
				// the icon with the "_GRAPH_ICON_KEY_" extra, and any other result keeps the
				// current one.
				Log.d(CLASS_NAME + " RESULT_OK");
				mIconResource = intent.getExtras().getString(
						"_GRAPH_ICON_KEY_");
				Log.d(CLASS_NAME + " resultIcon=" + mIconResource);

				// アイコン変更
				Utils.changeIcon(this, mImbIcon, mIconResource);

			}
		}
	}

	// *****************************************************************************
	// 戻るボタンクリック時の処理
	// *****************************************************************************
	public void onClickBack(View view) {
		// Leaves without saving; nothing has been written to the database at this point.
		Log.d(CLASS_NAME + ".onClickBack---");
		// ここでは何もせずに終了
		finish();
	}

	// *****************************************************************************
	// アイコン変更ボタンクリック時の処理
	// *****************************************************************************
	public void onClickChangeIcon(View view) {
		Log.d(CLASS_NAME + ".onClickChangeIcon---");
		// 遷移先のインテントの生成
		Intent i = new Intent(this, SelectIconActivity.class);

		// アクティビテの起動
		startActivityForResult(i, 0);

	}

	// *****************************************************************************
	// X軸の追加ボタンクリック時の処理
	// *****************************************************************************
	public void onClickAddXAxis(View view) {
		Log.d(CLASS_NAME + ".onClickAddXAxis---");

		// Passing true scrolls to the bottom and focuses the new row's label field.
		addXAxis(true);
	}

	// *****************************************************************************
	// OKボタンクリック時の処理
	// *****************************************************************************
	public void onClickOK(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");

		// グラフタイトルの取得
		SpannableStringBuilder editableTitle = (SpannableStringBuilder) mEdtTitle.getText();
		// Each validation failure below shows a dialog and returns without finishing, so the user
		// stays on the screen with all entries intact.
		String strTitle = editableTitle.toString();
		// Only an exactly empty title is rejected; a title made only of spaces passes.
		if ("".equalsIgnoreCase(strTitle)) {
			// グラフタイトルが登録されていない場合
			Utils.showOkDialog(this, R.string.dialog_error_title);

			// 入力状態に
			Utils.setForcus(mEdtTitle);

			return;
		}

		// X軸のタイトルの取得
		SpannableStringBuilder editableXAxisTitle = (SpannableStringBuilder) mEdtXAxisTitle.getText();
		String strXAxisTitle = editableXAxisTitle.toString();

		// Y軸のタイトルの取得
		SpannableStringBuilder editableYAxisTitle = (SpannableStringBuilder) mEdtUnit.getText();
		String strYAxisTitle = editableYAxisTitle.toString();

		// MAXの取得
		SpannableStringBuilder editableMax = (SpannableStringBuilder) mEdtMax.getText();
		// A blank or unparsable Max, such as "" or "abc", leaves null, which is passed on as is to
		// updateGraph or setGraph.
		Float maxValue = null;
		try {
			maxValue = Float.valueOf(editableMax.toString());
		} catch (Exception e) {
			// 何もしない
		}

		// MINの取得
		SpannableStringBuilder editableMin = (SpannableStringBuilder) mEdtMin.getText();
		Float minValue = null;
		try {
			minValue = Float.valueOf(editableMin.toString());
		} catch (Exception e) {
			// 何もしない
		}

		// maxとminがnullでないかつ、入力ミスがある場合はアラートだして終了
		if (maxValue != null && minValue != null && maxValue <= minValue) {
			// Runs only when both values parsed; for example, max 10 and min 10 are rejected
			// because of <=, while max 10 with an empty min passes.
			Utils.showOkDialog(this, R.string.dialog_error_maxmin);
			return;
		}

		// 注釈の取得
		SpannableStringBuilder editableAnotation = (SpannableStringBuilder) mEdtAnotation.getText();
		String strAnotation = editableAnotation.toString();
		Log.d(CLASS_NAME + " anotation=" + strAnotation);

		Log.d(CLASS_NAME + " graphType=" + mSelectedGraphType);

		// DATAパラメータリストの取得
		Set<String> setDataTitle = new HashSet<String>();
		// i counts only rows that are kept, so counts run 1, 2, 3 with no gaps; rows (A,1),
		// (blank,blank), (B,2) give A count 1 and B count 2.
		List<DataRecord> drl = new ArrayList<DataRecord>();
		int i = 1;
		for (EditXAxisItemNameValueRecord exainv : mXainvrl) {
			// ラベルの取得
			EditText edtXAxisItemName = exainv.getmEdtXAxisItemName();
			// 値の取得
			EditText edtValue = exainv.getmEdtValue();

			// ラベルの取得
			SpannableStringBuilder editableDataTitle = (SpannableStringBuilder) edtXAxisItemName.getText();

			String curLabel = editableDataTitle.toString();
			// 値の取得
			SpannableStringBuilder edEditable = (SpannableStringBuilder) edtValue.getText();
			String curValue = edEditable.toString();

			// DATATITLEとDATAが登録されていない場合は飛ばす
			if ("".equals(curLabel) && "".equals(curValue)) {
				// A row with both fields empty is ignored, so an unused empty row does not block
				// saving.
				continue;
			}

			// エラー処理 DATATITLEが未入力の場合
			if ("".equals(curLabel)) {
				Utils.showOkDialog(this, R.string.dialog_error_x_axis);
				// 入力状態に
				Utils.setForcus(edtXAxisItemName);
				return;
			}

			// エラー処理 DATAが未入力の場合
			if ("".equals(curValue)) {
				Utils.showOkDialog(this, R.string.dialog_error_data);
				// 入力状態に
				Utils.setForcus(edtValue);
				return;
			}

			// ラベルが重複していた場合
			if (setDataTitle.contains(curLabel)) {
				// Labels are compared exactly (case-sensitive) against those already accepted in
				// this pass; the message is formatted with the repeated label and focus moves to
				// the second occurrence.
				String strErr = String.format(
						getString(R.string.dialog_error_dupulicate_date),
						curLabel);
				Utils.showOkDialog(this, strErr);
				// 入力状態に
				Utils.setForcus(edtXAxisItemName);
				return;
			}

			setDataTitle.add(curLabel);

			// メモ
			String strMemo = "";
			strMemo = (exainv.getmMemo() == null) ? "" : exainv.getmMemo();

			// recordの生成
			DataRecord dr = new DataRecord();
			dr.setSummaryLabel(curLabel);
			// Nothing has been written yet, so a parse failure here leaves the database untouched;
			// the records already built in drl are simply dropped.
			try {
				dr.setData(Float.parseFloat(curValue));
			} catch (NumberFormatException e) {
				// "-" or "." alone is no number
				Utils.showOkDialog(this, R.string.dialog_error_data);
				Utils.setForcus(edtValue);
				return;
			}
			dr.setMemo(strMemo);
			// In create mode mId is -1, but that path passes only value, current time, empty memo
			// and label to setData, so id, count and memo are not used there.
			dr.setId(mId);
			dr.setCount(i);
			dr.setTime(System.currentTimeMillis());
			// リストへ追加
			drl.add(dr);
			// カウントアップ
			i++;
		}

		// グラフの新規作成もしくは更新
		if (-1 != mId) {

			// Toast表示文字列の定義
			int resToast = R.string.toast_updated_graph;

			// 更新の場合
			try {
				// グラフの更新
				mDbm.updateGraph(strTitle, mSelectedGraphType,
						mSelectedXAxisType, strXAxisTitle, strYAxisTitle,
						maxValue, minValue, strAnotation, mSelectedBGColor,
						mSelectedDataColor, mId, mIconResource);

				// データの全更新
				mDbm.updateDataAll(mId, drl);

			} catch (Exception e) {
				// An exception from either call shows the error toast, and the activity still
				// finishes; if updateGraph succeeded before updateDataAll failed, the graph row
				// has already changed.
				resToast = R.string.toast_update_error;
			}

			// Toast表示
			Toast.makeText(this, resToast, Toast.LENGTH_SHORT).show();

		} else {
			// 新規作成の場合

			// Toast表示文字列の定義
			int resToast = R.string.toast_created_graph;

			try {
				// グラフの新規作成
				int id = mDbm.setGraph(strTitle, mSelectedGraphType,
						mSelectedXAxisType, strXAxisTitle, strYAxisTitle,
						maxValue, minValue, strAnotation, mSelectedBGColor,
						mSelectedDataColor, mIconResource);

				// Each record is inserted under the new graph's id with a fresh timestamp and an
				// empty memo.
				for (DataRecord dr : drl) {
					mDbm.setData(id, System.currentTimeMillis(), dr.getData(),
							"", dr.getSummaryLabel());
				}

			} catch (Exception e) {
				// A failure part-way leaves any rows already inserted; the error toast is shown
				// and the activity still finishes.
				resToast = R.string.toast_create_error;
			}
			// Toast表示
			Toast.makeText(this, resToast, Toast.LENGTH_SHORT).show();
		}

		// 戻る
		finish();
	}

	// グラフ色選択
	public void onClickDataColor(View view) {
		// The dialog opens on the current color; the choice updates both the field and the swatch,
		// and is saved only when OK is pressed.
		Log.d(CLASS_NAME + ".onClickDataColor---");

		// グラフ色ダイアログの生成
		final ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(
				this, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						// フレームの更新
						mSelectedDataColor = color;
						mFrmDataColor.setBackgroundColor(color);
						Log.d(CLASS_NAME + " dataColor=" + mSelectedDataColor);
					}
				}, mSelectedDataColor);

		// グラフ色ダイアログの表示
		mColorPickerDialog.show();

	}

	// 背景色選択
	public void onClickBgColor(View view) {
		// Same flow as onClickDataColor, but for the background color field and swatch.
		Log.d(CLASS_NAME + ".onClickBgColor---");

		// 背景色ダイアログの生成
		final ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(
				this, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						// フレームの更新
						mSelectedBGColor = color;
						mFrmBgColor.setBackgroundColor(color);
						Log.d(CLASS_NAME + " BGColor=" + mSelectedBGColor);
					}
				}, mSelectedBGColor);

		// 背景色ダイアログの表示
		mColorPickerDialog.show();
	}

	// *****************************************************************************
	//
	// その他PRIVATEメソッド
	//
	// *****************************************************************************

	/**
	 * 画面上項目の初期化
	 * 
	 * @param id 編集グラフID（-1なら新規作成）
	 */
	private void init(int id) {
		Log.d(CLASS_NAME + ".init--->>>");

		// An id of -1 means a new graph; any other value is looked up and loaded into the views.
		if (-1 != id) {
			// 更新の場合

			GraphRecord gr = mDbm.getGraph(id);

			// タイトル
			mEdtTitle.setText(gr.getTitle());

			// グラフタイプ
			if (gr.getGraphType() == 0) {
				// setChecked fires the group listener, which updates mSelectedGraphType; a stored
				// type outside 0 to 2 leaves the buttons and the selected type as they were.
				mRdoGraphTypeLine.setChecked(true);
			} else if (1 == gr.getGraphType()) {
				mRdoGraphTypeBar.setChecked(true);
			} else if (2 == gr.getGraphType()) {
				mRdoGraphTypePie.setChecked(true);
			}

			// アイコンの読み込み
			this.mIconResource = gr.getIconResource();
			Log.d(CLASS_NAME + " iconName = " + this.mIconResource);
			// A stored empty icon name falls back to the default icon.
			if ("".equals(this.mIconResource)) {
				// アイコンなしの場合は、初期アイコンを設定する。
				this.mIconResource = "icon_graph_c_0";
			}
			Utils.changeIcon(this, mImbIcon, this.mIconResource);

			// X軸Title
			mEdtXAxisTitle.setText(gr.getXAxisTitle());

			// Y軸Title
			mEdtUnit.setText(gr.getYAxisTitle());

			// MAX
			Float max = gr.getMax();
			if (max != null) {
				String strMax = String.valueOf(max);
				// Whole numbers are shown without ".0": 5.0 becomes "5", while 2.5 stays "2.5".
				if ((int) max.floatValue() == max.floatValue()) {
					strMax = String.valueOf((int) max.floatValue());
				}
				mEdtMax.setText(strMax);
			}

			// 最小値
			Float min = gr.getMin();
			if (min != null) {
				String strMin = String.valueOf(min);
				if ((int) min.floatValue() == min.floatValue()) {
					strMin = String.valueOf((int) min.floatValue());
				}
				mEdtMin.setText(strMin);
			}

			// 注釈
			mEdtAnotation.setText(gr.getAnotation());

			// グラフ色
			mSelectedDataColor = gr.getDataColor();
			mFrmDataColor.setBackgroundColor(gr.getDataColor());

			// 背景色
			mSelectedBGColor = gr.getBGColor();
			mFrmBgColor.setBackgroundColor(gr.getBGColor());

			Log.d(CLASS_NAME + " datacolor=" + gr.getDataColor());
			Log.d(CLASS_NAME + " bgcolor=" + gr.getBGColor());

			/**
			 * X軸ラベル(名前,VALUE)類の初期化
			 */

			// X軸ラベル(名前,VALUE)類の取得
			List<DataRecord> drl = mDbm.getDataList(mId, gr.getXAxisType(),
					"asc");

			// xml画面要素 -> View化のためのレイアウトインフレータを生成
			LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// One flag covers all rows: if any value has a fraction, every row keeps float form,
			// so 1 and 2.5 show as "1.0" and "2.5", while 1 and 2 show as "1" and "2".
			boolean mIntegerFlg = true;
			// 値をすべて取得して少数値があるかないかを判定する。
			for (DataRecord dr : drl) {
				float x = dr.getData();
				if (x != (int) x) {
					mIntegerFlg = false;
					break;
				}
			}

			// drlを展開して、mLinAaxisItemNameに追加していく。
			for (DataRecord dr : drl) {
				// xml画面要素 -> View化
				final LinearLayout linSimpleXAxis = (LinearLayout) mInflater
						.inflate(R.layout.simple_graph_xaxis, null);

				// X軸コンポーネントの取得
				final EditText edtXAxisItemName = (EditText) linSimpleXAxis
						.findViewById(R.id.edtXAxisItemName);
				// 値の設定
				edtXAxisItemName.setText(dr.getSummaryLabel());

				// Y軸コンポーネントの取得
				EditText edtXValue = (EditText) linSimpleXAxis
						.findViewById(R.id.edtValue);
				// 値の設定
				String strData = String.valueOf(dr.getData());
				if (mIntegerFlg) {
					strData = String.valueOf((int) dr.getData());
				}
				edtXValue.setText(strData);

				// The memo is kept on the record so that onClickOK passes it back in the update.
				final EditXAxisItemNameValueRecord xinvr = new EditXAxisItemNameValueRecord();
				xinvr.setmEdtXAxisItemName(edtXAxisItemName);
				xinvr.setmEdtValue(edtXValue);
				xinvr.setmMemo(dr.getMemo());
				// リストに格納
				mXainvrl.add(xinvr);

				// リスト削除コンポーネントの取得
				ImageView imgTrush = (ImageView) linSimpleXAxis
						.findViewById(R.id.imgTrush);
				// クリックイベントの追加
				imgTrush.setClickable(true);
				// The listener captures this row's own view and record, so a tap removes exactly
				// that row from both the layout and mXainvrl.
				imgTrush.setOnClickListener(new ImageView.OnClickListener() {
					public void onClick(View v) {
						Log.d(CLASS_NAME + ".onClickTrush---");

						// UIからの削除
						mLinAaxisItemName.removeView(linSimpleXAxis);

						// データ項目の削除
						mXainvrl.remove(xinvr);

					}
				});

				// mLinAaxisItemNameへの追加
				mLinAaxisItemName.addView(linSimpleXAxis);

				// Posting delays the scroll until after layout; one scroll is posted per loaded
				// row.
				mScrMain.post(new Runnable() {
					public void run() {
						mScrMain.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

			}

			Log.d(CLASS_NAME + ".init<<<---");

		} else {
			Log.d(CLASS_NAME + " new!!");
			// A new graph starts with one empty row, without scrolling or moving focus.
			addXAxis(false);

		}
	}

	/**
	 * Inflates one empty label/value row, registers it in mXainvrl with no memo, and appends it to
	 * the layout.
	 */
	private void addXAxis(boolean focusDownFlg) {
		// xml画面要素 -> View化のためのレイアウトインフレータを生成
		LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// xml画面要素 -> View化
		final LinearLayout linSimpleXAxis = (LinearLayout) mInflater.inflate(
				R.layout.simple_graph_xaxis, null);

		// X軸コンポーネントの取得
		final EditText edtXAxisItemName = (EditText) linSimpleXAxis
				.findViewById(R.id.edtXAxisItemName);

		// Y軸コンポーネントの取得
		EditText edtXValue = (EditText) linSimpleXAxis
				.findViewById(R.id.edtValue);

		final EditXAxisItemNameValueRecord xinvr = new EditXAxisItemNameValueRecord();
		xinvr.setmEdtXAxisItemName(edtXAxisItemName);
		xinvr.setmEdtValue(edtXValue);
		mXainvrl.add(xinvr);

		// リスト削除コンポーネントの取得
		ImageView imgTrush = (ImageView) linSimpleXAxis
				.findViewById(R.id.imgTrush);
		// クリックイベントの追加
		imgTrush.setClickable(true);
		imgTrush.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClickTrush---");

				// UIからの削除
				mLinAaxisItemName.removeView(linSimpleXAxis);

				// データ項目の削除
				mXainvrl.remove(xinvr);

			}
		});

		// mLinAaxisItemNameへの追加
		mLinAaxisItemName.addView(linSimpleXAxis);

		// Posted so the scroll happens after the new row is laid out; focus then moves to its
		// label field.
		if (focusDownFlg) {
			mScrMain.post(new Runnable() {
				public void run() {
					mScrMain.fullScroll(ScrollView.FOCUS_DOWN);

					// X軸title入力用EditTextにフォーカス
					Utils.setForcus(edtXAxisItemName);
				}
			});
		}
	}

}
