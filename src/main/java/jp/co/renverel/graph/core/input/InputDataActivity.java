/*
 * Lets the user add a new data point to a graph or edit an existing one. onResume reads the graph
 * id and data id from the intent, loads the graph through DBManager, shows the controls that match
 * the graph's x-axis type, and fills the fields once, either from the stored record or from today.
 * The date and time live in five int fields: the picker dialogs change them, onSaveInstanceState
 * stores them, and onCreate restores them. onClickOK checks the value against the graph's min and
 * max and checks for a duplicate date or label, then inserts (data id -1) or updates and finishes.
 * onDestroy closes the DBManager that onCreate opened.
 */
package jp.co.renverel.graph.core.input;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

/**
 * データ入力アクティビティクラス
 *
 * ・グラフのデータを新規登録・更新する。
 *
 */
public class InputDataActivity extends Activity  {

	private static final String CLASS_NAME = InputDataActivity.class
			.getName();

	private static final String LOG_TAG = "graph";

	/**
	 * Graph id taken from the intent extra "_GRAPH_ID_KEY_", or 0 when the extra is absent.
	 */
	private int mId;
	/**
	 * -1 means a new entry; any other value is the id of the record being edited, and it is also
	 * passed to both duplicate checks.
	 */
	private int mDataId;
	private int mYear;
	/**
	 * Zero-based like Calendar and DatePicker, so March is held as 2; every DBManager and Utils
	 * call adds 1.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Hour from 0 to 23; for x-axis types other than 2, a new entry keeps 0:00.
	 */
	private int mHour;
	private int mMinute;
	/** true once the fields hold the record, today or the user's own edits */
	private boolean mLoaded;

	/**
	 * Null when no graph has mId, in which case onResume stops before configuring the screen.
	 */
	private GraphRecord mGr;

	private LinearLayout mLinDateTime	= null;
	private Button mBtnDate			 	= null;
	private Button mBtnTime			 	= null;
	private TextView mTxtTitleDateTime 	= null;
	private TextView mTxtCount			= null;
	private TextView mTxtXAxisTitle		= null;
	private TextView mTxtUnit			= null;
	private EditText mEdtData			= null;
	private EditText mEdtMemo			= null;
	private EditText mEdtXAxis			= null;
	private ImageView mImgExplanationXAxis	= null;

	private DBManager mDbm				= null;
	/**
	 * True when every stored value of the graph is a whole number, and also when there are none;
	 * an edited 12.0 is then shown as "12".
	 */
	private boolean mIntegerFlg;

