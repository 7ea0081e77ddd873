/*
 * Screen that lists the reference lines stored for one graph and lets the user add, retype,
 * recolor or delete them. The graph id comes from the intent on each resume and keys every
 * DBManager read and write. The graph record supplies the unit text shown above the list and on
 * each row. Each change writes to the database first, then reloads the whole list and installs a
 * fresh adapter, so the list mirrors stored rows rather than being patched in place. The color for
 * new lines is held in a field until the add button uses it.
 */
package jp.co.renverel.graph.core.graph;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.ColorPickerDialog;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

/**
 * 基準線設定画面<br/>
 * 
 * <ul>
 * <li>指定グラフに対する基準線を設定する</li>
 * <li>指定したグラフが属する単位を表示する</li>
 * <li>基準線の色を選択することができる</li>
 * </ul>
 */
public class BaseLineActivity extends Activity {
	/**
	 * Prefix for this class's log lines.
	 */
	private static final String CLASS_NAME = BaseLineActivity.class.getName();

	/** DBアクセスマネージャ */
	private DBManager mDbm = null;
	/** データリスト */
	private ListView mLstData = null;
	/** アダプタ */
	private MyAdapter mAdapter = null;
	/** 選択したグラフレコード */
	private GraphRecord mGr = null;
	/** 基準線数値入力欄 */
	private EditText mEdtBaseLine = null;
	/** 基準線色表示欄 */
	private FrameLayout mFrmBaseLineColor = null;
	/** 単位表示欄 */
	private TextView mTxtYAxisTitle = null;
	/** 基準線選択色 */
	private int mSelectedBaseLineColor;
	/** 基準線リスト */
	private List<BaseLineRecord> mBlrl = null;
	/** 選択したグラフのID */
	private int mId;

	/**
	 * onCreate
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME + ".onCreate--->>>");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_line_activity);

		mLstData = (ListView)findViewById(R.id.lstBaseLine);
		mEdtBaseLine = (EditText)findViewById(R.id.edtBaseLine);
		mFrmBaseLineColor = (FrameLayout)findViewById(R.id.frmBaseLineColor);
		mTxtYAxisTitle = (TextView)findViewById(R.id.txtUnit);
		// Color used for newly added lines until the picker reports another one.
		mSelectedBaseLineColor = Color.BLUE;
		
		//DB管理マネージャを生成
		mDbm = new DBManager(this);
		
		//基準線入力時ENTERキー押下でKeyboardを閉じる
		final InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Only the Enter key-up hides the keyboard and consumes the event; every other event,
		// including Enter key-down, returns false and gets the default handling.
		mEdtBaseLine.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event){
				boolean ret = false;
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER){
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					ret = true;
				}
				return ret;
			}});
	}
	
	/**
	 * onResume
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		Log.d(CLASS_NAME + ".onResume--->>>");
		super.onResume();

		Intent intent = getIntent();
		// -1 means the extra is absent; in that case nothing is loaded and the list stays unset.
		mId = intent.getIntExtra("_GRAPH_ID_KEY_", -1);
		
		Log.d(CLASS_NAME+ " selected id = " + mId);

		// Data is reread on every resume, so returning to this screen shows the current database
		// state.
		if(-1 != mId){
			mGr = mDbm.getGraph(mId);
			
			//単位を表示
			mTxtYAxisTitle.setText(mGr.getYAxisTitle());

			//基準線一覧を設定
			mBlrl = mDbm.getBaseLine(mId);
			// The adapter is backed by mBlrl itself, so the row position passed to the click
			// listener indexes the same record in mBlrl.
			mAdapter = new MyAdapter(BaseLineActivity.this, mBlrl);
			mLstData.setAdapter(mAdapter);

			//基準線をタップすると編集ダイアログを表示する。
			mLstData.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Log.d("onItemClick---"+ position);
					BaseLineRecord blr = mBlrl.get(position);
					showEditDialog(blr.getId(), blr.getBaseLine());
				}
			});
		}
	}

	/**
	 * onPause
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		Log.d(CLASS_NAME + ".onPause--->>>");
		super.onPause();
	}

	/**
	 * onStop
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		Log.d(CLASS_NAME + ".onStop--->>>");
		super.onStop();
	}

	/**
	 * onDestroy
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Log.d(CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();
		// Restores the default color for new lines before the database manager is closed.
		mSelectedBaseLineColor = Color.BLUE;
		if(mDbm != null){
			mDbm.close();
		}
	}

    /*--------------------*
	 *<< イベント処理>>	  *
	 *--------------------*/
	/**
	 * 戻るボタン押下<br/>
	 * 画面を閉じる
	 * 
	 * @param view
	 */
    public void onClickBack(View view) {
		Log.d(CLASS_NAME + ".onClickBack---");
		
		finish();
    }

