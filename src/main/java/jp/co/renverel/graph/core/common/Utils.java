/*
 * Static helpers shared across the graph app: dialogs that read and write the default
 * SharedPreferences, file helpers that write PNGs, CSV text and database copies under the folder
 * returned by getSavePath, date parsing that runs toCalendar through format and fillString, and
 * chart rendering that lays out a chart view off screen and copies its drawing cache into a
 * bitmap. The settings dialogs commit their choice and then call resetGraph, which reflects into
 * the activity only when its class is exactly GraphActivity. getCSVFileName, getExportDBName and
 * getSeriesName share one naming rule: while a candidate is taken, the last "(n)" suffix is
 * replaced by "(n+1)", starting from "(1)". The only mutable state is mDefaultFontSize, which the
 * font dialog sets when it opens and when its seek bar moves, and reads when OK is pressed.
 */
package jp.co.renverel.graph.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renverel.graph.core.GraphApplication;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.graph.BarChartView;
import jp.co.renverel.graph.core.graph.GraphActivity;
import jp.co.renverel.graph.core.graph.LineChartView;
import jp.co.renverel.graph.core.graph.OverlaidChartView;
import jp.co.renverel.graph.core.graph.PieChartView;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.record.OverlayGraphRecord;
import jp.co.renverel.myad.Ads;

/**
 * Every member is static, so nothing here needs an instance, and apart from mDefaultFontSize no
 * call leaves state behind for the next one.
 */
public class Utils {
	/**
	 * Fully qualified class name, used as the prefix or tag of every log line written here.
	 */
	private static final String CLASS_NAME = Utils.class.getName();

	// ============================================================
	// 決済アプリかどうか
	// ============================================================
	public static boolean isPaymentApp(Context context) {
		Log.d(CLASS_NAME + " packageName=" + context.getPackageName());
		// True only when the running package id equals this exact literal; dispAdmob uses the
		// answer to decide whether the ad frame is hidden or filled.
		return "jp.co.renverel.graph.core".equals(context.getPackageName());
	}

	// ============================================================
	// AdMob 表示
	// ============================================================
	public static void dispAdmob(Activity act) {
		// Any failure is logged and swallowed, including a layout without an incAdMob frame
		// (findViewById then yields null and setVisibility throws), so a screen still opens when
		// ads cannot be set up.
		try {
			FrameLayout frmAdmob = (FrameLayout) act
					.findViewById(R.id.incAdMob);
			if (Utils.isPaymentApp(act.getApplicationContext())) {
				frmAdmob.setVisibility(View.GONE);
			} else {
				// The frame is made visible before it is handed to Ads, so whatever Ads places in
				// it can be seen.
				frmAdmob.setVisibility(View.VISIBLE);
				new Ads(act, frmAdmob).setAdsRandom("YOUR_AD_UNIT_ID");
			}
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
		}

	}// end of dispAdmob()