	/**
	 * onCreate
	 *
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(LOG_TAG, CLASS_NAME + ".onCreate--->>>");

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.input_data_activity);

        mBtnDate = (Button) findViewById(R.id.btnDate);
        mBtnTime = (Button) findViewById(R.id.btnTime);
        mTxtUnit = (TextView) findViewById(R.id.txtUnit);
        mEdtData = (EditText) findViewById(R.id.edtData);
        mEdtMemo = (EditText) findViewById(R.id.edtMemo);
        mTxtCount = (TextView) findViewById(R.id.txtCount);
        mTxtXAxisTitle = (TextView) findViewById(R.id.txtXAxisTitle);
        mLinDateTime = (LinearLayout) findViewById(R.id.linDatetime);
        mTxtTitleDateTime = (TextView) findViewById(R.id.txtTitleDatetime);
        mEdtXAxis = (EditText) findViewById(R.id.edtXAxis);
        mImgExplanationXAxis = (ImageView) findViewById(R.id.imgExplanationXAxis);

        // Opened for the activity's lifetime and closed in onDestroy.
        mDbm = new DBManager(this);

        // A recreated screen keeps the date and time it had; the text fields restore themselves.
        if (savedInstanceState != null) {
        	// Array order is year, month, day, hour, minute, the same order onSaveInstanceState
        	// writes.
        	int[] dateTime = savedInstanceState.getIntArray("_DATE_TIME_");
        	mYear = dateTime[0];
        	mMonth = dateTime[1];
        	mDay = dateTime[2];
        	mHour = dateTime[3];
        	mMinute = dateTime[4];
        	mLoaded = true;
        }

        Log.d(LOG_TAG, CLASS_NAME + ".onCreate<<<---");
    }

    /**
     * onResume
     *
     */
	@Override
    protected void onResume() {
    	Log.d(CLASS_NAME + ".onResume--->>>");

    	super.onResume();

        // The graph is reloaded on every resume; the fields are filled from the record or today
        // only once, so unsaved edits survive a pause or a recreation.
        Intent i = getIntent();
        mId = i.getIntExtra("_GRAPH_ID_KEY_", 0);
        // A missing extra yields -1, so the screen starts as a new entry.
        mDataId = i.getIntExtra("_DATA_ID_KEY_", -1);
        Log.d(CLASS_NAME + " selected id = " + mId);

		// グラフレコードを取得する。
		mGr = mDbm.getGraph(mId);

		if(mGr == null) {
			return;
		}

		// The list is read only to decide mIntegerFlg.
		List<DataRecord> drl = mDbm.getDataList(mId, mGr.getXAxisType(), "");

		// 全データが整数かどうかを判定する。
		mIntegerFlg = true;
		for(DataRecord dr : drl) {
			float x = dr.getData();
			// A value with a fraction differs from its int cast, for example 2.5 against 2, which
			// clears the flag.
			if(x != (int)x) {
				mIntegerFlg = false;
				break;
			}
		}

        Log.d(CLASS_NAME + " xAxisType=" + mGr.getXAxisType());
        //　ラベル設定
        switch(mGr.getXAxisType()) {
        case 0:
        	mLinDateTime.setVisibility(View.VISIBLE);
        	mBtnDate.setVisibility(View.VISIBLE);
        	mBtnTime.setVisibility(View.GONE);
        	mTxtCount.setVisibility(View.GONE);
        	mTxtXAxisTitle.setVisibility(View.GONE);
        	mTxtTitleDateTime.setText(R.string.txt_input_datetime);
        	mEdtXAxis.setVisibility(View.GONE);
        	mImgExplanationXAxis.setVisibility(View.GONE);
        	break;
        case 2:
        	mLinDateTime.setVisibility(View.VISIBLE);
        	mBtnDate.setVisibility(View.VISIBLE);
        	mBtnTime.setVisibility(View.VISIBLE);
        	mTxtCount.setVisibility(View.GONE);
        	mTxtXAxisTitle.setVisibility(View.GONE);
        	mTxtTitleDateTime.setText(R.string.txt_input_datetime);
        	mEdtXAxis.setVisibility(View.GONE);
        	mImgExplanationXAxis.setVisibility(View.GONE);
        	break;
        case 1:
        	mLinDateTime.setVisibility(View.GONE);
        	mImgExplanationXAxis.setVisibility(View.GONE);
        	break;
        case 3:
        	mLinDateTime.setVisibility(View.VISIBLE);
        	mBtnDate.setVisibility(View.GONE);
        	mBtnTime.setVisibility(View.GONE);
        	mTxtCount.setVisibility(View.GONE);
        	mTxtXAxisTitle.setVisibility(View.GONE);
        	mTxtTitleDateTime.setText(R.string.txt_input_text);
        	mEdtXAxis.setVisibility(View.VISIBLE);
        	Utils.setForcus(mEdtXAxis);
        	mImgExplanationXAxis.setVisibility(View.VISIBLE);
        	break;
        }

        if(!mLoaded && mDataId != -1) {
        	// データIDが-1(新規の場合は以外はデータを取得する。
			DataRecord dr = mDbm.getData(mId, mDataId);
			// A stored 12.0 gives "12.0", or "12" when mIntegerFlg is set.
			String strData = String.valueOf(dr.getData());
			if(mIntegerFlg) {
				strData = String.valueOf((int)dr.getData());
			}

			mEdtData.setText(strData);
			mEdtMemo.setText(dr.getMemo());

			// The stored milliseconds are split into fields using the device's default time zone.
			Date date = new Date(dr.getTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);

			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			mHour = cal.get(Calendar.HOUR_OF_DAY);
			mMinute = cal.get(Calendar.MINUTE);

			mEdtXAxis.setText(dr.getSummaryLabel());

        } else if(!mLoaded) {
        	// 本日を設定する。
    		Calendar calendar = Calendar.getInstance();
    		mYear = calendar.get(Calendar.YEAR);
    		mMonth = calendar.get(Calendar.MONTH);
    		mDay = calendar.get(Calendar.DAY_OF_MONTH);

        	// Only date-and-time graphs start from the current time; the other types start at
        	// midnight.
        	if(2 == mGr.getXAxisType()) {
        		mHour = calendar.get(Calendar.HOUR_OF_DAY);
        		mMinute = calendar.get(Calendar.MINUTE);
        	} else {
        		mHour = 0;
        		mMinute = 0;
        	}
        }

		// Set here so that later resumes keep the user's edits, while the button labels are still
		// refreshed on every resume.
		mLoaded = true;
		setDate(mYear, mMonth, mDay);
		setTime(mHour, mMinute);

		 mTxtUnit.setText(mGr.getYAxisTitle());

		 Log.d(LOG_TAG, CLASS_NAME + ".onResume<<<---");
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Text fields are not saved here; only the five date/time ints, which onCreate reads back.
		outState.putIntArray("_DATE_TIME_", new int[] {mYear, mMonth, mDay, mHour, mMinute});
	}

