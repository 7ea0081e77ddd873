/*
 * Shows the data records of one graph, whose id comes from the launching Intent, in a list loaded
 * from DBManager in descending order. Each onResume reloads the graph and its records, so changes
 * made in InputDataActivity appear on return. The reload also stores the record count, which caps
 * free-version input, and an all-integer flag that MyAdapter uses to format values. Deleting
 * through the confirm dialog repeats the same reload steps. The DBManager opened in onCreate is
 * closed in onDestroy.
 */
package jp.co.renverel.graph.core.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

public class DataListActivity extends Activity {

	private static final String CLASS_NAME = DataListActivity.class.getName();

	/**
	 * Graph id from the "_GRAPH_ID_KEY_" extra, or 0 if the extra is absent.
	 */
	private int mId;
	/**
	 * True only when every loaded value has no fractional part; getView reads it for every row.
	 */
	private boolean mIntegerFlg;
	/**
	 * Record count from the last reload; onClickInputNewData checks it against the free-version
	 * limit.
	 */
	private int mDataCount;

	private ListView mLstData = null;
	private MyAdapter mAdapter = null;

	private DBManager mDbm = null;
	private GraphRecord mGr = null;

	private TextView mTxtExplanation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d("graph", CLASS_NAME + ".onCreate--->>>");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_list_activity);

		mLstData = (ListView) findViewById(R.id.lstData);
		mTxtExplanation = (TextView) findViewById(R.id.txtExplanation);

		mDbm = new DBManager(this);

		Log.d(CLASS_NAME + ".onCreate<<<---");
	}

	@Override
	protected void onResume() {

		Log.d(CLASS_NAME + ".onResume--->>>");

		super.onResume();

		// IntentよりselectedIdを取得
		mId = this.getIntent().getIntExtra("_GRAPH_ID_KEY_", 0);

		Log.d(CLASS_NAME + " selected id = " + mId);

		// グラフ情報の取得
		mGr = mDbm.getGraph(mId);

		// データリストの取得
		final List<DataRecord> drl = mDbm.getDataList(mId, mGr.getXAxisType(),
				"DESC");
		
		// 取得したデータの数をストア
		mDataCount = drl.size();

		// 説明文の表示／非表示
		if (drl.size() == 0) {
			mTxtExplanation.setVisibility(View.VISIBLE);
		} else {
			mTxtExplanation.setVisibility(View.GONE);
		}

		// 整数のみのデータかどうかをチェック
		mIntegerFlg = true;
		for (DataRecord dr : drl) {

			float x = dr.getData();

			// A value such as 3.0 passes, while 2.5 differs from its int cast 2, clears the flag
			// and stops the loop.
			if (x != (int) x) {
				mIntegerFlg = false;
				break;
			}
		}

		// リストの表示
		mAdapter = new MyAdapter(this, drl);
		// A new adapter replaces the previous one on each resume, so the list always reflects the
		// fresh query.
		mLstData.setAdapter(mAdapter);

		// リスト行の押下イベント
		mLstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d("onItemClick---" + position);

				// 現在のアダプターからidを取得
				DataRecord dr = (DataRecord) parent.getItemAtPosition(position);

				Intent i = new Intent(DataListActivity.this,
						InputDataActivity.class);
				// Unlike onClickInputNewData, this Intent carries the tapped record's id as well
				// as the graph id.
				i.putExtra("_DATA_ID_KEY_", dr.getId());
				i.putExtra("_GRAPH_ID_KEY_", mId);
				startActivity(i);
			}
		});

		Log.d(CLASS_NAME + ".onResume<<<---");
	}

	@Override
	protected void onDestroy() {

		Log.d(CLASS_NAME + ".onDestroy--->>>");

		super.onDestroy();

		if (mDbm != null) {
			mDbm.close();
		}
	}

	/**
	 * 戻るボタン押下イベント
	 * 
	 * @param view
	 */
	public void onClickBack(View view) {

		Log.d(CLASS_NAME + ".onClickBack---");

		finish();
	}

	/**
	 * 新しいデータを入力イベント
	 * 
	 * @param view
	 */
	public void onClickInputNewData(View view) {

		Log.d(CLASS_NAME + ".onClickInputNewData---");
		Log.d(CLASS_NAME + " packageName=" + this.getPackageName());

		// 無料版の場合はデータ制限
		if (!Utils.isPaymentApp(this)) {

			Log.d(CLASS_NAME + " 無料版 dataCount=" + mDataCount);

			// At most 20 records are allowed: with 19 stored, 19 + 1 = 20 is not above 20 and
			// input proceeds; with 20 stored, 21 > 20 shows the dialog instead.
			if (20 < (mDataCount + 1)) {
				Utils.showBuyFullVersionDialog(this,
						R.string.txt_free_version_limit);
				return;
			}
		}

		Intent i = new Intent(this, InputDataActivity.class);
		i.putExtra("_GRAPH_ID_KEY_", mId);
		startActivity(i);
	}

	/**
	 * 確認ダイアログの表示
	 */
	private void showDeleteConfirm(int id) {

		// The anonymous OK listener below captures this final copy of the id.
		final int dataId = id;

		// Create
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_confirm);

		// 確認メッセージ
		TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);
		txtConfirm.setText(R.string.dialog_confirm_delete_data);

		// ＯＫ
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				Log.d(CLASS_NAME + " delete graphId=" + mId + " dataId="
						+ dataId);

				// After deleting, the steps below repeat onResume's reload so the count, the
				// explanation text, the integer flag and the list match the database.
				mDbm.deleteData(mId, dataId);

				// 再描画処理
				final List<DataRecord> drl = mDbm.getDataList(mId,
						mGr.getXAxisType(), "DESC");
				mDataCount = drl.size();
				mTxtExplanation.setVisibility(drl.size() == 0 ? View.VISIBLE : View.GONE);
				mIntegerFlg = true;
				for (DataRecord dr : drl) {
					// &= keeps the flag false once any value has a fraction; there is no early
					// exit, but the result matches onResume's loop.
					mIntegerFlg &= dr.getData() == (int) dr.getData();
				}
				mAdapter = new MyAdapter(DataListActivity.this, drl);
				mLstData.setAdapter(mAdapter);
			}
		});

		// キャンセル
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * メモダイアログを表示
	 */
	private void showMemoDialog(String memo) {

		final Dialog dialog = new Dialog(this, R.style.Theme_MemoDialog);
		dialog.setContentView(R.layout.dialog_memo);

		// メモ
		TextView textView = (TextView) dialog.findViewById(R.id.txtMemo);
		textView.setText(memo);

		// ＯＫ
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Passes 0 as the layout resource to the superclass because getView inflates data_row itself.
	 */
	private class MyAdapter extends ArrayAdapter<DataRecord> {

		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<DataRecord> objects) {
			super(context, 0, objects);

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// This new holder is used only when a row is inflated; a recycled row supplies the
			// holder stored in its tag.
			ViewHolder holder = new ViewHolder();

			// viewHolderの設定
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.data_row, parent,
						false);

				holder.imgTrush = (ImageView) convertView
						.findViewById(R.id.imgTrush);
				holder.txtCount = (TextView) convertView
						.findViewById(R.id.txtCount);
				holder.txtXAxisTitle = (TextView) convertView
						.findViewById(R.id.txtXAxisTitle);
				holder.txtDateTime = (TextView) convertView
						.findViewById(R.id.txtDateTime);
				holder.txtData = (TextView) convertView
						.findViewById(R.id.txtData);
				holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
				holder.imgMemo = (ImageView) convertView.findViewById(R.id.imgMemo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 表示データの取得
			final DataRecord dr = this.getItem(position);

			// ゴミ箱ボタンでレコードを削除
			holder.imgTrush.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDeleteConfirm(dr.getId());
				}
			});

			// X軸の種類ごとの表示
			switch (mGr.getXAxisType()) {
			case 0:
				holder.txtCount.setVisibility(View.GONE);
				holder.txtXAxisTitle.setVisibility(View.GONE);
				holder.txtDateTime.setVisibility(View.VISIBLE);
				holder.txtDateTime.setText(Utils.getDateTimeString(dr.getTime(), getString(R.string.date_format)));
				break;
			case 1:
				holder.txtCount.setVisibility(View.VISIBLE);
				holder.txtXAxisTitle.setVisibility(View.VISIBLE);
				holder.txtDateTime.setVisibility(View.GONE);
				holder.txtXAxisTitle.setText(mGr.getXAxisTitle());
				// countをint型で設定する
				holder.txtCount.setText(String.valueOf((int) dr.getCount()));
				break;
			case 2:
				holder.txtCount.setVisibility(View.GONE);
				holder.txtXAxisTitle.setVisibility(View.GONE);
				holder.txtDateTime.setVisibility(View.VISIBLE);
				holder.txtDateTime.setText(Utils.getDateTimeString(dr.getTime(), getString(R.string.date_time_format)));
				break;
			case 3:
				holder.txtCount.setVisibility(View.GONE);
				holder.txtXAxisTitle.setVisibility(View.GONE);
				holder.txtDateTime.setVisibility(View.VISIBLE);
				holder.txtDateTime.setText(dr.getSummaryLabel());				
				break;
			default:
				break;
			}
			
			// メモが存在する場合のみ、メモボタンの表示
			if ("".equals(dr.getMemo())) {
				// INVISIBLE, unlike GONE, keeps the icon's space, so rows stay aligned.
				holder.imgMemo.setVisibility(View.INVISIBLE);
			} else {
				holder.imgMemo.setVisibility(View.VISIBLE);
				// ボタン押下イベント
				holder.imgMemo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMemoDialog(dr.getMemo());
					}
				});
			}

			// data
			String strData = String.valueOf(dr.getData());
			// The flag covers the whole list: 3.0 shows as "3" only if no row has a fraction; if
			// another row holds 2.5, it shows as "3.0".
			if (mIntegerFlg) {
				strData = String.valueOf((int) dr.getData());
			}
			holder.txtData.setText(strData);
			
			// 単位
			holder.txtUnit.setText(mGr.getYAxisTitle());

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView imgTrush;
		TextView txtCount;
		TextView txtXAxisTitle;
		TextView txtDateTime;
		TextView txtData;
		TextView txtUnit;
		ImageView imgMemo;
	}
}