	// ============================================================
	// 購入画面
	// ============================================================
	public static void showBuyFullVersionDialog(final Context context,
			int messageId) {
		// Reuses the same dialog_ok layout as showOkDialog, and only relabels and widens its
		// single button.
		final Dialog dialog = new Dialog(context, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_ok);

		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		// The message resource must be a format string with exactly one integer placeholder; it is
		// filled with the value 20 through String.format.
		txtMessage
				.setText(String.format(context.getString(messageId),
						Integer.valueOf(20)));

		final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		// Width comes from the buy_button_width dimension in pixels, so the relabelled button
		// keeps the same size on every density.
		btnOk.setWidth(context.getResources().getDimensionPixelSize(
				R.dimen.buy_button_width));
		btnOk.setText(R.string.btn_buy_full_version);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the ACTION_VIEW intent starts, so it does not
				// remain on screen behind whatever activity handles the https store link.
				dialog.dismiss();
				// 自ログアプリ（決済版）画面へ遷移
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/details?id=jp.co.renverel.graph.core");
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(i);
			}// end of onClick();
		});
		dialog.show();

	}// end of showBuyFullVersionDialog()

	// ============================================================
	// デバッグ用かどうかを判定する
	// ============================================================
	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;

		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			// Reads the FLAG_DEBUGGABLE bit from the installed application's flags; if the package
			// cannot be looked up, the catch below leaves the result false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
			/* debuggable variable will remain false */
		}

		return debuggable;
	}// isDebuggable()

	/**
	 * One-button dialog showing a string resource; OK only dismisses it, and the method returns at
	 * once without waiting for the user.
	 */
	public static void showOkDialog(final Context context, int messageId) {
		final Dialog dialog = new Dialog(context, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_ok);

		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		txtMessage.setText(messageId);

		final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}// end of onClick();
		});
		dialog.show();

	}// end of showOkDialog()

	/**
	 * Same dialog as the overload above, but the text is shown as given rather than looked up as a
	 * resource.
	 */
	public static void showOkDialog(final Context context, String message) {
		final Dialog dialog = new Dialog(context, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_ok);

		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		txtMessage.setText(message);

		final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}// end of onClick();
		});
		dialog.show();

	}// end of showOkDialog()

	// ============================================================
	// リソースIDの取得
	// ============================================================
	public static int getResourcesId(Context context, String idName,
			String defType) {
		// getIdentifier yields 0 when no resource has that name and type; thrown exceptions are
		// also turned into 0, so callers can treat 0 alone as "not found".
		int retId = 0;
		try {
			retId = context.getResources().getIdentifier(idName, defType,
					context.getPackageName());
		} catch (Exception e) {
		}
		return retId;
	}// end of getResourcesId();

	public static int getIconResourceId(Context context, String iconName) {
		int resourceId = 0;

		// アイコンリソースIDの取得
		try {
			// A null iconName throws at toString, is caught here, and falls through to the
			// fallback below just like an unknown name.
			resourceId = getResourcesId(context, iconName.toString(), "drawable");
		} catch (Exception e) {
		}
		// Fallback is icon_graph_c_1, which is also the second name in getIconResourcesNameList,
		// so a valid drawable id is returned whenever that resource exists.
		if (0 == resourceId) {
			resourceId = getResourcesId(context, "icon_graph_c_1",
					"drawable");
		}
		return resourceId;
	}// end of getIconResourceId();

	public static long getDateTimeMilli(int mYear, int mMonth, int mDay,
			int mHour, int mMinute) {
		// Current time is the result whenever parsing below fails, so callers never see an error,
		// only a timestamp for "now".
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		try {
			// The month is 1-based here because toCalendar subtracts 1; month 3, day 7, hour 9,
			// minute 5 gives ".../3/7 9:5", which format pads to ".../03/07 09:05", length 16, the
			// minute-precision case.
			Calendar cal = Utils.toCalendar(mYear + "/" + mMonth + "/" + mDay
					+ " " + mHour + ":" + mMinute);
			Date date = cal.getTime();
			time = date.getTime();
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
		}

		return time;
	}// end of getDateTimeMilli();

	// ---------------------------------------------------------------------
	// 指定のタイムミリ秒を文字列(dateTimeForm)に変換する
	// ---------------------------------------------------------------------
	public static String getDateTimeString(long time, String dateTimeForm) {
		// Locale.US keeps month and day names and digits the same whatever the device language,
		// for any pattern passed as dateTimeForm.
		DateFormat df = new SimpleDateFormat(dateTimeForm, Locale.US);
		return df.format(new Date(time));
	}// end of getDateTimeString();

	// ============================================================
	// グラフ削除
	// ============================================================
	public static void deleteGraph(Context context, int id) {
		// =========================================================
		// グラフ本体維持データを削除する
		// =========================================================
		DBManager dbm = new DBManager(context);

		// getGraph must return a record here; the graph type decides which overlay cleanup runs
		// before the graph row itself is deleted.
		GraphRecord gr = dbm.getGraph(id);
		// Type 3 is the overlaid chart, the same value that setGraph renders with
		// OverlaidChartView; every other type takes the deleteOverlayChild path.
		if (3 == gr.getGraphType()) {
			dbm.deleteOverlay(id);
		} else {
			dbm.deleteOverlayChild(id);
		}

		dbm.deleteGraph(id);

		// Each call opens its own DBManager and closes it after the last delete, so no connection
		// outlives this method.
		dbm.close();

	}// end of deleteGraph();

	// ============================================================
	// ファイル保存関連ユーティリティ
	// ============================================================
	public static Uri addImageAsApplication(ContentResolver resolver,
			Bitmap bitmap, String filePath, String fileName) {
		// The file name also becomes the title, and the capture time is the moment of the call; a
		// null bitmap returns null before any directory or file is touched.
		long dateTaken = System.currentTimeMillis();

		if (bitmap != null) {
			return addImageAsApplication(resolver, fileName, dateTaken,
					filePath, fileName, bitmap, null);
		}
		return null;
	}// end of addImageAsApplication();

	public static Uri addImageAsApplication(ContentResolver resolver,
			String name, long dateTaken, String directory, String filename,
			Bitmap source, byte[] jpegData) {
		OutputStream outputStream = null;
		// Directory and name are joined with "/", so directory must not already end with a
		// separator to avoid a doubled one.
		String filePath = directory + "/" + filename;
		boolean existsFlg = false;
		try {
			File dir = new File(directory);
			// mkdirs creates any missing parents; its result is not checked, so a failure surfaces
			// later as an IOException from createNewFile.
			if (!dir.exists()) {
				dir.mkdirs();
				Log.d(CLASS_NAME + " " + dir.toString() + " create");
			}
			File file = new File(filePath);
			// The flag is read before createNewFile, because that call returns false for an
			// existing file and then nothing is written, leaving the old content unchanged.
			if (file.exists()) {
				existsFlg = true;
			}
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				if (source != null) {
					// Bitmaps are always written as PNG; the quality value 100 has no effect for
					// PNG, which is lossless.
					source.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				} else {
					// Without a bitmap the raw byte array is written unchanged; jpegData must then
					// be non-null.
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			Log.e(CLASS_NAME, ex);
			return null;
		} catch (IOException ex) {
			Log.e(CLASS_NAME, ex);
			return null;
		} finally {
			// The stream is closed on every path, and a failure to close is ignored so it cannot
			// replace the result.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
				}
			}
		}

		// すでにあった場合
		if (existsFlg) {
			// For a file that already existed, no MediaStore row is inserted and the general
			// external images URI is returned instead of a row URI.
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The "_data" column carries the absolute file path, so the media provider links the new
		// row to the file just written.
		values.put("_data", filePath);

		// insert returns the new row's URI, or null when the provider refuses the row.
		return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}// end of addImageAsApplication();

	/**
	 * Root for every export here: CSV names from getCSVFileName and database copies from
	 * getExportDBName both live in this "graph" folder on external storage.
	 */
	public static String getSavePath() {
		return Environment.getExternalStorageDirectory()
				+ "/graph";
	}

	// ----------------------------------------------
	// ファイルとして保存する
	// ----------------------------------------------
	public static boolean saveBitmap4Cache(File savePath, String fileName,
			Bitmap bitmap) {
		boolean retStatus = false;

		// savePath must already exist; a missing folder makes FileOutputStream throw, which is
		// logged and gives false.
		File file = new File(savePath, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The status turns true once compress returns without throwing; an OutOfMemoryError is
			// caught as well, so large bitmaps yield false rather than a crash.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			retStatus = true;
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
		} catch (OutOfMemoryError e) {
			Log.e(CLASS_NAME, e);
		} finally {

			// Closing happens in finally so the descriptor is released even when compress throws.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					Log.e(CLASS_NAME + " finally");
				}
			}
		}

		return retStatus;
	}// end of saveBitmap4Cache();

	// ----------------------------------------------
	// キャッシュ削除
	// ----------------------------------------------
	public static void deleteCache(File cacheDir) {

		// A path that is not a directory, or does not exist, is left alone.
		if (cacheDir.isDirectory()) {

			File[] files = cacheDir.listFiles();

			for (File file : files) {
				if (file.isFile()) {
					// Only plain files directly inside are deleted; subdirectories and everything
					// in them remain, and delete results are not checked.
					file.delete();
				}
			}
		}

	}// end of deleteCache();

	// ----------------------------------------------
	// CSV出力用
	// ----------------------------------------------
	// 	ファイルに書き出す
	// ----------------------------------------------
	public static void writeFile(String csvPath, String outData)
			throws Exception {

		BufferedWriter bw = null;
		try {
			// The true flag opens in append mode, so each call adds outData to the end of the
			// existing file in UTF-8 rather than replacing it.
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(csvPath, true), "UTF-8"));
			bw.write(outData);
			bw.flush();
		} catch (Exception e) {
			Log.e(CLASS_NAME, e);
			// The error is logged and then rethrown, so callers still see the failure; the writer
			// is closed in finally either way.
			throw e;
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ioe) {
				Log.e(CLASS_NAME, ioe);
			}
		}

	}// end of writeFile();

	// ----------------------------------------------
	// ファイル名を取得する
	// ----------------------------------------------
	public static String getCSVFileName(String fileName) {
		// Candidate name is "<save path>/graph_" + fileName + ".csv"; if that file is free it is
		// returned as it stands.
		String csvFileName = getSavePath() + "/" + "graph_" + fileName
				+ ".csv";

		// ファイルが存在していた場合は括弧の数字を加算する
		File chkFile = new File(csvFileName);
		if (chkFile.exists()) {

			String matchstr = "";
			int nextNumber = 0;
			// Finds every "(digits)" group; the loop keeps the last match, so for "a(2)b(5)" the
			// number 5 is used and "(5)" is the part stripped.
			Pattern p = Pattern.compile("\\((\\d+)\\)");
			Matcher m = p.matcher(fileName);
			while (m.find()) {
				matchstr = m.group();
				Log.d(CLASS_NAME + " matchstr=" + matchstr);

				String number = matchstr.replace("(", "").replace(")", "");
				try {
					// The pattern admits only digits, so parsing fails only for a run too long for
					// an int; nextNumber then keeps the previous value.
					nextNumber = Integer.parseInt(number);
				} catch (NumberFormatException e) {
					// 数値ではない文字列はスキップ
				}
			}
			Log.d(CLASS_NAME + " nextNumber=" + nextNumber);

			// With no "(n)" present nextNumber is 0 and becomes 1, so "data" turns into "data(1)".
			nextNumber++;

			// When matchstr is empty, replacing it leaves the name unchanged; otherwise every
			// occurrence of that group is removed, not just the last one.
			fileName = fileName.replace(matchstr, "");

			// Recurses until a free name is found: if graph_data(1).csv also exists, "data(1)"
			// yields "data(2)", and so on.
			csvFileName = getCSVFileName(fileName + "(" + nextNumber + ")");
		}

		return csvFileName;
	}// end of getCSVFileName();

	// ----------------------------------------------
	// CSVファイルの一覧を取得
	// ----------------------------------------------
	public static List<String> getCSVFileList(String strPath) {

		// Null, not an empty list, is returned when there is no parent folder, the folder cannot
		// be listed, or it has no entries; a folder with entries but no matches gives an empty
		// list.
		List<String> list = null;
		File file = new File(strPath);

		// A file path is replaced by its folder, so passing any file inside the export folder
		// lists the whole folder.
		if (file.isFile()) {
			file = file.getParentFile();
			if (file == null) {
				return list;
			}
		}
		File[] children = file.listFiles();

		if (children == null) {
			return list;
		} else if (children.length == 0) {
			return list;
		}

		final class Data {
			private File _data;

			public Data(File data) {
				_data = data;
			}

			public File getFile() {
				return _data;
			}

			/**
			 * Directories sort before files; within the same kind, a later lastModified sorts
			 * first, so the newest CSV comes first.
			 */
			public int Compare(Data cmp) {
				Long date1 = _data.lastModified();
				Long date2 = cmp._data.lastModified();

				int retFlag = 0;
				if (cmp == null || cmp._data == null || _data == null) {
					retFlag = 0;
				} else {
					if (_data.isDirectory() == cmp._data.isDirectory()) {
						retFlag = date2.compareTo(date1);
					} else if (_data.isDirectory()) {
						retFlag = -1;
					} else {
						retFlag = 1;
					}
				}
				return retFlag;
			}
		}

		ArrayList<Data> alist = new ArrayList<Data>();
		for (int i = 0; i < children.length; i++) {
			// Matching is by suffix "csv" without the dot, so a name such as "xcsv" also
			// qualifies, and so does a directory whose name ends that way.
			if (children[i].getName().endsWith("csv"))
				alist.add(new Data(children[i]));
		}

		// Raw Comparator over Object because the entries are sorted as an Object array; each
		// element is cast back to Data for the comparison.
		final class DataComparator implements Comparator {
			public int compare(Object o1, Object o2) {
				return (((Data) o1).Compare((Data) o2));
			}
		}

		Object[] data = alist.toArray();
		Arrays.sort(data, new DataComparator());
		list = new ArrayList<String>();

		for (int i = 0; i < data.length; i++) {
			// Only the path strings leave the method, in the sorted order.
			list.add(((Data) data[i]).getFile().getPath());
		}

		return list;
	}// end of getCSVFileList();

	// ----------------------------------------------
	// 再帰的にファイル一覧を取得する
	// ----------------------------------------------
	public static void recursiveSearch(File currentDir,
			List<String> resultFileList, String ext)
			throws InterruptedException {

		// A null listing means the directory could not be read; the whole search is then abandoned
		// with InterruptedException, even several levels down.
		String[] fileNames = currentDir.list();
		if (fileNames == null) {
			// 一覧を取得できない場合（権限なし等）は中断する
			throw new InterruptedException();
		}
		for (int i = 0; i < fileNames.length; i++) {
			// Thread.interrupted also clears the interrupt flag; the exception thrown here is the
			// only remaining sign of the interrupt.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			File child = new File(currentDir, fileNames[i]);
			// Depth-first: a subdirectory is fully searched before the next entry of the current
			// one.
			if (child.isDirectory()) {
				// サブディレクトリが存在すれば再帰的に検索
				recursiveSearch(child, resultFileList, ext);
			} else {
				// ファイルが存在すれば、ファイル名を保存
				if (child.getName().endsWith(ext)) {
					// Paths are appended to the caller's list, so entries found before an
					// exception stay in it.
					resultFileList.add(child.getPath());
				}
			}
		}// end of for();

	}// end of recursiveSearch();

	// ----------------------------------------------
	// ディレクトリ作成
	// ----------------------------------------------
	public static void makeDir(String dirPath) {
		// Existing folders are left untouched; the mkdirs result is not checked.
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
			Log.d(CLASS_NAME + " " + dir.toString() + " create");
		}
	}

	// ----------------------------------------------
	// アイコンリソース名称の取得
	// ----------------------------------------------
	public static List<String> getIconResourcesNameList() {
		List<String> list = new ArrayList<String>();

		// Builds names in four groups: c 0 to 7, l 0 to 77, s 0 to 43 exclusive (0 to 42), g 0 to
		// 54, giving 8 + 78 + 43 + 55 = 184 names in that order.
		for (int i = 0; i < 8; i++) {
			list.add("icon_graph_c_" + i);
		}
		for (int i = 0; i < 78; i++) {
			list.add("icon_graph_l_" + i);
		}
		for (int i = 0; i < 43; i++) {
			list.add("icon_graph_s_" + i);
		}
		for (int i = 0; i < 55; i++) {
			list.add("icon_graph_g_" + i);
		}

		return list;
	}// end of getIconResourcesNameList();

	// ----------------------------------------------
	// DBエクスポート
	// ----------------------------------------------
	public static String getExportDBName(String exportName) {
		// Same numbering rule as getCSVFileName, but the candidate is "<save path>/" + exportName
		// + ".db" with no prefix: "graph" becomes "graph(1)" and then "graph(2)" while those
		// copies exist.
		String copyPath = getSavePath() + "/" + exportName + ".db";
		// ファイルが存在していた場合は括弧の数字を加算する
		File chkFile = new File(copyPath);
		if (chkFile.exists()) {

			String matchstr = "";
			int nextNumber = 0;
			Pattern p = Pattern.compile("\\((\\d+)\\)");
			Matcher m = p.matcher(exportName);
			while (m.find()) {
				matchstr = m.group();
				Log.d(CLASS_NAME + " matchstr=" + matchstr);

				String number = matchstr.replace("(", "").replace(")", "");
				try {
					nextNumber = Integer.parseInt(number);
				} catch (NumberFormatException e) {
					// 数値ではない文字列はスキップ
				}
			}
			Log.d(CLASS_NAME + " nextNumber=" + nextNumber);

			nextNumber++;

			exportName = exportName.replace(matchstr, "");

			// Recurses with the next number until no file holds the candidate path.
			copyPath = getExportDBName(exportName + "(" + nextNumber + ")");
		}

		return copyPath;
	}// end of getExportDBName();

	public static String dbExport(Context context) throws Exception {

		// DBファイルのパスを取得
		String dbPath = context.getDatabasePath(GraphApplication.DB_NAME)
				.getPath();
		// On a debuggable build the bare database name replaces the full path from
		// getDatabasePath.
		if (isDebuggable(context)) {
			dbPath = GraphApplication.DB_NAME;
		}

		// backup先
		String copyPath = Utils.getExportDBName("graph");

		// copy throws IOException if the source cannot be read or the target folder does not
		// exist; the exception propagates and no path is returned.
		copy(new File(dbPath), new File(copyPath));

		return copyPath;
	}// end of dbExport();

	// ----------------------------------------------
	// DBインポート
	// ----------------------------------------------
	public static void dbImport(Context context, String dbPath)
			throws Exception {

		// DBファイルのパスを取得
		String dbInPath = context.getDatabasePath(GraphApplication.DB_NAME)
				.getPath();

		// 指定ファイルでDBファイルを上書きする
		copy(new File(dbPath), new File(dbInPath));

	}// end of dbImport();

	// ----------------------------------------------
	// ファイルコピー
	// ----------------------------------------------
	public static void copy(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			// FileOutputStream truncates an existing dst, so the target ends up holding exactly
			// what is transferred from src.
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// Transfers from offset 0 for the whole current size of src in one call.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			Log.e(CLASS_NAME, e);
			throw e;
		} finally {
			// Each channel is closed separately, so a failure to close one does not skip the
			// other.
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException ioe) {
					Log.e(CLASS_NAME, ioe);
				}
			}
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException ioe) {
					Log.e(CLASS_NAME, ioe);
				}
			}
		}
	}// end of copy();


	// ----------------------------------------------
	// タグに挟まれた文字列を探す
	// ----------------------------------------------
	public static Matcher getBetweenTags(String openTag, String closeTag, String src) {
		// Both tags are quoted, so characters like "(" or "." in them are matched literally.
		openTag = Pattern.quote(openTag);
		closeTag = Pattern.quote(closeTag);
		// The body may contain neither tag, so nested pairs yield the innermost one; "." excludes
		// line breaks, so the body must sit on one line. Leading whitespace is skipped, but
		// trailing whitespace stays in group 1 because the greedy body takes it first: "<b> x
		// </b>" gives "x ".
		Pattern ptn = Pattern.compile(openTag + "\\s*(((?!" + openTag
				+ "|" + closeTag + ").)+)\\s*" + closeTag, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE
				| Pattern.UNICODE_CASE);
		// The matcher is returned unused; callers loop with find and read group(1). Matching
		// ignores case, so "<B>" also pairs with "</b>".
		return(ptn.matcher(src));
	}// end of getBetweenTags();

	// ----------------------------------------------
	// InputStreamを文字列に変換する
	// ----------------------------------------------
	public static String inputStreemToString(InputStream in) throws IOException {
		// Whole stream is read as UTF-8 and the stream is left open for the caller to close.
		String result = "";
		String buf = "";

		// 1行ずつ読み込み、改行を付けて連結する
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuffer buffer = new StringBuffer();

		while ((buf = reader.readLine()) != null) {
			// Every line, including the last, ends with "\n", so "a\r\nb" becomes "a\nb\n".
			buffer.append(buf).append("\n");
		}
		result = buffer.toString();

		return result;
	}// end of inputStreemToString();

	// ----------------------------------------------
	// Google検索のURLを構築する
	// ----------------------------------------------
    public static String makeGoogleUrl(Context context, String searchWord, String start, String end) {
    	// The host can be overridden through the graph.news.domain system property; the lang
    	// string resource sets both the interface language and the language restriction, and
    	// tbm=nws selects news results.
    	String REQUEST_URL_GOOGLE_HOST = System.getProperty("graph.news.domain", "https://www.google.com/")
    			+ "search?hl=" + context.getString(R.string.lang)
    			+ "&lr=lang_" + context.getString(R.string.lang)
    			+ "&tbm=nws&q=";
    	// Only the search word and the two dates are URL-encoded; the separators around them are
    	// already percent-encoded (%2C is a comma, %3A a colon), so the tbs value is not encoded
    	// twice.
    	String url = REQUEST_URL_GOOGLE_HOST + URLEncoder.encode(searchWord) + "&tbs=lr:lang_1" + context.getString(R.string.lang)
                +"%2Ccdr%3A1%2Ccd_min%3A" + URLEncoder.encode(start)
                + "%2Ccd_max%3A" + URLEncoder.encode(end);
    	Log.d(CLASS_NAME, " url=" + url);
    	return url;
    }// end of makeGoogleUrl();


	// ----------------------------------------------
	// 任意のアクション、URIStringのIntentの取得
	// ----------------------------------------------
	public static Intent getIntent(String action, String uriString) {
		// Parses uriString with Uri.parse and pairs it with the given action; nothing is started
		// here.
		return new Intent(action, Uri.parse(uriString));
	}// end of getIntent();

	// ----------------------------------------------
	// 最小時間を取得
	// ----------------------------------------------
	public static long getMinTime(List<OverlayGraphRecord> ogrl) {
		// Seeded from the first record of the first series; an empty list or an empty first series
		// throws IndexOutOfBoundsException, while later empty series are just skipped.
		long ret = Long.MAX_VALUE;
		try {
			ret = ogrl.get(0).getDataRecordList().get(0).getTime();
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}

		// Scans every record of every series, so the result is the smallest time in the whole set.
		for (OverlayGraphRecord ogr : ogrl) {
			List<DataRecord> drl = ogr.getDataRecordList();
			for (DataRecord dr : drl) {
				long tem = dr.getTime();
				if (ret > tem) {
					ret = tem;
				}// end of if();
			}// end of for();
		}// end of for();

		return ret;
	}// end of getMinTime();

	// ----------------------------------------------
	// 最大時間を取得
	// ----------------------------------------------
	public static long getMaxTime(List<OverlayGraphRecord> ogrl) {
		// Same seeding and failure rule as getMinTime; the loop keeps the largest time instead.
		long ret = 0;
		try {
			ret = ogrl.get(0).getDataRecordList().get(0).getTime();
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}

		for (OverlayGraphRecord ogr : ogrl) {
			List<DataRecord> drl = ogr.getDataRecordList();
			for (DataRecord dr : drl) {
				long tem = dr.getTime();
				if (ret < tem) {
					ret = tem;
				}// end of if();
			}// end of for();
		}// end of for();

		return ret;
	}// end of getMaxTime();

	// ----------------------------------------------
	// 名前の取得
	// ----------------------------------------------
	public static String getSeriesName(List<String> seriesNames, String name) {
		// Applies the file-name numbering rule to names in memory: with ["A", "A(1)"] the name "A"
		// becomes "A(1)", which is taken, then "A(2)", which is returned.
		if (-1 != seriesNames.indexOf(name)) {
			String matchstr = "";
			int nextNumber = 0;
			Pattern p = Pattern.compile("\\((\\d+)\\)");
			Matcher m = p.matcher(name);
			while (m.find()) {
				matchstr = m.group();
				Log.d(CLASS_NAME + " matchstr=" + matchstr);

				String number = matchstr.replace("(", "").replace(")", "");
				try {
					nextNumber = Integer.parseInt(number);
				} catch (NumberFormatException e) {
					// 数値ではない文字列はスキップ
				}
			}
			Log.d(CLASS_NAME + " nextNumber=" + nextNumber);

			nextNumber++;

			name = name.replace(matchstr, "");

			// Recursion stops at the first candidate not in seriesNames; the list is only read.
			name = getSeriesName(seriesNames, name + "(" + nextNumber + ")");
		}
		return name;
	}// end of getSeriesName();

	// ============================================================
	// 設定取得メソッド
	// ============================================================

	// ----------------------------------------------
	// フォントサイズの取得
	// ----------------------------------------------
	public static int getFontSize(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Falls back to 20 when no size is stored; showFontSettings uses the same key and default.
		return prefs.getInt(context.getString(R.string.setting_key_font_size),
				20);
	}// end of getFontSize();

	// ----------------------------------------------
	// フォントズームの設定取得
	// ----------------------------------------------
	public static boolean getFontZoomFlg(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Zoom is off until the font dialog stores a value.
		return prefs.getBoolean(
				context.getString(R.string.setting_key_font_zoomable), false);
	}// end of getFontZoomFlg();

	// ----------------------------------------------
	// 合計・平均表示の設定取得
	// ----------------------------------------------
	public static boolean getDispSumAveFlg(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Sum and average show by default; showDispHeaderSettings writes this key.
		return prefs.getBoolean(
				context.getString(R.string.setting_key_sum_ave_disp), true);

	}// end of getDispSumAveFlg();

	// ----------------------------------------------
	// 最小値・最大値表示の設定取得
	// ----------------------------------------------
	public static boolean getDispMinMaxFlg(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Minimum and maximum are hidden by default; showDispHeaderSettings writes this key.
		return prefs.getBoolean(
				context.getString(R.string.setting_key_min_max_disp), false);

	}// end of getDispMinMaxFlg();

	// ============================================================
	// ウィジェット関連処理
	// ============================================================

	// ----------------------------------------------
	// 角丸処理
	// ----------------------------------------------
	@SuppressLint("ResourceAsColor")
	public static Bitmap createRoundRectBitmap(Context context, Bitmap image) {
		int w = 0;
		int h = 0;
		int width = image.getWidth();
		int height = image.getHeight();
		w = width;
		h = height;
		// Corner radius 20 pixels, used both for the mask and for the border stroke.
		float r = 20.0f;

		// Bitmap用意
		Bitmap clipArea = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// clipArea becomes an opaque rounded-rectangle mask the size of the image, transparent
		// only at the corners.
		Canvas c = new Canvas(clipArea);

		// 角丸
		RectF rectf = new RectF(0, 0, w, h);
		c.drawRoundRect(rectf, r, r, new Paint(Paint.ANTI_ALIAS_FLAG));


		// 角丸Bitmap
		Bitmap newImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// imageで加工
		Canvas canvas2 = new Canvas(image);
		// The border is drawn onto the passed image itself, so it must be a mutable bitmap and is
		// changed in place.
		Paint paintBorder = new Paint();
		paintBorder.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.border_width));
		paintBorder.setColor(context.getResources().getColor(R.color.widget_border));
		paintBorder.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the bitmap edge, so about half its width falls outside and only
		// the inner half shows.
		canvas2.drawRoundRect(rectf, r, r, paintBorder);

		// ここで、newImageを加工
		Canvas canvas = new Canvas(newImage);
		Paint paint = new Paint();
		// The mask is drawn first so the SRC_IN step below has alpha to test against.
		canvas.drawBitmap(clipArea, 0, 0, paint);
		// SRC_IN keeps image pixels only where the mask is opaque, which makes the four corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and target rects are the same size, so the image is copied 1:1 without scaling.
		canvas.drawBitmap(image, new Rect(0, 0, width, height), new Rect(0, 0,
				w, h), paint);

		return newImage;
	}// end of createRoundRectBitmap();

	// ----------------------------------------------
	// アイコン生成
	// ----------------------------------------------
	public static Bitmap getBitmapGroupIcon(Bitmap image1,
			Bitmap image2) {
		// Copies image1 into a mutable ARGB_8888 bitmap, so neither input is modified.
		Bitmap integratedImage = image1.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(integratedImage);

		int h1 = image1.getHeight();
		int w2 = image2.getWidth();
		int h2 = image2.getHeight();

		Matrix matrix = new Matrix();
		// image2 is scaled to 83 percent in both directions.
		matrix.postScale(0.83f, 0.83f);

		Bitmap temBitmap = Bitmap.createBitmap(image2, 0, 0, w2, h2, matrix,
				true);
		// 縮小したimage2を左下に配置
		float top = h1 - h2 * 0.83f;
		try {
			// Left edge at 0 and top at h1 - 0.83 * h2 puts the scaled bottom edge on image1's
			// bottom edge: h1 = 100, h2 = 60 gives top 50.2.
			canvas.drawBitmap(temBitmap, 0, top, null);
		} catch (OutOfMemoryError e) {
			Log.e(CLASS_NAME, "OutOfMemoryError BitmapFactory.decodeResource");
			// After an OutOfMemoryError the same draw is tried once more after a GC request; a
			// second failure propagates.
			System.gc();
			canvas.drawBitmap(temBitmap, 0, h1 - h2 * 0.83f, null);
		}

		return integratedImage;
	}// end of getBitmapGroupIcon();

	public static Bitmap getBitmapIcon(Bitmap image1,
			Bitmap image2) {
		// Same mutable copy as getBitmapGroupIcon, so image1 is unchanged.
		Bitmap integratedImage = image1.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(integratedImage);

		int w1 = image1.getWidth();
		int h1 = image1.getHeight();
		int w2 = image2.getWidth();
		int h2 = image2.getHeight();
		// image2は中央でOKだ。
		try {
			// Centres image2 with integer division: w1 = 100 and w2 = 61 give x = 19; a larger
			// image2 gives a negative offset and is clipped on all sides.
			canvas.drawBitmap(image2, (w1 - w2) / 2, (h1 - h2) / 2, null);
		}  catch (OutOfMemoryError e) {
			Log.e(CLASS_NAME, "OutOfMemoryError BitmapFactory.decodeResource");
			System.gc();
			canvas.drawBitmap(image2, (w1 - w2) / 2, (h1 - h2) / 2, null);
		}

		return integratedImage;
	}// end of getBitmapIcon();

	// ----------------------------------------------
	// アイコン変更
	// ----------------------------------------------
	public static void changeIcon(Context context, View view, String iconName) {
		// Unknown or null icon names fall back to icon_graph_c_1 through getIconResourceId.
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				Utils.getIconResourceId(context, iconName));
		Bitmap backGround = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_back_single);
		// The chosen icon is drawn centred on the icon_back_single background.
		Bitmap bitmap = getBitmapIcon(backGround, icon);
		// Replaces the view's background with the composed bitmap, wrapped without a Resources
		// object.
		view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}// end of changeIcon();

	// ----------------------------------------------
	// EditTextにフォーカスを当てる
	// ----------------------------------------------
	public static void setForcus(EditText edt) {
		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
		// requestFocusFromTouch is tried only when plain requestFocus is refused.
		if (!edt.requestFocus()) {
			edt.requestFocusFromTouch();
		}

	}// end of setForcus();


	// ----------------------------------------------
	// 長いウィジットタイトルを丸める
	// ----------------------------------------------
	public static String getWidgetTitle(String title) {
		String ret = title;

		// Titles longer than 12 characters keep just the first 12; title must be non-null.
		if (ret.length() > 12) {
			ret = ret.substring(0, 12);
		}
		return ret;
	} // end of getWidgetTitle();

	// ----------------------------------------------
	// グラフ設定
	// ----------------------------------------------
	public static Bitmap setGraph(Context context, GraphRecord gr,
			List<OverlayGraphRecord> ogrl, int graphType,
			List<BaseLineRecord> blrl,
			int[] bitmapSize) {
		Log.d(CLASS_NAME + ".setGraph--->>>" + graphType);

		Log.d(CLASS_NAME + " gr.getBGColor=" + gr.getBGColor());
		Log.d(CLASS_NAME + " gr.getTextColor=" + gr.getTextColor());

		// Default render and output size both come from the graph_width and graph_height
		// dimensions, so no scaling happens then.
		int width = context.getResources()
				.getDimensionPixelSize(R.dimen.graph_width);
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.graph_height);

		int copy_width = width;
		int copy_height = height;

		// bitmapSizeが設定されていたら、縦横入れ替えでグラフ作成する
		if (null != bitmapSize) {
			// With bitmapSize given, the view is laid out at the full display size and then scaled
			// into bitmapSize[1] wide by bitmapSize[0] high; the indices are swapped on purpose,
			// as the comment above says.
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display disp = wm.getDefaultDisplay();
			width = disp.getWidth();
			height = disp.getHeight();

			copy_width = bitmapSize[1];
			copy_height = bitmapSize[0];
		}

		// Starts fully transparent; an unknown graphType returns this blank bitmap.
		Bitmap bitmap = Bitmap.createBitmap(copy_width, copy_height, Bitmap.Config.ARGB_8888);
		// src covers the whole laid-out view and dst the whole output bitmap, so drawBitmap
		// stretches one onto the other.
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, copy_width, copy_height);

		switch (graphType) {
		case 0: // 折れ線
			LineChartView viewLine = new LineChartView(context, gr, ogrl,
					blrl, true);
			if (null != viewLine) {
				// layout is called without measure, so the view draws at exactly width by height.
				viewLine.layout(0, 0, width, height);
				// Enabling the drawing cache makes getDrawingCache render the view to a bitmap
				// without it being attached to a window.
				viewLine.setDrawingCacheEnabled(true);
				Bitmap temp = viewLine.getDrawingCache();
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(temp,
						src, dst, null);
				// The cache is disabled once copied, which frees the view's cache bitmap.
				viewLine.setDrawingCacheEnabled(false);
			}
			break;
		case 1: // 棒
			BarChartView viewBar = new BarChartView(context, gr, ogrl, blrl,
					true);
			if (null != viewBar) {
				viewBar.layout(0, 0, width, height);
				viewBar.setDrawingCacheEnabled(true);
				Bitmap temp = viewBar.getDrawingCache();
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(temp,
						src, dst, null);
				viewBar.setDrawingCacheEnabled(false);
			}
			break;
		case 2: // 円
			PieChartView viewPie = new PieChartView(context, gr, ogrl, blrl,
					true);
			if (null != viewPie) {
				viewPie.layout(0, 0, width, height);
				viewPie.setDrawingCacheEnabled(true);
				Bitmap temp = viewPie.getDrawingCache();
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(temp,
						src, dst, null);
				viewPie.setDrawingCacheEnabled(false);
			}
			break;
		case 3: // 重ね合わせ
			OverlaidChartView viewOverlay = new OverlaidChartView(context, gr,
					ogrl, blrl, true);
			if (null != viewOverlay) {
				viewOverlay.layout(0, 0, width, height);
				viewOverlay.setDrawingCacheEnabled(true);
				Bitmap temp = viewOverlay.getDrawingCache();
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(temp,
						src, dst, null);
				viewOverlay.setDrawingCacheEnabled(false);
			}
			break;
		}// end of switch();

		// Rounded corners and a border are added only for the default size, never for a bitmapSize
		// render.
		if (null == bitmapSize) {
			bitmap = createRoundRectBitmap(context, bitmap);
		}

		Log.d(CLASS_NAME + ".setGraph<<<---");

		return bitmap;
	}// end of setGraph();


	// ============================================================
	// 日付時刻変換
	// ============================================================
	public static Calendar toCalendar(String strDate) {

		// 入力値を整形
		strDate = format(strDate);

		// Calendarインスタンス作成
		Calendar cal = Calendar.getInstance();
		// Non-lenient means out-of-range values, such as month 13 or minute 60, throw when the
		// calendar computes its time instead of rolling over.
		cal.setLenient(false);

		// 各項目の文字列から対応する値へ変換
		int yyyy = Integer.parseInt(strDate.substring(0, 4));
		int MM = Integer.parseInt(strDate.substring(5, 7));
		int dd = Integer.parseInt(strDate.substring(8, 10));
		// These current-time values are used only when overwritten below; after clear a date-only
		// string yields midnight.
		int HH = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		int SSS = cal.get(Calendar.MILLISECOND);

		// !!重要!!
		// SET順序は、年→月→日→時間→分→秒で行う。
		// IllegalArgumentExceptionが発生する。
		cal.clear();

		// clear resets every field first, so no part of the current time leaks into the result.
		cal.set(yyyy, MM - 1, dd);

		// format normalises to fixed positions, so the length alone selects the precision.
		int len = strDate.length();
		switch (len) {
		// 23 characters is "yyyy/MM/dd HH:mm:ss.SSS".
		case 23: // ミリ秒まで指定されている場合。
			HH = Integer.parseInt(strDate.substring(11, 13));
			mm = Integer.parseInt(strDate.substring(14, 16));
			ss = Integer.parseInt(strDate.substring(17, 19));
			SSS = Integer.parseInt(strDate.substring(20, 23));

			cal.set(Calendar.HOUR_OF_DAY, HH);
			cal.set(Calendar.MINUTE, mm);
			cal.set(Calendar.SECOND, ss);
			cal.set(Calendar.MILLISECOND, SSS);
			break;

		// 19 characters is "yyyy/MM/dd HH:mm:ss".
		case 19: // 秒まで指定されている場合。
			HH = Integer.parseInt(strDate.substring(11, 13));
			mm = Integer.parseInt(strDate.substring(14, 16));
			ss = Integer.parseInt(strDate.substring(17, 19));

			cal.set(Calendar.HOUR_OF_DAY, HH);
			cal.set(Calendar.MINUTE, mm);
			cal.set(Calendar.SECOND, ss);
			break;

		// 16 characters is "yyyy/MM/dd HH:mm".
		case 16: // 分まで指定されている場合。
			HH = Integer.parseInt(strDate.substring(11, 13));
			mm = Integer.parseInt(strDate.substring(14, 16));

			cal.set(Calendar.HOUR_OF_DAY, HH);
			cal.set(Calendar.MINUTE, mm);

			break;

		// 10 characters is "yyyy/MM/dd"; the time stays at midnight of that day in the default
		// time zone.
		case 10: // 日付のみ指定されている場合。
			break;

		// Any other length, for example a string that stops at the hour (13 characters), is
		// rejected.
		default:
			throw new IllegalArgumentException("引数の文字列[" + strDate
					+ "]は日付文字列に変換できません");
		}

		return cal;
	}// end of toCalendar();

	private static String format(String strDate) {
		String result = null;

		// Fewer than 8 non-blank characters cannot hold even yyyyMMdd, so they are rejected at
		// once.
		if (strDate == null || strDate.trim().length() < 8) {
			throw new IllegalArgumentException("引数の文字列[" + strDate
					+ "]は日付文字列に変換できません");
		}

		strDate = strDate.trim();

		// A slash or hyphen selects the token path; otherwise the string is read at fixed offsets
		// as compact digits.
		if ((strDate.indexOf("/") != -1) || (strDate.indexOf("-") != -1)) {
			// Underscore, slash, hyphen, colon, dot and space all split tokens, so "yyyy-M-d H.m"
			// is read like "yyyy/MM/dd HH:mm".
			StringTokenizer token = new StringTokenizer(strDate, "_/-:. ");
			StringBuffer sb = new StringBuffer();

			int i = 0;
			while (token.hasMoreTokens()) {
				String temp = token.nextToken();

				// Tokens past the seventh are ignored; fewer tokens give a shorter result, which
				// toCalendar then classifies by length.
				switch (i) {
				case 0: // yyyy
					// Years are left-filled from "20" to 4 digits: "15" becomes "2015". A
					// one-digit year "5" becomes "205", then the pad is cut to "2", giving "2205".
					String yyyy = fillString(strDate, temp, "L", "20", 4);
					sb.append(yyyy);
					break;

				case 1: // MM
					String MM = fillString(strDate, temp, "L", "0", 2);
					sb.append("/" + MM);
					break;

				case 2: // dd
					String dd = fillString(strDate, temp, "L", "0", 2);
					sb.append("/" + dd);

					break;

				case 3: // HH
					String HH = fillString(strDate, temp, "L", "0", 2);
					sb.append(" " + HH);
					break;

				case 4: // mm
					String mm = fillString(strDate, temp, "L", "0", 2);
					sb.append(":" + mm);
					break;

				case 5: // ss
					String ss = fillString(strDate, temp, "L", "0", 2);
					sb.append(":" + ss);
					break;

				case 6: // SSS
					// Milliseconds are padded on the right, so ".5" means 500 ms and "5" becomes
					// "500".
					String SSS = fillString(strDate, temp, "R", "0", 3);
					sb.append("." + SSS);
					break;
				}
				i++;
			}
			result = sb.toString();
		} else {
			// Exactly 8 characters is taken as yyyyMMdd.
			if (strDate.length() == 8) {
				// yyyyMMddの場合。
				String yyyy = strDate.substring(0, 4);
				String MM = strDate.substring(4, 6);
				String dd = strDate.substring(6, 8);

				result = yyyy + "/" + MM + "/" + dd;

			} else {
				// yyyyMMdd HH:mm:ssの場合。
				String yyyy = strDate.substring(0, 4);
				String MM = strDate.substring(4, 6);
				String dd = strDate.substring(6, 8);
				// Any other compact form is read as "yyyyMMdd HH:mm:ss" at fixed offsets; fewer
				// than 17 characters make substring throw StringIndexOutOfBoundsException.
				String HH = strDate.substring(9, 11);
				String mm = strDate.substring(12, 14);
				String ss = strDate.substring(15, 17);

				result = yyyy + "/" + MM + "/" + dd + " " + HH + ":" + mm + ":"
						+ ss;

			}

		}
		return result;
	}// end of format();

	private static String fillString(String strDate, String value,
			String position, String addStr, int len) {
		// A token longer than its field, such as a 3-digit month, fails here with the whole input
		// quoted in the message.
		if (value.length() > len) {
			throw new IllegalArgumentException("引数の文字列[" + strDate
					+ "]は日付文字列に変換できません");
		}

		return fillString(value, position, len, addStr);
	}// end of fillString();

	/**
	 * Pads source with addStr, on the left for "L" or "l", otherwise on the right, until it
	 * reaches len, then cuts the result to exactly len characters.
	 */
	private static String fillString(String source, String position, int len,
			String addStr) {
		// 挿入する文字列がnull or 空文字列の場合は、例外をスローする。
		if (addStr == null || addStr.length() == 0) {
			throw new IllegalArgumentException(
					"挿入する文字列の値が不正です。addStr=" + addStr);
		}
		// 対象の文字列がnullの場合、空文字に変換する。
		if (source == null) {
			source = "";
		}

		StringBuffer buf = new StringBuffer(source);

		// An empty source gains whole copies of addStr until it is long enough; a source already
		// at or over len is returned as it stands.
		while (len > buf.length()) {
			if (position.equalsIgnoreCase("l")) {
				// 前に追加指定の場合
				int sum = buf.length() + addStr.length();
				// If a whole copy of addStr would overshoot on the left, only its first part is
				// inserted, and the shortened addStr stays in use for any later rounds.
				if (sum > len) {
					// 指定の長さにするため、追加文字列の調整をする。
					addStr = addStr
							.substring(0, addStr.length() - (sum - len));
					buf.insert(0, addStr);
				} else {
					buf.insert(0, addStr);
				}
			} else {
				// 後ろに追加指定の場合
				buf.append(addStr);
			}

		}

		// Right padding can overshoot, for example "5" padded with "00" to 2 gives "500", so the
		// return keeps just the first len characters.
		String ret = buf.toString();

		// 指定の長さにして返す。
		return (buf.length() == len) ? ret : buf.toString().substring(0, len);
	}// end of fillString();

	// ----------------------------------------------
	// ラベル表示の取得
	// ----------------------------------------------
	public static int getPlotLabelMode(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Default mode 1; showPlotLabelSettings maps 0, 1 and 2 to its three radio buttons.
		return prefs.getInt(
				context.getString(R.string.setting_key_plot_label),
				1);

	}// end of getPlotLabelMode();

	// ----------------------------------------------
	// ラベル表示の設定
	// ----------------------------------------------
	public static void setPlotLabelMode(Context context, int mode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putInt(context.getString(R.string.setting_key_plot_label), mode);
		// commit writes synchronously, so the new mode is stored before resetGraph redraws with
		// it.
		edt.commit();

	}// end of setPlotLabelMode();

	// ----------------------------------------------
	// 日数の差を求める
	// ----------------------------------------------
	public static int differenceDays(String strDate1, String strDate2)
			throws ParseException {
		// Both strings are parsed with the default locale's date format, so the accepted input
		// depends on the device locale.
		Date date1 = DateFormat.getDateInstance().parse(strDate1);
		Date date2 = DateFormat.getDateInstance().parse(strDate2);
		return differenceDays(date1, date2);
	}// end of differenceDays();

	// ----------------------------------------------
	// 日数の差を求める
	// ----------------------------------------------
	public static int differenceDays(Date date1, Date date2) {
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();

		// 86,400,000 ms per day, small enough for int arithmetic.
		long one_date_time = 1000 * 60 * 60 * 24;

		// Truncates toward zero: 36 hours gives 1 day, and date1 before date2 gives a negative
		// count.
		long diffDays = (datetime1 - datetime2) / one_date_time;

		return (int) diffDays;
	}// end of differenceDays();

	// ----------------------------------------------
	// プロットのラベルの状態
	// ----------------------------------------------
	public static void showPlotLabelSettings(final Activity act) {
		Log.d(CLASS_NAME + ".showPlotLabelSettings---");

		// Preferences are read and written through the application context, while the dialog uses
		// the activity for its window.
		final Context context = act.getApplicationContext();

		final Dialog dialog = new Dialog(act, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_plot_label);

		// ラジオボタン
		final RadioButton rdoOff = (RadioButton) dialog
				.findViewById(R.id.rdoOff);
		final RadioButton rdoOnTouch = (RadioButton) dialog
				.findViewById(R.id.rdoOnTouch);
		final RadioButton rdoAlways = (RadioButton) dialog
				.findViewById(R.id.rdoAlways);

		// 0:非表示 1:タッチ時に表示 2:常に表示
		switch (getPlotLabelMode(context)) {
		// A stored mode outside 0 to 2 leaves every button unchecked.
		case 0:
			rdoOff.setChecked(true);
			break;
		case 1:
			rdoOnTouch.setChecked(true);
			break;
		case 2:
			rdoAlways.setChecked(true);
			break;
		}

		final RadioGroup rdoGroupPlotLabel = (RadioGroup) dialog.findViewById(R.id.rdoGroupPlotLabel);
		// Choosing a button saves at once, redraws through resetGraph and closes the dialog; there
		// is no separate OK step.
		rdoGroupPlotLabel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rdoOff.getId() == checkedId) {
					setPlotLabelMode(context, 0);
				} else if (rdoOnTouch.getId() == checkedId) {
					setPlotLabelMode(context,
							1);
				} else if (rdoAlways.getId() == checkedId) {
					setPlotLabelMode(context, 2);
				}
				resetGraph(act);
				dialog.dismiss();
			}
		});

		// -----------------------------------------------------------------
		// イベント登録
		// -----------------------------------------------------------------
		// キャンセル
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}// end of onCancel();
		});

		dialog.show();

	}// end of showPlotLabelSettings();

	// ----------------------------------------------
	// ヘッダ表示の状態
	// ----------------------------------------------
	public static void showDispHeaderSettings(final Activity act) {
		Log.d(CLASS_NAME + ".showDispHeaderSettings---");

		final Context context = act.getApplicationContext();

		final Dialog dialog = new Dialog(act, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_disp_header);

		// チェックボックス
		final CheckBox chkSumAve = (CheckBox) dialog
				.findViewById(R.id.chkDispSumAve);
		// Checkboxes start from the stored flags, using the same defaults as the getters.
		chkSumAve.setChecked(getDispSumAveFlg(context));

		final CheckBox chkMinMax = (CheckBox) dialog
				.findViewById(R.id.chkDispMinMax);
		chkMinMax.setChecked(getDispMinMaxFlg(context));


		// =============================================================
		// イベント登録
		// =============================================================
		// -----------------------------------------------------------------
		// 設定
		// -----------------------------------------------------------------
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		// Both flags are saved only on OK; Cancel or back leaves the stored values unchanged.
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// 表示設定の保存 -------------------------------------------
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = prefs.edit();

				// 合計・平均表示
				edit.putBoolean(context
						.getString(R.string.setting_key_sum_ave_disp),
						chkSumAve.isChecked());

				// 最小値・最大値表示
				edit.putBoolean(context
						.getString(R.string.setting_key_min_max_disp),
						chkMinMax.isChecked());

				edit.commit();

				// Redraws after commit so the chart reads the new flags.
				resetGraph(act);

			}// end of onClick();
		});

		// -----------------------------------------------------------------
		// キャンセル
		// -----------------------------------------------------------------
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}// end of onClick();
		});

		// -----------------------------------------------------------------
		// キャンセル
		// -----------------------------------------------------------------
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}// end of onCancel();
		});

		dialog.show();

	}// end of showDispHeaderSettings();

	// フォント設定ダイアログで選択中のフォントサイズ
	private static int mDefaultFontSize;

	// ----------------------------------------------
	// フォント設定
	// ----------------------------------------------
	public static void showFontSettings(final Activity act) {
		Log.d(CLASS_NAME + ".showFontSettings---");

		// Preferences go through the application context; only the dialog and resetGraph use the
		// activity.
		final Context context = act.getApplicationContext();

		final Dialog dialog = new Dialog(act, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_font);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// フォントサイズ
		mDefaultFontSize = prefs.getInt(
				context.getString(R.string.setting_key_font_size),
				20);
		// フォントズーム
		boolean zoomableFlg = prefs.getBoolean(
				context.getString(R.string.setting_key_font_zoomable), false);


		// -----------------------------------------------------------------
		// バー
		// -----------------------------------------------------------------
		final TextView txtFontSizeSample = (TextView) dialog
				.findViewById(R.id.txtFontSizeSample);
		// The preview uses 70 percent of the chosen size in sp units: 20 shows at 14.
		txtFontSizeSample.setTextSize(mDefaultFontSize * 0.7f);
		txtFontSizeSample.setText(String.valueOf(mDefaultFontSize));

		SeekBar sekFontSize = (SeekBar) dialog.findViewById(R.id.sekFontSize);
		// The seek bar is offset by 10, so progress 0 means size 10 and a stored 20 sets progress
		// 10.
		sekFontSize.setProgress(mDefaultFontSize - 10);
		sekFontSize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
						// The size chosen so far lives in the static field, which the OK handler
						// later reads.
						mDefaultFontSize = seekBar.getProgress() + 10;
						// 画面の反映
						txtFontSizeSample.setTextSize(mDefaultFontSize * 0.7f);
						txtFontSizeSample.setText(String
								.valueOf(mDefaultFontSize));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Log.d(CLASS_NAME + " fontSize=" + seekBar.getProgress());
					}
				});

		final CheckBox chkFontZoomable = (CheckBox) dialog
				.findViewById(R.id.chkFontZoomable);
		chkFontZoomable.setChecked(zoomableFlg);


		// =============================================================
		// イベント登録
		// =============================================================
		// -----------------------------------------------------------------
		// 設定
		// -----------------------------------------------------------------
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// フォントサイズ、フォントズームの設定
				SharedPreferences.Editor edit = prefs.edit();
				// Saves the latest seek bar value, or the opening value if the bar never moved.
				edit.putInt(
						context.getString(R.string.setting_key_font_size),
						mDefaultFontSize);

				edit.putBoolean(
						context.getString(R.string.setting_key_font_zoomable),
						chkFontZoomable.isChecked());

				edit.commit();

				// Redraws only after both values are committed.
				resetGraph(act);

			}// end of onClick();
		});

		// -----------------------------------------------------------------
		// キャンセル
		// -----------------------------------------------------------------
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}// end of onClick();
		});

		// -----------------------------------------------------------------
		// キャンセル
		// -----------------------------------------------------------------
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}// end of onCancel();
		});

		dialog.show();

	}// end of showFontSettings();

	// ----------------------------------------------
	// お知らせを表示
	// ----------------------------------------------
	public static void showInformation(final Activity act, final long lastModified) {
		final Context context = act.getApplicationContext();

		final Dialog dialog = new Dialog(act, R.style.Theme_SummaryDialog);
		dialog.setContentView(R.layout.dialog_information);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Defaults to 0, so the first call shows the notice whenever lastModified is positive.
		long lastAccess = prefs
				.getLong(context.getString(R.string.setting_key_info_last_access), 0L);
		Log.d(CLASS_NAME + ".lastAccess=" + lastAccess);

		Log.d(CLASS_NAME + ".lastAccess=" + lastModified);

		// 最終アクセスより、最終更新日が新しい場合
		if (lastModified > lastAccess) {
			// Only a notice newer than the last dismissed one is loaded and shown; otherwise the
			// dialog is built but never displayed.
			WebView webView = (WebView)dialog.findViewById(R.id.webViewInfo);
			// The base address can be overridden through the graph.info.domain system property;
			// the lang resource selects the notice language.
			webView.loadUrl(System.getProperty("graph.info.domain", "https://news.example/")
					+ "android/graph/info.php?ln=" + act.getString(R.string.lang));

			// =========================================================
			// イベント登録
			// =========================================================
			// -----------------------------------------------------------------
			// 次回から表示しない
			// -----------------------------------------------------------------
			Button btnNever = (Button) dialog.findViewById(R.id.btnNever);
			btnNever.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();

					// 最終アクセス日の更新
					SharedPreferences.Editor edit = prefs.edit();
					// Storing lastModified hides this notice until a newer lastModified is passed.
					edit.putLong(context.getString(R.string.setting_key_info_last_access), lastModified);
					edit.commit();

				}// end of onClick();
			});

			// -----------------------------------------------------------------
			// あとで
			// -----------------------------------------------------------------
			Button btnOk = (Button) dialog.findViewById(R.id.btnLater);
			// Later only closes the dialog, so the same notice is shown again next time.
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}// end of onClick();
			});

			dialog.show();
		}

	}// end of showInformation();

	private static void resetGraph(Activity act) {
		// Exact class comparison, so a subclass of GraphActivity is not redrawn.
		if (GraphActivity.class == act.getClass()) {
			Method method;
			try {
				// Looks up a public no-argument resetGraph by reflection; if it is missing or
				// throws, the stack trace is printed and the dialog flow continues.
				method = act.getClass().getMethod("resetGraph");
				method.invoke(act);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}// end of if();
	}// end of resetGraph();

	// ----------------------------------------------
	// ウィンドウサイズを取得
	// ----------------------------------------------
	public static Point getWindowSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		Point size = new Point();
		// Width and height of the default display as currently rotated, in pixels.
		size.x = disp.getWidth();
		size.y = disp.getHeight();

		return size;
	}// end of getWindowSize();

	// ----------------------------------------------
	// CSVの1行を分割する
	// ----------------------------------------------
	// Splits at the commas that are not written as "\,", as String.split does with the limit,
	// and turns each "\," back into a comma.
	public static String[] splitCsv(String line, int limit) {
		// "a\,b,c" splits into "a,b" and "c"; limit works as in String.split, so a positive limit
		// keeps the remainder in the last token.
		String[] tokens = line.split("(?<!\\\\),", limit);
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokens[i].replace("\\,", ",");
		}
		return tokens;
	}// end of splitCsv();

	// ----------------------------------------------
	// ファイル名に使用できない文字を除去
	// ----------------------------------------------
	public static String trimFileName(String fileName) {
		// Removes slash, colon, asterisk, question mark, double quote, angle brackets and vertical
		// bar: "a/b:c" becomes "abc".
		return fileName.replaceAll("[/:*?\"<>|]", "");
	}// end of trimFileName();

}// end of class