	/**
	 * onStop
	 *
	 */
	@Override
	protected void onStop() {
		Log.d(LOG_TAG, CLASS_NAME + ".onStop--->>>");

		super.onStop();
	}

	/**
	 * onDestroy
	 *
	 */
	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();

		if(mDbm != null) {
			mDbm.close();
		}
	}

	/**
	 * onClickBack
	 *
	 * @param view
	 */
	public void onClickBack(View view) {
		Log.d(LOG_TAG, CLASS_NAME + ".onClickBack---" );

		finish();
	}

	/**
	 * onClickDate
	 *
	 * @param view
	 */
	public void onClickDate(View view) {
		Log.d(LOG_TAG, CLASS_NAME + ".onClickDate---" );

		// DatePickerDialogを開く。
		this.showDatePickerDialog();
	}

	/**
	 * onClickTime
	 *
	 * @param view
	 */
	public void onClickTime(View view) {
		Log.d(LOG_TAG, CLASS_NAME + ".onClickTime---" );

		// Opens in 24-hour mode at the current mHour and mMinute; the listener updates both fields
		// and the button label.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
			new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mHour = hourOfDay;
					mMinute = minute;
					setTime(hourOfDay, minute);
				}
			},
			mHour,
			mMinute,
			true);

		timePickerDialog.show();
	}

	/**
	 * onClickOK
	 *
	 * @param view
	 */
	public void onClickOK(View view) {
		Log.d(LOG_TAG, CLASS_NAME + ".onClickOK---" );

		// 値チェック一式
		float data;
		// Assumes the EditText's editable is a SpannableStringBuilder.
		SpannableStringBuilder sb = (SpannableStringBuilder)mEdtData.getText();

		try {
			// Empty or non-numeric text throws, which shows the data error dialog and keeps the
			// screen open.
			data = Float.valueOf(sb.toString());
		} catch (Exception e) {
			// [OK] データ不正エラー ダイアログ
			Utils.showOkDialog(this, getString(R.string.dialog_error_data));
			return;
		}

		Float min = mGr.getMin();
		// A null bound means no limit; the bounds are inclusive, so a value equal to min or max is
		// accepted.
		if(mGr.getMin() != null && min > data) {
			// [OK] 最小値エラー
			Utils.showOkDialog(this, String.format(getString(R.string.dialog_error_min), min));
			return;
		}
		Float max = mGr.getMax();
		if(mGr.getMax() != null && mGr.getMax() < data) {
			// [OK] 最大値エラー
			Utils.showOkDialog(this, String.format(getString(R.string.dialog_error_max), max));
			return;
		}

		// データ投入
		sb = (SpannableStringBuilder)mEdtMemo.getText();
		String memo = sb.toString();
	    Log.d(CLASS_NAME + " year=" + mYear);
	    Log.d(CLASS_NAME + " month=" + (mMonth + 1));
	    Log.d(CLASS_NAME + " day=" + mDay);
	    Log.d(CLASS_NAME + " hour=" + mHour);
	    Log.d(CLASS_NAME + " minute=" + mMinute);
    	String xAxisText = null;
	    // Only date-based types check for a duplicate date; type 1 skips all duplicate checks.
	    if(0 == mGr.getXAxisType() ||
	    		2 == mGr.getXAxisType()) {
	    	// 日付の重複判定を行う。

	    	int dateFormatId = (mGr.getXAxisType() == 0) ? R.string.date_format : R.string.date_time_format;

			// The month is converted to one-based before the lookup, and the edited record's id
			// goes with it.
			if(mDbm.existDate(mId, mYear, mMonth + 1, mDay, mHour, mMinute, mDataId)) {
				// [OK] 日付重複エラー
				Utils.showOkDialog(this, String.format(getString(R.string.dialog_error_dupulicate_date)
						, Utils.getDateTimeString(Utils.getDateTimeMilli(mYear, mMonth + 1, mDay, mHour, mMinute), getString(dateFormatId))));
				return;
			}
		} else if(3 == mGr.getXAxisType()) {
			SpannableStringBuilder sb2 = (SpannableStringBuilder)mEdtXAxis.getText();
			xAxisText = sb2.toString();
			// An empty label is rejected before the duplicate lookup.
			if("".equals(xAxisText)) {
				// [OK] ラベルエラー
				Utils.showOkDialog(this, R.string.dialog_error_x_axis);
				return;
			}

			if(mDbm.existXAxisText(mId, xAxisText, mDataId)) {
				// [OK] ラベル重複エラー
				Utils.showOkDialog(this, String.format(getString(R.string.dialog_error_dupulicate_date), xAxisText));
				return;
			}
		}

		// xAxisText is null unless the graph is type 3.
		if(mDataId == -1) {
			mDbm.setData(mId, Utils.getDateTimeMilli(mYear, mMonth + 1, mDay, mHour, mMinute), data, memo, xAxisText);
		} else {
			mDbm.updateData(mId, Utils.getDateTimeMilli(mYear, mMonth + 1, mDay, mHour, mMinute), data, memo, mDataId, xAxisText);
		}

		// Reached only after a save; every failed check above returns and leaves the screen open.
		finish();
	}

	/**
	 * 日付をセットする。
	 *
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setDate(int year, int month, int day) {
		Log.d(LOG_TAG, CLASS_NAME + ".setDate---" );

		/* フォーマットにあった文字列に変換する。 */
		Calendar cal = Utils.toCalendar(
				year + "/" +
				String.format("%1$02d",month + 1) + "/" +
				String.format("%1$02d",day));

		// Locale.US keeps the formatted text independent of the device language.
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.US);
		String text = sdf.format(cal.getTime());
	    Log.d(CLASS_NAME + " date=" + text);
	    mBtnDate.setText(text);
	}

	/**
	 * 時刻をセットする。
	 *
	 * @param hour
	 * @param minute
	 */
	private void setTime(int hour, int minute) {
		Log.d(LOG_TAG, CLASS_NAME + ".setTime---" );

		// The hour is unpadded while the minute is padded to two digits, so 9 and 5 show as
		// "9:05".
		mBtnTime.setText(
				String.format("%1$d",hour) + ":"+
				String.format("%1$02d",minute));
	}

	private void showDatePickerDialog() {
		// Opens at the current fields; the listener stores the picker's zero-based month directly
		// in mMonth.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
			new DatePickerDialog.OnDateSetListener() {
				@Override
				public void	onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mYear = year;
					mMonth = monthOfYear;
					mDay = dayOfMonth;
					setDate(year, monthOfYear, dayOfMonth);
				}
			},
		    mYear,
		    mMonth,
		    mDay);

            datePickerDialog.show();
	}
}
