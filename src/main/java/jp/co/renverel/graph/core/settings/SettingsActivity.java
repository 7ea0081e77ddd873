/*
 * Builds the settings screen and wires each row to an action: CSV import, database export and
 * import, font, plot label and header settings, and opening a store page. Both imports follow one
 * path. An AsyncTask searches the save directory for files with a given extension while a
 * cancellable spinner shows. Its onPostExecute hands the list to a picker dialog, and the chosen
 * file goes to importCSV, or to Utils.dbImport after a confirm dialog. The DBManager made in
 * onCreate is used by importCSV and closed in onDestroy, so imports depend on the activity still
 * being alive.
 */
package jp.co.renverel.graph.core.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.renverel.graph.core.GraphApplication;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.TabBaseActivity;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;

public class SettingsActivity extends TabBaseActivity {
	private static final String CLASS_NAME = SettingsActivity.class.getName();

	private int mDefaultFontSize;
	private DBManager mDbm = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASS_NAME + ".onCreate--->>>");

		setContentView(R.layout.settings_activity);
		super.onCreate(savedInstanceState);

		// One DBManager per activity instance; importCSV writes through it and onDestroy closes
		// it.
		mDbm = new DBManager(this);

		// Kept so the anonymous listeners below can pass the activity as a Context to the tasks
		// and dialogs.
		final SettingsActivity activity = this;

		LinearLayout linCSVImport = (LinearLayout) findViewById(R.id.linCSVImport);
		linCSVImport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick csv import---");
				// The search runs off the UI thread, and its result reaches showCSVList through
				// SearchCsvTask.onPostExecute.
				new SearchCsvTask(activity, Utils.getSavePath()).execute();
			}
		});

		LinearLayout linAllDataExport = (LinearLayout) findViewById(R.id.linAllDataExport);
		linAllDataExport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick all data export---");

				String path = Utils.getSavePath() + "/" + GraphApplication.DB_NAME;
				String message;
				// Export runs synchronously on the UI thread; any exception, not only I/O ones,
				// selects the error message, and the dialog is shown in both cases.
				try {
					String copyPath = Utils.dbExport(activity);
					// The string resource is a format pattern whose placeholder is filled with the
					// path Utils.dbExport returns.
					message = String.format(activity.getString(R.string.dialog_data_exported), copyPath);

				} catch (Exception e) {
					Log.e(CLASS_NAME, e);
					message = activity.getString(R.string.dialog_data_exported_error);
				}
				Utils.showOkDialog(activity, message);
			}
		});

		LinearLayout linAllDataImport = (LinearLayout) findViewById(R.id.linAllDataImport);
		linAllDataImport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick all data import---");
				// Same flow as CSV import but matching the db extension; the picker leads to a
				// confirm dialog before Utils.dbImport runs.
				new SearchDbTask(activity, Utils.getSavePath()).execute();
			}
		});

		LinearLayout linFont = (LinearLayout) findViewById(R.id.linFontSettings);
		linFont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick font---");
				Utils.showFontSettings(SettingsActivity.this);
			}
		});

		LinearLayout linPlotLabel = (LinearLayout) findViewById(R.id.linPlotLabel);
		linPlotLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick plot label---");
				Utils.showPlotLabelSettings(SettingsActivity.this);
			}
		});

		LinearLayout linDispHeader = (LinearLayout) findViewById(R.id.linDispHeader);
		linDispHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick disp header---");
				Utils.showDispHeaderSettings(SettingsActivity.this);
			}
		});

		LinearLayout linRenverel = (LinearLayout) findViewById(R.id.linRenverel);
		linRenverel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CLASS_NAME + ".onClick ExampleApps---");
				// startActivity throws ActivityNotFoundException if no installed app can handle
				// this ACTION_VIEW URI.
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(i);
			}
		});
	}


	@Override
	protected void onDestroy() {
		Log.d(CLASS_NAME + ".onDestroy--->>>");
		super.onDestroy();

		// mDbm starts as null, so this guards against closing a manager that was never created.
		if (mDbm != null) {
			mDbm.close();
		}
	}


	/**
	 * As an inner class it holds the enclosing activity, which is how onPostExecute can call
	 * showCSVList.
	 */
	private class SearchCsvTask extends AsyncTask<Void, Void, List<String>> {
		protected ProgressDialog mProgress;
		/**
		 * The constructor always overwrites this default with the path it is given.
		 */
		protected String mRootPath = "/";
		protected Context mContext;

		public SearchCsvTask(Context context, String rootPath) {
			Log.d(CLASS_NAME + ".SearchCsvTask---");
			mRootPath = rootPath;
			mContext = context;
		}


		@Override
		protected void onPreExecute() {
			Log.d(CLASS_NAME + ".onPreExecute---");
			mProgress = new ProgressDialog(mContext);
			mProgress.setTitle(R.string.dialog_csv_searching);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelling the spinner cancels the task with interruption allowed; a cancelled
			// AsyncTask calls onCancelled instead of onPostExecute, so no picker appears.
			mProgress.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgress.show();
		}


		@Override
		protected List<String> doInBackground(Void... params) {
			Log.d(CLASS_NAME + ".doInBackground---");
			List<String> list = new ArrayList<>();
			// recursiveSearch fills list in place, so if it is interrupted, the paths it had
			// already added are still returned.
			try {
				Utils.recursiveSearch(new File(mRootPath), list, "csv");
			} catch (InterruptedException e) {
				Log.e(CLASS_NAME, e);
			}
			return list;
		}


		@Override
		protected void onPostExecute(List<String> list) {
			Log.d(CLASS_NAME + ".onPostExecute---");
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			showCSVList(list);
			super.onPostExecute(list);
		}
	}


	/**
	 * Mirror of SearchCsvTask that matches the db extension and hands its result to showDBList.
	 */
	private class SearchDbTask extends AsyncTask<Void, Void, List<String>> {
		protected ProgressDialog mProgress;
		protected String mRootPath = "/";
		protected Context mContext;

		public SearchDbTask(Context context, String rootPath) {
			Log.d(CLASS_NAME + ".SearchCsvTask---");
			mRootPath = rootPath;
			mContext = context;
		}


		@Override
		protected void onPreExecute() {
			Log.d(CLASS_NAME + ".onPreExecute---");
			mProgress = new ProgressDialog(mContext);
			mProgress.setTitle(R.string.dialog_csv_searching);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgress.show();
		}


		@Override
		protected List<String> doInBackground(Void... params) {
			Log.d(CLASS_NAME + ".doInBackground---");
			List<String> list = new ArrayList<>();
			try {
				Utils.recursiveSearch(new File(mRootPath), list, "db");
			} catch (InterruptedException e) {
				Log.e(CLASS_NAME, e);
			}
			return list;
		}


		@Override
		protected void onPostExecute(List<String> list) {
			Log.d(CLASS_NAME + ".onPostExecute---");
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			showDBList(list);
			super.onPostExecute(list);
		}
	}


	private void showCSVList(List<String> csvList) {
		Log.d(CLASS_NAME + ".showCSVList---");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// An empty result shows an error dialog instead of an empty picker.
		if (csvList.size() == 0) {
			Utils.showOkDialog(this, R.string.dialog_select_csv_error);
		} else {
			// Final array so the click listener can map the tapped index back to its path: which =
			// 2 selects csvFiles[2].
			final String[] csvFiles = csvList.toArray(new String[0]);

			alertDialogBuilder.setTitle(R.string.dialog_select_csv);
			alertDialogBuilder.setItems(csvFiles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					importCSV(csvFiles[which]);
				}
			});
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.create().show();
		}
	}


	// The first line holds the graph settings, each following line one data row.
	private void importCSV(String path) {
		Log.d(CLASS_NAME + ".importCSV---");

		// Starts as success and is switched to the error string on any failure, so the single
		// dialog at the end reports the outcome.
		int message = R.string.dialog_csv_imported;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(path));
			String line = br.readLine();
			Log.d(CLASS_NAME + " graph line=" + line);

			// The first line needs at least 11 comma-separated fields; with fewer, graphTokens[10]
			// throws ArrayIndexOutOfBoundsException, which the generic catch turns into the error
			// dialog.
			String[] graphTokens = Utils.splitCsv(line, 0);
			// Tokens 1, 2, 8 and 9 are parsed as integers, and 5 and 6 as floats, where the
			// literal text null gives a null Float; the rest are passed as strings. A malformed
			// number throws NumberFormatException and ends the import.
			int graphId = mDbm.setGraph(
					graphTokens[0],
					Integer.parseInt(graphTokens[1]),
					Integer.parseInt(graphTokens[2]),
					graphTokens[3],
					graphTokens[4],
					"null".equals(graphTokens[5]) ? null : Float.parseFloat(graphTokens[5]),
					"null".equals(graphTokens[6]) ? null : Float.parseFloat(graphTokens[6]),
					graphTokens[7],
					Integer.parseInt(graphTokens[8]),
					Integer.parseInt(graphTokens[9]),
					graphTokens[10]);

			// A failed graph insert selects the error message, but the data rows below are still
			// read and stored with graphId -1.
			if (-1 == graphId) {
				Log.e(CLASS_NAME + " failed insert graph");
				message = R.string.dialog_csv_imported_error;
			}

			// Rows are inserted one at a time as they are read. A bad row throws out of the loop,
			// so the rows before it stay stored.
			while (br.ready()) {
				line = br.readLine();
				Log.d(CLASS_NAME + " data line=" + line);
				// A comma written as "\," stays inside its field.
				// The limit of 5 keeps commas inside the last field and keeps a trailing empty
				// field. "3,1700000000,2.5,memo,a,b" gives tokens[4] = "a,b", and
				// "3,1700000000,2.5,memo," gives tokens[4] = "" instead of only four tokens.
				String[] dataTokens = Utils.splitCsv(line, 5);
				// An empty fifth field selects the four-argument setData; otherwise that field is
				// passed as an extra argument. Token 0 of each row is never read, because every
				// row is stored under the graphId from the first line.
				if ("".equals(dataTokens[4])) {
					// The two-character sequence backslash-n in the memo becomes a real newline,
					// so a\nb in the file is stored as two lines.
					mDbm.setData(graphId,
							Long.parseLong(dataTokens[1]),
							Float.parseFloat(dataTokens[2]),
							dataTokens[3].replace("\\n", "\n"));

				} else {
					mDbm.setData(graphId,
							Long.parseLong(dataTokens[1]),
							Float.parseFloat(dataTokens[2]),
							dataTokens[3].replace("\\n", "\n"),
							dataTokens[4]);
				}
			}

		} catch (FileNotFoundException e) {
			Log.e(CLASS_NAME, e);
			message = R.string.dialog_csv_imported_error;
		} catch (IOException e) {
			Log.e(CLASS_NAME, e);
			message = R.string.dialog_csv_imported_error;
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
			message = R.string.dialog_csv_imported_error;
		} finally {
			// Closed in finally so the file handle is released on both success and failure.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.e(CLASS_NAME, e);
				}
			}
		}
		// Shown after the reader is closed, with whichever message the steps above left set.
		Utils.showOkDialog(this, message);
	}


	private void showDBList(List<String> dbList) {
		Log.d(CLASS_NAME + ".showDBList---");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// An empty result shows an error dialog instead of an empty picker.
		if (dbList.size() == 0) {
			Utils.showOkDialog(this, R.string.dialog_select_db_error);
		} else {
			final String[] dbFiles = dbList.toArray(new String[0]);

			alertDialogBuilder.setTitle(R.string.dialog_select_db);
			alertDialogBuilder.setItems(dbFiles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking a file only opens the confirmation; nothing is imported until OK is
					// pressed.
					showDBImportConfirm(dbFiles[which]);

				}
			});
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.create().show();
		}
	}


	private void showDBImportConfirm(String path) {
		final String dbPath = path;
		// A plain Dialog with its own layout rather than an AlertDialog, so its buttons are found
		// and wired by hand below.
		final Dialog dialog = new Dialog(this, R.style.Theme_SummaryDialog);

		dialog.setContentView(R.layout.dialog_confirm);

		TextView txtConfirm = (TextView)dialog.findViewById(R.id.txtConfirm);
		txtConfirm.setText(R.string.dialog_db_import_confirm);

		final SettingsActivity activity = this;

		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the synchronous import on the UI thread. The outcome is
				// reported with a long toast instead of a dialog.
				dialog.dismiss();
				int resId = R.string.dialog_db_imported;
				try {
					Utils.dbImport(activity, dbPath);
				} catch (Exception e) {
					Log.e(CLASS_NAME, e);
					resId = R.string.dialog_db_imported_error;
				}
				Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
			}
		});

		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Cancelling with the back key closes the dialog without importing, just as the Cancel
		// button does.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