	/**
	 * 追加ボタン押下<br/>
	 * 基準線と基準線の色をDBへ保存後DBから取得する<br/>
	 * DBから取得した基準線リストをListViewへ設定しなおす。
	 * 
	 * @param view
	 */
    public void onClickAdd(View view) {
		Log.d(CLASS_NAME + ".onClickAdd---");
		float baseLine = 0.0f;
	    
		SpannableStringBuilder sb = (SpannableStringBuilder)mEdtBaseLine.getText();
		
		try{
			// Float.valueOf throws NumberFormatException for empty or non-numeric text such as ""
			// or "abc", while "1e3" parses to 1000.0. The catch also covers an exception from the
			// database write, which shows the same error dialog.
			baseLine = Float.valueOf(sb.toString());
			//基準線をDBへ設定
			mDbm.setBaseLine(mId, baseLine, mSelectedBaseLineColor);
		}catch(Exception e){
			//数値に変換できないときはダイアログを表示して何もしない。
			Utils.showOkDialog(this, R.string.dialog_error_base_line);
			mEdtBaseLine.setText("");
			return;
		}

		// The input field is cleared on both the success and error paths.
		mEdtBaseLine.setText("");

		//基準線一覧を設定
		mBlrl = mDbm.getBaseLine(mId);
		// The list is reloaded from the database rather than appended locally, so its order and
		// ids come from the stored rows.
		mAdapter = new MyAdapter(BaseLineActivity.this, mBlrl);
		mLstData.setAdapter(mAdapter);
    }
	
	/**
	 * 色選択ボタン押下<br/>
	 * 色選択ダイアログを表示する。
	 * 
	 * @param view
	 */
    public void onClickBaseLineColor(View view) {
		Log.d(CLASS_NAME + ".onClickBaseLineColor---");

		// The picker opens on the current color. The callback only stores the color for the next
		// add and paints the swatch; nothing is written to the database here.
		ColorPickerDialog mColorPickerDialog =new ColorPickerDialog (this, 
				new ColorPickerDialog.OnColorChangedListener() {
					public void colorChanged(int color) {
						mSelectedBaseLineColor= color;
						mFrmBaseLineColor.setBackgroundColor(color);
						Log.d(CLASS_NAME + " dataColor="+ mSelectedBaseLineColor);
					}
				}, mSelectedBaseLineColor);
		mColorPickerDialog.show();
    }

	/*--------------------*
	 *<< 内部クラス	 >>  *
	 *--------------------*/
	/**
	 * アダプタークラス
	 */
	private class MyAdapter extends ArrayAdapter<BaseLineRecord>{
		private LayoutInflater mInflater;

		/**
		 * コンストラクタ
		 * @param context
		 * @param objects
		 */
		public MyAdapter(Context context, List<BaseLineRecord> objects) {
			// Passes 0 as the layout resource because getView inflates each row itself.
			super(context, 0, objects);
			mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 基準線表示<br/>
		 * <ul>
		 * <li>トラッシュボタン</li>
		 * <li>基準線</li>
		 * <li>単位</li>
		 * <li>基準線の色</li>
		 * </ul>
		 * 
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder	holder = new ViewHolder();

			// A new row view is inflated once and its child views are cached in the holder through
			// the tag; recycled views reuse that holder.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.base_line_row, parent, false);
				holder.imgTrush = (ImageView)convertView.findViewById(R.id.imgTrush);
				holder.txtBaseLine = (TextView)convertView.findViewById(R.id.txtBaseLine);
				holder.txtBaseLine.setClickable(true);
				holder.txtUnit = (TextView)convertView.findViewById(R.id.txtUnit);
				holder.frmBaseLineColorRow = (FrameLayout)convertView.findViewById(R.id.frmBaseLineColorRow);
				holder.frmBaseLineColorRow.setClickable(true);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are reattached on every bind, so a recycled view acts on the record now at
			// this position, not the one it first showed.
			final BaseLineRecord blr = getItem(position);
			holder.imgTrush.setOnClickListener(new View.OnClickListener(){
				/**
				 * 削除押下時<br/>
				 * 削除の場合はダイアログを表示して、削除確認後削除、キャンセルの場合は何もしない
				 * 
				 * @param view
				 */
				public void onClick(View view) {
					showDeleteConfirm(blr.getId());
				}});
			holder.txtBaseLine.setOnClickListener(new View.OnClickListener(){
				/**
				 * 基準線をタップされた時に編集ダイアログを表示する。
				 * 
				 * @param view
				 */
				public void onClick(View v) {
					//編集ダイアログを表示
					showEditDialog(blr.getId(), blr.getBaseLine());
				}});
			holder.frmBaseLineColorRow.setOnClickListener(new View.OnClickListener(){
				/**
				 * 色選択ボタンをタップされた時に色選択可能なダイアログを表示する。
				 * 
				 * @param view
				 */
				public void onClick(View v) {
					//色編集ダイアログを表示
					showEditColorDialog(blr.getId(), blr.getColor());
				}});
			holder.txtBaseLine.setText(String.valueOf(blr.getBaseLine()));
			// The unit text comes from the activity's graph record and is the same on every row.
			holder.txtUnit.setText(mGr.getYAxisTitle());
			holder.frmBaseLineColorRow.setBackgroundColor(blr.getColor());
			
			return convertView;
		}
	}

