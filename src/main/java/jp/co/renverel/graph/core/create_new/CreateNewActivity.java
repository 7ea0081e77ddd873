/*
 * Lets the user fill in a form of graph settings and saves them through DBManager, either
 * inserting a new graph or updating an existing one. onCreate finds the views, attaches the radio
 * and key listeners, reads the graph id from the launching intent and calls init, which loads the
 * stored record into the form when the id is not -1. Radio listeners, color picker callbacks and
 * the icon chosen in SelectIconActivity keep the current choices in fields. onClickOK checks those
 * fields and writes them, then closes the screen. The DBManager opened in onCreate is closed in
 * onDestroy.
 */
package jp.co.renverel.graph.core.create_new;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.ColorPickerDialog;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.GraphRecord;

/**
 * グラフ新規作成Activity
 * 
 */
public class CreateNewActivity extends Activity {
	/**
	 * Prefix for every log message written by this activity.
	 */
	private static final String CLASS_NAME = CreateNewActivity.class.getName();

	private static final String RADIO_GRAPH_TYPE = "rdoGraphType_";

	/**
	 * Prefix for building an X-axis radio button's resource id name from its type code, e.g. type
	 * 2 gives "rdoXAxisType_2", resolved in init.
	 */
	private static final String RADIO_X_AXIS_TYPE = "rdoXAxisType_";

	/**
	 * Id of the graph being edited, or -1 when creating; it decides both whether init loads a
	 * record and whether onClickOK updates or inserts.
	 */
	private int mId;

	private EditText mEdtTitle = null;

	private LinearLayout mLinGraphType = null;

	private RadioGroup mRdoGraphType = null;

	private RadioButton mRdoGraphTypeLine = null;

	private RadioButton mRdoGraphTypeBar = null;

	private RadioButton mRdoGraphTypePie = null;

	// 0=線グラフ, 1=棒グラフ, 2=円グラフ
	private int mSelectedGraphType = 0;

	private EditText mEdtUnit = null;

	private TextView mTxtXAxis = null;

	private LinearLayout mLinXAxis = null;

	private RadioGroup mRdoXAxisType = null;

	private RadioButton mRdoXAxisTypeDate = null;

	private RadioButton mRdoXAxisTypeNumber = null;

	private RadioButton mRdoXAxisTypeDateMulti = null;

	// 0=日付, 1=数値, 2=日付複数
	private int mSelectedXAxisType = 0;

	private EditText mEdtXAxisTitle = null;

	private LinearLayout mLinXAxisTitle = null;

	private EditText mEdtMax = null;

	private EditText mEdtMin = null;

	private TableLayout mTblDetail = null;

	/**
	 * Colors kept between picker callbacks and saving; new graphs default to a black background
	 * and red data, and edit mode replaces both with the stored colors.
	 */
	private int mSelectedBGColor = Color.BLACK;

	private int mSelectedDataColor = Color.RED;

	private FrameLayout mFrmBgColor = null;

	private FrameLayout mFrmDataColor = null;

	private EditText mEdtAnotation = null;

	private ImageButton mImbIcon = null;

	/**
	 * Drawable resource name of the graph icon; set to a default in onCreate, replaced by the
	 * stored record or the SelectIconActivity result, and saved by onClickOK.
	 */
	private String mIconResource = "";

	/**
	 * Created in onCreate before init, which reads the record through it, and closed in onDestroy.
	 */
	private DBManager mDbm = null;

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME + ".onCreate--->>>");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_activity);

		Utils.dispAdmob(this);
		
		// 画面部品の取得
		mEdtTitle = (EditText) findViewById(R.id.edtTitle);
		mEdtUnit = (EditText) findViewById(R.id.edtUnit);
		mEdtMax = (EditText) findViewById(R.id.edtMax);
		mEdtMin = (EditText) findViewById(R.id.edtMin);
		mFrmBgColor = (FrameLayout) findViewById(R.id.frmBgColor);
		mFrmDataColor = (FrameLayout) findViewById(R.id.frmDataColor);
		mTblDetail = (TableLayout) findViewById(R.id.tblDetail);
		mEdtAnotation = (EditText) findViewById(R.id.edtAnotation);
		mTxtXAxis = (TextView) findViewById(R.id.txtXAxis);
		mLinXAxis = (LinearLayout) findViewById(R.id.linXAxis);
		mEdtXAxisTitle = (EditText) findViewById(R.id.edtXAxisTitle);
		mRdoGraphType = (RadioGroup) findViewById(R.id.radioGroupGraphType);
		mRdoXAxisType = (RadioGroup) findViewById(R.id.radioGroupXAxisType);
		mLinXAxisTitle = (LinearLayout) findViewById(R.id.linXAxisTitle);

		mRdoGraphTypeLine = (RadioButton) findViewById(R.id.rdoGraphType_0);
		mRdoGraphTypeBar = (RadioButton) findViewById(R.id.rdoGraphType_1);
		mLinGraphType = (LinearLayout) findViewById(R.id.linGraphType);
		mRdoXAxisTypeDate = (RadioButton) findViewById(R.id.rdoXAxisType_0);
		mRdoXAxisTypeNumber = (RadioButton) findViewById(R.id.rdoXAxisType_1);
		mRdoXAxisTypeDateMulti = (RadioButton) findViewById(R.id.rdoXAxisType_2);

		mImbIcon = (ImageButton) findViewById(R.id.imbIcon);

		// リスナーの設定
		mRdoGraphType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				Log.d(CLASS_NAME + " GraphType checkedId=" + checkedId);

				// Compares the checked id with each button's id to set the graph type code that
				// onClickOK saves; setChecked calls in init also land here.
				if (mRdoGraphTypeLine.getId() == checkedId) {
					// 線グラフのとき
					mSelectedGraphType = 0;
				} else if (mRdoGraphTypeBar.getId() == checkedId) {
					// 棒グラフのとき
					mSelectedGraphType = 1;
				} else if (mRdoGraphTypePie.getId() == checkedId) {
					// 円グラフのとき
					mSelectedGraphType = 2;
				}
			}

		});

		mRdoXAxisType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				Log.d(CLASS_NAME + " XAxisType checkedId=" + checkedId);

				// Maps the checked button to X-axis code 0, 1 or 2; because init calls check on
				// this group, edit mode gets mSelectedXAxisType from the record through this
				// listener.
				if (mRdoXAxisTypeDate.getId() == checkedId) {
					// X軸=日
					mSelectedXAxisType = 0;
				} else if (mRdoXAxisTypeNumber.getId() == checkedId) {
					// X軸=数値
					mSelectedXAxisType = 1;
				} else if (mRdoXAxisTypeDateMulti.getId() == checkedId) {
					// X軸=日付複数
					mSelectedXAxisType = 2;
				}
			}

		});

		// Fetched once so the key listener below can hide the keyboard without looking it up on
		// each key.
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Enterキーでソフトキーボードを閉じる
		mEdtMax.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean backState;
				// Only the release of Enter hides the soft keyboard and consumes the event; any
				// other key returns false so the field handles it normally.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					inputMethodManager.hideSoftInputFromWindow(v
							.getWindowToken(), 0);
					backState = true;
				} else {
					backState = false;
				}
				return backState;
			}
		});

		mDbm = new DBManager(this);
		// パラメタ取得
		int graphId = getIntent().getIntExtra("_GRAPH_ID_KEY_", -1);
		// Default
		mId = graphId;
		// Default icon; init overwrites it in edit mode.
		mIconResource = "icon_graph_c_1";
		Utils.changeIcon(this, mImbIcon, mIconResource);

		// Runs after the listeners are registered so that the programmatic radio checks in init
		// update the selected type fields.
		init(mId);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();

		// Keeps the soft keyboard hidden when the screen comes back to the foreground.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		Log.d(CLASS_NAME + ".onPause--->>>");
		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		Log.d(CLASS_NAME + ".onStop--->>>");
		super.onStop();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Log.d(CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();
		// DBクローズ
		if (null != mDbm) {
			mDbm.close();

		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.d(CLASS_NAME + ".onActivityResult--->>>");
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 matches the one passed in onClickChangeIcon; a cancelled pick leaves the
		// current icon unchanged.
		if (requestCode == 0) {

			if (resultCode == Activity.RESULT_OK) {
				Log.d(CLASS_NAME + " RESULT_OK");
				String resultIcon = data.getExtras().getString(
						"_GRAPH_ICON_KEY_");
				mIconResource = resultIcon;
				Log.d(CLASS_NAME + " resultIcon=" + resultIcon);
				// アイコン変更
				Utils.changeIcon(this, mImbIcon, mIconResource);
			}
		}
	}

	/**
	 * 戻るボタン押下
	 * 
	 * @param view
	 */
	public void onClickBack(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");
		finish();

	}

	/**
	 * アイコン変更
	 * 
	 * @param view
	 */
	public void onClickChangeIcon(View view) {
		Log.d(CLASS_NAME + ".onClickChangeIcon---");

		// アイコン選択にインテント.
		Intent i = new Intent(this, SelectIconActivity.class);
		// The chosen icon name comes back through onActivityResult under "_GRAPH_ICON_KEY_".
		startActivityForResult(i, 0);

	}

	/**
	 * OKボタン押下.
	 * 
	 * @param view
	 */
	public void onClickOK(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");

		SpannableStringBuilder sBuilder = (SpannableStringBuilder) mEdtTitle
				.getText();
		// タイトル
		String title = sBuilder.toString();
		// チェック
		if ("".equalsIgnoreCase(title)) {
			Utils.showOkDialog(this, R.string.dialog_error_title);
			return;
		}

		sBuilder = (SpannableStringBuilder) mEdtXAxisTitle.getText();
		// X軸タイトル
		String xAxisTitle = sBuilder.toString();
		// The X-axis title is stored only for a numeric X axis (code 1); the date types save an
		// empty string.
		if (1 != mSelectedXAxisType) {
			xAxisTitle = "";
		}

		sBuilder = (SpannableStringBuilder) mEdtUnit.getText();
		// 単位
		String unit = sBuilder.toString();

		Float max = null;
		Float min = null;
		sBuilder = (SpannableStringBuilder) mEdtMax.getText();
		// Float.valueOf throws on empty or non-numeric text; the exception is swallowed and the
		// bound stays null, meaning no limit, e.g. "" or "abc" gives null.
		try {
			max = Float.valueOf(sBuilder.toString());
		} catch (Exception e) {
			// 何もしない
		}

		sBuilder = (SpannableStringBuilder) mEdtMin.getText();
		try {
			min = Float.valueOf(sBuilder.toString());
		} catch (Exception e) {
			// 何もしない
		}

		// Checked only when both bounds are given; max 10 with min 10 is rejected, max 10 with min
		// 5 is accepted.
		if (max != null && min != null) {
			if (max <= min) {
				Utils.showOkDialog(this, R.string.dialog_error_maxmin);
				return;
			}
		}

		sBuilder = (SpannableStringBuilder) mEdtAnotation.getText();
		// 注釈
		String anotation = sBuilder.toString();
		Log.d(CLASS_NAME + " anotation=" + anotation);

		Log.d(CLASS_NAME + " graphType=" + mSelectedGraphType);

		int toastMsg;
		// A real id updates that row; -1 inserts a new graph.
		if (-1 != mId) {
			// 更新
			toastMsg = R.string.toast_updated_graph;
			try {
				mDbm.updateGraph(title, mSelectedGraphType, mSelectedXAxisType,
						xAxisTitle, unit, max, min, anotation,
						mSelectedBGColor, mSelectedDataColor, mId,
						mIconResource);
			} catch (Exception e) {
				// On failure only the toast text changes; the activity still finishes below, so
				// the entered values are not kept.
				toastMsg = R.string.toast_update_error;
			}
			Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();

		} else {
			// 新規追加

			toastMsg = R.string.toast_created_graph;
			try {
				mDbm.setGraph(title, mSelectedGraphType, mSelectedXAxisType,
						xAxisTitle, unit, max, min, anotation,
						mSelectedBGColor, mSelectedDataColor, mIconResource);
			} catch (Exception e) {
				toastMsg = R.string.toast_create_error;
			}
			Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();

		}

		// Reached after both success and failure of the database call.
		finish();

	}

	/**
	 * データの色選択.
	 * 
	 * @param view
	 */
	public void onClickDataColor(View view) {
		Log.d(CLASS_NAME + ".onClickDataColor---");

		// カラーピッカーの起動
		ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(this,
				new ColorPickerDialog.OnColorChangedListener() {

					public void colorChanged(int color) {
						mSelectedDataColor = color;
						mFrmDataColor.setBackgroundColor(color);

						Log.d(CLASS_NAME + " dataColor="
								+ mSelectedDataColor);
					}

				}, mSelectedDataColor);
		mColorPickerDialog.show();

	}

	/**
	 * 背景の色選択.
	 * 
	 * @param view
	 */
	public void onClickBgColor(View view) {
		Log.d(CLASS_NAME + ".onClickBgColor---");

		// カラーピッカーの起動
		ColorPickerDialog mColorPickerDialog = new ColorPickerDialog(this,
				new ColorPickerDialog.OnColorChangedListener() {

					public void colorChanged(int color) {
						mSelectedBGColor = color;
						mFrmBgColor.setBackgroundColor(color);

						Log.d(CLASS_NAME + " BGColor=" + mSelectedBGColor);
					}

				}, mSelectedBGColor);
		mColorPickerDialog.show();

	}

	/**
	 * 初期化
	 * 
	 * @param id
	 * 
	 */
	private void init(int id) {
		Log.d(CLASS_NAME + ".init--->>>");

		// Create mode shows the X-axis type section; edit mode hides it and takes the type from
		// the record through the check call below.
		if (-1 == id) {
			Log.d(CLASS_NAME + " new!!");
			// 新規作成
			// X軸設定表示
			mTxtXAxis.setVisibility(View.VISIBLE);
			mLinXAxis.setVisibility(View.VISIBLE);

		} else {
			// 編集モード
			// X軸設定非表示
			mTxtXAxis.setVisibility(View.GONE);
			mLinXAxis.setVisibility(View.GONE);

			GraphRecord gr = mDbm.getGraph(id);
			mEdtTitle.setText(gr.getTitle());

			// Only codes 0 and 1 select a button here; for any other stored value no button is
			// changed by this step.
			if (gr.getGraphType() == 0) {
				mRdoGraphTypeLine.setChecked(true);
			} else if (1 == gr.getGraphType()) {
				mRdoGraphTypeBar.setChecked(true);
			}

			// アイコン変更
			mIconResource = gr.getIconResource();
			Log.d(CLASS_NAME + " iconName = " + mIconResource);
			// A record with an empty icon name falls back to the default icon.
			if ("".equals(mIconResource)) {
				mIconResource = "icon_graph_c_1";
			}
			Utils.changeIcon(this, mImbIcon, mIconResource);
			// Builds the id name, e.g. code 1 gives "rdoXAxisType_1", looks up its resource id and
			// checks that button, which fires the listener that sets mSelectedXAxisType.
			mRdoXAxisType.check(Utils.getResourcesId(this, RADIO_X_AXIS_TYPE
					+ gr.getXAxisType(), "id"));
			Log.d(CLASS_NAME + " xAxisType=" + gr.getXAxisType());

			mEdtXAxisTitle.setText(gr.getXAxisTitle());

			mEdtUnit.setText(gr.getYAxisTitle());

			Float max = gr.getMax();
			if (max != null) {
				String strMax = String.valueOf(max);
				// Whole values are shown without a decimal part, e.g. 100.0 becomes "100", while
				// 2.5 stays "2.5".
				if (((int) max.floatValue()) == max.floatValue()) {
					strMax = String.valueOf(((int) max.floatValue()));
				}
				mEdtMax.setText(strMax);
			}

			Float min = gr.getMin();
			if (min != null) {
				String strMin = String.valueOf(min);
				if (((int) min.floatValue()) == min.floatValue()) {
					strMin = String.valueOf(((int) min.floatValue()));
				}
				mEdtMin.setText(strMin);
			}

			mEdtAnotation.setText(gr.getAnotation());

			// Both the field and the preview are loaded so that saving without opening a picker
			// keeps the stored colors.
			mSelectedDataColor = gr.getDataColor();
			mFrmDataColor.setBackgroundColor(gr.getDataColor());
			mSelectedBGColor = gr.getBGColor();
			mFrmBgColor.setBackgroundColor(gr.getBGColor());
			Log.d(CLASS_NAME + " datacolor=" + gr.getDataColor());
			Log.d(CLASS_NAME + " bgcolor=" + gr.getBGColor());

			Log.d(CLASS_NAME + ".init<<<---");
		}

	}

	/**
	 * X軸タイトル欄変更
	 */
	private void changeXAxisTitle() {
		Log.d(CLASS_NAME + ".changeXAxisTitle--->>>");

		// Case 0 falls through to case 2, so both date types hide and clear the title row, while
		// the numeric type shows it with a default text.
		switch (mSelectedXAxisType) {
		case 0:
			// 日付指定のとき
		case 2:
			// 日付複数のとき
			mLinXAxisTitle.setVisibility(View.GONE);
			mEdtXAxisTitle.setText("");
			break;
		case 1:
			// 数値指定のとき
			mLinXAxisTitle.setVisibility(View.VISIBLE);
			mEdtXAxisTitle.setText(getString(R.string.x_axis_title_number));
			break;
		default:
			break;
		}

		Log.d(CLASS_NAME + ".changeXAxisTitle<<<---");
	}

}