	/** 
	 * 基準線行のビュー保持クラス
	 */
	static class ViewHolder {
		ImageView imgTrush;
		TextView txtBaseLine;
		TextView txtUnit;
		FrameLayout frmBaseLineColorRow;
	}

	/*--------------------*
	 *<< その他 >>  *
	 *--------------------*/
	/**
	 * 削除ボタンタップ時／削除確認ダイアログを表示、OKの場合は削除処理を行い、リスト表示を更新する。
	 * 
	 * @param baseLineId
	 */
	private void showDeleteConfirm(int baseLineId){
		Log.d(CLASS_NAME + ".showDeleteConfirm--->>>"+baseLineId);

	    // Copied to a final local so the anonymous OK listener can capture it.
	    final int baseLineIdKey = baseLineId;
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_confirm);

		//メッセージ
		TextView txtConfirm = (TextView)dialog.findViewById(R.id.txtConfirm);
		txtConfirm.setText(R.string.dialog_confirm_delete_data);

		//OKボタン
		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			
			/**
			 * 基準線を削除してリストをリフレッシュする。
			 * 
			 * @param view
			 */
			public void onClick(View view) {
				// The dialog closes before the delete, so it is gone even if the following
				// database calls throw.
				dialog.dismiss();

				Log.d(CLASS_NAME+" delete baseLineId="+baseLineIdKey);
				
			    // The delete is keyed by both the graph id and the line id; the list is then
			    // reloaded from the database.
			    mDbm.deleteBaseLine(mId, baseLineIdKey);

				//基準線リストを再取得
				mBlrl = mDbm.getBaseLine(mId);
				mAdapter = new MyAdapter(BaseLineActivity.this, mBlrl);
				mLstData.setAdapter(mAdapter);

			}
		});

		//キャンセルボタン
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		//ダイアログ表示
		dialog.show();
	}
	
	/**
	 * 編集ボタンタップ時／ダイアログを表示、OKの場合はDB更新処理を行い、リスト表示を更新する。
	 * 
	 *@param baseLineId,number
	 */
	private void showEditDialog(int baseLineId, float number){
		Log.d(CLASS_NAME + ".showDeleteConfirm--->>>"+baseLineId);

	    final int baseLineIdKey = baseLineId;
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_base_line_edit);

		//基準線編集欄
		final EditText edtBaseLine = (EditText)dialog.findViewById(R.id.edtBaseLineRow);
		// Pre-fills the editor with the current value, so 12.5 shows as "12.5".
		edtBaseLine.setText(String.valueOf(number));

		//OKボタン
		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new android.view.View.OnClickListener() {
			
			/**
			 * 基準線を編集してリストをリフレッシュする。
			 * 
			 * @param view
			 */
			public void onClick(View view) {

			    float baseLine = 0.0f;
				// The dialog closes before parsing, so invalid input closes the editor, shows a
				// separate error dialog, and leaves the stored value unchanged.
				dialog.dismiss();

				//基準線を取得してDBを更新
				try{
					SpannableStringBuilder sb = (SpannableStringBuilder)edtBaseLine.getText();
					baseLine = Float.valueOf(sb.toString());

					mDbm.updateBaseLineNumber(mId, baseLineIdKey, baseLine);
				}catch(Exception e){
					//数値に変換できないときはダイアログを表示して何もしない。
					Utils.showOkDialog(BaseLineActivity.this, R.string.dialog_error_base_line);
					return;
				}

				//基準線リストを再取得
				mBlrl = mDbm.getBaseLine(mId);
				mAdapter = new MyAdapter(BaseLineActivity.this, mBlrl);
				mLstData.setAdapter(mAdapter);

			}
		});

		//キャンセルボタン
		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		//ダイアログ表示
		dialog.show();
	}
	
	/**
	 * 色選択ボタンタップ時／色選択ダイアログを表示、色選択時はDB更新処理を行い、リスト表示を更新する。
	 * 
	 * @param baseLineId,color
	 */
	private void showEditColorDialog(int baseLineId, int color){
		Log.d(CLASS_NAME + ".showDeleteConfirm--->>>"+baseLineId);

		final int baseLineIdKey = baseLineId;
	    final int baseColor = color;
		// Unlike the picker for new lines, choosing a color here writes it to the database at once
		// and reloads the list; mSelectedBaseLineColor is not changed.
		ColorPickerDialog mColorPickerDialog =new ColorPickerDialog (this, 
				new ColorPickerDialog.OnColorChangedListener() {
					public void colorChanged(int color) {
						mDbm.updateBaseLineColor(mId, baseLineIdKey, color);
						Log.d(CLASS_NAME + " rowColor="+ color);

						//基準線リストを再取得
						mBlrl = mDbm.getBaseLine(mId);
						mAdapter = new MyAdapter(BaseLineActivity.this, mBlrl);
						mLstData.setAdapter(mAdapter);						
					}
				},baseColor);
		mColorPickerDialog.show();
	}
}
