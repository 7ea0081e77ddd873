/*
 * Stores graphs, their data points, base lines, overlay groupings and home-screen widget settings
 * in one SQLite database managed through SQLiteOpenHelper. The fixed tables (graphs, overlay and
 * the three widget tables) are made in onCreate or added by onUpgrade. Each graph also owns two
 * tables named from its id, data_<id> and base_line_<id>, which setGraph creates and deleteGraph
 * drops. The constructor opens a writable and a readable handle once, every public method reuses
 * them, and close releases both. Inserts and updates run inside a transaction on the writable
 * handle, and when the app is not the paid build, getDataList reads at most 20 rows.
 */
package jp.co.renverel.graph.core.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import jp.co.renverel.graph.core.GraphApplication;
import jp.co.renverel.graph.core.common.Log;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.record.BaseLineRecord;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

/**
 * データベースに対するアクセス処理を行うクラスです。
 */
public class DBManager extends SQLiteOpenHelper {

	/**
	 * Fully qualified class name, used as the prefix of the debug and error log messages written
	 * by this class.
	 */
	private static final String CLASS_NAME = DBManager.class.getName();

	/** DBバージョン */
	private static final int DB_VER = 3;

	private static final String TABLE_GRAPHS = "graphs";
	/**
	 * This and TABLE_BASE_LINE are prefixes, not full names: the graph id is appended, so graph 5
	 * owns the tables "data_5" and "base_line_5".
	 */
	private static final String TABLE_DATA = "data_";
	private static final String TABLE_BASE_LINE = "base_line_";
	private static final String TABLE_OVERLAY = "overlay";
	private static final String TABLE_WIDGET = "widget";
	private static final String TABLE_WIDGET_BG_COLOR = "widget_bg_color";
	private static final String TABLE_WIDGET_TEXT_COLOR = "widget_text_color";

	/**
	 * Primary key in the graphs, per-graph and widget tables. In the overlay table it holds the
	 * parent graph id instead and has no key, so one parent can have many rows.
	 */
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_GRAPH_TITLE = "graph_title";
	private static final String COLUMN_GRAPH_TYPE = "graph_type";
	private static final String COLUMN_X_AXIS_TYPE = "x_axis_type";
	private static final String COLUMN_X_AXIS_TITLE = "x_axis_title";
	private static final String COLUMN_Y_AXIS_TITLE = "y_axis_title";
	private static final String COLUMN_CREATED_DATE = "created_date";
	private static final String COLUMN_UPDATED_DATE = "updated_date";
	private static final String COLUMN_MAX = "max";
	private static final String COLUMN_MIN = "min";
	private static final String COLUMN_ANOTATION = "anotation";
	private static final String COLUMN_BG_COLOR = "bg_color";
	private static final String COLUMN_DATA_COLOR = "data_color";
	private static final String COLUMN_GRAPH_ID = "graph_id";
	private static final String COLUMN_GRAPH_ICON = "graph_icon";
	private static final String COLUMN_COUNT = "count";
	private static final String COLUMN_REG_DATE_TIME = "reg_date_time";
	private static final String COLUMN_X_DATA = "data_x";
	private static final String COLUMN_MEMO = "memo";
	private static final String COLUMN_BASE_LINE = "base_line";
	private static final String COLUMN_BASE_LINE_COLOR = "color";
	private static final String COLUMN_OVERLAY_ID = "overlay_id";
	/**
	 * Sort key for getGraphAll. setGraph gives a new graph MAX+1, and updateGraphOrder swaps two
	 * values.
	 */
	private static final String COLUMN_ORDER = "graph_order";
	/**
	 * Text label of a data row for item-type X axes. It defaults to '' when a row is inserted
	 * without one.
	 */
	private static final String COLUMN_X_TEXT = "x_text";
	private static final String COLUMN_TEXT_COLOR = "text_color";

	/**
	 * Both handles are opened in the constructor and reused by every method. setGraph reads the
	 * new id through mDbReadable while a transaction on mDbWritable is still open.
	 */
	private SQLiteDatabase mDbWritable = null;
	private SQLiteDatabase mDbReadable = null;

	/**
	 * Set once in the constructor from Utils.isPaymentApp, negated. When true, getDataList and
	 * getData(int, int) append LIMIT 20 to their queries.
	 */
	private boolean mIsTrialVersion = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public DBManager(Context context) {
		// Passes a null cursor factory, so the default cursors are used. DB_VER decides whether
		// onCreate or onUpgrade runs on first open.
		super(context, GraphApplication.DB_NAME, null, DB_VER);
		Log.d(CLASS_NAME + ".DBManager---constractor"
				+ " DB_NAME=" + GraphApplication.DB_NAME
				+ " DB_VER=" + DB_VER);

		// Opening the writable database is what runs onCreate or onUpgrade when needed. Those
		// callbacks may set the fields, which this assignment then replaces with the returned
		// handle.
		mDbWritable = getWritableDatabase();
		mDbReadable = getReadableDatabase();

		// Only the negation is stored; the paid check is not repeated later, so the trial limit is
		// fixed for the life of this object.
		mIsTrialVersion = !Utils.isPaymentApp(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(CLASS_NAME + ".onCreate--->>>");
		try {
			// Points both handles at the database being created, because onCreate runs inside
			// getWritableDatabase before the constructor has assigned them.
			mDbWritable = db;
			mDbReadable = db;
			createTable(db);
		} catch (Exception e) {
			// The exception is printed and not rethrown, so opening the database carries on even
			// if a table could not be created.
			e.printStackTrace();
		}
		Log.d("graph", CLASS_NAME + ".onCreate<<<---");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.
	 * sqlite .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each branch matches one exact old/new pair, so any other pair changes nothing. Failures
		// are logged rather than rethrown, and opening continues on the old layout.
		Log.d("graph", CLASS_NAME + ".onUpdate--->>>");
		// 1→2
		if (oldVersion == 1 && newVersion == 2) {
			try {
				upgrade2(db);
			} catch (SQLException e1) {
				Log.e(CLASS_NAME, e1);
			}
		}
		// 1→3
		if (oldVersion == 1 && newVersion == 3) {
			try {
				// Version 1 needs both steps in order: upgrade2 adds the columns the graphs table
				// lacks, then upgrade3 creates the widget tables.
				upgrade2(db);
				upgrade3(db);
			} catch (SQLException e1) {
				Log.e(CLASS_NAME, e1);
			}
		}
		// 2→3
		if (oldVersion == 2 && newVersion == 3) {
			try {
				upgrade3(db);
			} catch (SQLException e1) {
				Log.e(CLASS_NAME, e1);
			}
		}

		Log.d("graph", CLASS_NAME + ".onUpdate<<<---");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#close()
	 */
	@Override
	public synchronized void close() {

		// Both handles are closed before super.close, so any later call on this manager finds
		// closed databases.
		if (mDbReadable != null)
			mDbReadable.close();

		if (mDbWritable != null)
			mDbWritable.close();

		super.close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {

		// Same release as close, used if the object is collected without close having been called.
		if (mDbReadable != null)
			mDbReadable.close();

		if (mDbWritable != null)
			mDbWritable.close();

		super.finalize();
	}

	/*************************************************************************
	 * private Methods
	 *************************************************************************/
	private void upgrade2(SQLiteDatabase db) throws SQLException {
		// Adds graph_icon and graph_order to an existing graphs table and numbers graph_order from
		// the ids. Ids are read and the cursor closed before the ALTERs start, so no cursor is
		// open while the table changes.
		Log.d(CLASS_NAME + ".update2--->>>");

		String SQL = "ALTER TABLE " + TABLE_GRAPHS + " ADD COLUMN "
				+ COLUMN_GRAPH_ICON + " TEXT ";
		String SQL2 = "ALTER TABLE " + TABLE_GRAPHS + " ADD COLUMN "
				+ COLUMN_ORDER + " INTEGER";

		SQLiteStatement stmt = null;
		List<Integer> idList = new ArrayList<Integer>();
		Cursor c = db.rawQuery("SELECT " + COLUMN_ID + " FROM " + TABLE_GRAPHS,
				null);
		c.moveToFirst();
		// An empty table gives a count of 0, so the loop does not run and the id list stays empty.
		for (int i = 0; i < c.getCount(); i++) {
			idList.add(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
			c.moveToNext();
		}

		if (c != null) {
			c.close();
		}

		try {
			// The two ALTERs and the numbering commit together. An SQLException is logged below,
			// and endTransaction then rolls everything back because success was never marked.
			db.beginTransaction();
			// ADD COLUMN
			db.execSQL(SQL);
			db.execSQL(SQL2);

			// ID順にgraph_orderを採番
			for (Integer id : idList) {
				stmt = db.compileStatement("UPDATE " + TABLE_GRAPHS + " SET "
						+ COLUMN_ORDER + "=? WHERE " + COLUMN_ID + "=?");
				stmt.bindLong(1, id);
				stmt.bindLong(2, id);
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Creates the three widget tables. IF NOT EXISTS makes it harmless to run again, which is why
	 * both createTable and onUpgrade can call it.
	 */
	private void upgrade3(SQLiteDatabase db) throws SQLException {
		Log.d(CLASS_NAME + ".update3--->>>");
		try {
			// WIDGET TABLE
			String SQL_CREATE_WIDGET = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_WIDGET + "(" + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY,"
					+ COLUMN_GRAPH_ID + " INTEGER NOT NULL)";
			db.execSQL(SQL_CREATE_WIDGET);

			// WIDGET_BG_COLOR TABLE
			String SQL_CREATE_WIDGET_BG_COLOR = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_WIDGET_BG_COLOR + "(" + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY,"
					+ COLUMN_BG_COLOR + " INTEGER )";
			db.execSQL(SQL_CREATE_WIDGET_BG_COLOR);

			// WIDGET_TEXT_COLOR TABLE
			String SQL_CREATE_WIDGET_TEXT_COLOR = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_WIDGET_TEXT_COLOR + "(" + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY,"
					+ COLUMN_TEXT_COLOR + " INTEGER NOT NULL)";
			db.execSQL(SQL_CREATE_WIDGET_TEXT_COLOR);
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
			// Rethrown, unlike in upgrade2, so onUpgrade's catch logs it and createTable's caller
			// sees it.
			throw e;
		}

	}

	/**
	 * テーブル作成
	 * 
	 * @throws Exception
	 */
	private void createTable(SQLiteDatabase db) throws Exception {
		// Builds the current schema for a fresh install: graphs already has graph_icon and
		// graph_order, and the upgrade3 call adds the widget tables, so no upgrade step is needed
		// afterwards.
		Log.d(CLASS_NAME + ".createTable ");
		/* ++CREATE TABLE++ */
		// GRAPH TABLE
		String SQL_CREATE_GRAPHS = "CREATE TABLE IF NOT EXISTS " + TABLE_GRAPHS + "("
				+ COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY" + " AUTOINCREMENT,"
				+ COLUMN_GRAPH_TITLE + " TEXT NOT NULL,"
				+ COLUMN_GRAPH_TYPE + " INTEGER NOT NULL,"
				+ COLUMN_X_AXIS_TYPE + " INTEGER NOT NULL,"
				+ COLUMN_X_AXIS_TITLE + " TEXT,"
				+ COLUMN_Y_AXIS_TITLE + " TEXT,"
				+ COLUMN_CREATED_DATE + " INTEGER,"
				+ COLUMN_UPDATED_DATE + " INTEGER,"
				+ COLUMN_MAX + " REAL,"
				+ COLUMN_MIN + " REAL,"
				+ COLUMN_ANOTATION + " TEXT,"
				+ COLUMN_BG_COLOR + " INTEGER,"
				+ COLUMN_DATA_COLOR + " INTEGER INTEGER,"
				+ COLUMN_GRAPH_ICON + " TEXT ,"
				+ COLUMN_ORDER + " INTEGER"
				+ ")";
		try {
			db.execSQL(SQL_CREATE_GRAPHS);
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		}

		// OVERLAY TABLE
		String SQL_CREATE_OVERLAY = "CREATE TABLE IF NOT EXISTS " + TABLE_OVERLAY + "("
				+ COLUMN_ID + " INTEGER NOT NULL ,"
				+ COLUMN_OVERLAY_ID + " INTEGER NOT NULL)";
		try {
			db.execSQL(SQL_CREATE_OVERLAY);
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		}
		upgrade3(db);
		// データテーブル/内部ベースラインテーブルは動的に生成される
		/* --CREATE TABLE-- */
	}

	/**
	 * DATA TABLEを生成する
	 * 
	 * @param id グラフID
	 */
	public void createDataTable(int id) {
		Log.d(CLASS_NAME + ".createDataTable--->>>");

		// The int id is appended directly to the table name, so it can only add digits. IF NOT
		// EXISTS keeps an existing table and its rows unchanged.
		String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_DATA + "" + id + "("
				+ COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY"
				+ " AUTOINCREMENT,"
				+ COLUMN_COUNT + " REAL,"
				+ COLUMN_REG_DATE_TIME + " INTEGER NOT NULL,"
				+ COLUMN_X_DATA + " REAL NOT NULL,"
				+ DBManager.COLUMN_MEMO + " TEXT,"
				/* 項目X軸用のテキスト */
				+ COLUMN_X_TEXT + " TEXT DEFAULT ''"
				+ ")";

		try {
			mDbWritable.execSQL(SQL);
		} catch (SQLException e1) {
			// Logged and not rethrown, so callers inside a transaction, such as setGraph and
			// updateDataAll, continue even if the table was not created.
			Log.e(CLASS_NAME, e1);
		}

		Log.d(CLASS_NAME + ".createDataTable<<<---");
	}

	/**
	 * BASE LINE TABLEを生成する
	 * 
	 * @param id グラフID
	 */
	public void createBaseLineTable(int id) {
		Log.d(CLASS_NAME + ".createBaseLineTable--->>>");

		// One row per horizontal line: its value and its color. _id order is the order in which
		// getBaseLine returns them.
		String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_BASE_LINE + id + "("
				+ COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY"
				+ " AUTOINCREMENT,"
				+ COLUMN_BASE_LINE + " REAL NOT NULL,"
				+ COLUMN_BASE_LINE_COLOR + " INTEGER" + ")";

		try {
			mDbWritable.execSQL(SQL);
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}

		Log.d(CLASS_NAME + ".createBaseLineTable<<<---");
	}

	/**
	 * GRAPHテーブルにグラフを登録し、データ/ベースラインテーブルを生成する
	 * 
	 * @param title グラフタイトル
	 * @param graphType グラフタイプ
	 * @param xAxisType X軸タイプ
	 * @param xAxisTitle X軸タイトル
	 * @param yAxisTitle Y軸タイトル
	 * @param max MAX
	 * @param min MIN
	 * @param anotation Anotation
	 * @param selectedBGColor 背景色
	 * @param selectedDataColor データーの色
	 * @param iconResource アイコン
	 * @return 作成したグラフのID
	 */
	public int setGraph(String title, int graphType, int xAxisType,
			String xAxisTitle,
			String yAxisTitle, Float max, Float min, String anotation, int
			selectedBGColor, int selectedDataColor, String iconResource) {
		// Inserts the graph row, reads back its id and creates its two per-graph tables, all in
		// one transaction on mDbWritable.
		Log.d(CLASS_NAME + ".setGraph--->>>");

		SQLiteStatement stmt = null;

		// One timestamp serves as both created and updated date, so a new graph shows the two as
		// equal.
		long nowTime = System.currentTimeMillis();
		Cursor c = null;
		int id = 0;
		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable
					.compileStatement("INSERT INTO "
							+ TABLE_GRAPHS + "(" + COLUMN_GRAPH_TITLE
							+ ","
							+ COLUMN_GRAPH_TYPE + ","
							+ COLUMN_X_AXIS_TYPE + ","
							+ COLUMN_X_AXIS_TITLE + ","
							+ COLUMN_Y_AXIS_TITLE + ","
							+ COLUMN_CREATED_DATE + ","
							+ COLUMN_UPDATED_DATE + ","
							+ COLUMN_MAX + ","
							+ COLUMN_MIN + ","
							+ COLUMN_ANOTATION + ","
							+ COLUMN_BG_COLOR + ","
							+ COLUMN_DATA_COLOR + ","
							+ COLUMN_GRAPH_ICON + ","
							+ COLUMN_ORDER
							+ ") VALUES("
							+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
							/* 並び順の最大値 + 1 */
							+ " (SELECT IFNULL" +
							"(MAX" +
							"(" + COLUMN_ORDER + "), 0)+1 FROM" +
							" " + TABLE_GRAPHS + "" + " )" + ")");

			// bindString rejects null values, so title, both axis titles, anotation and
			// iconResource must be non-null. max and min may be null because bindDouble handles
			// that case.
			stmt.bindString(1, title);
			stmt.bindLong(2, graphType);
			stmt.bindLong(3, xAxisType);
			stmt.bindString(4, xAxisTitle);
			stmt.bindString(5, yAxisTitle);
			stmt.bindLong(6, nowTime);
			stmt.bindLong(7, nowTime);
			bindDouble(8, max, stmt);
			bindDouble(9, min, stmt);
			stmt.bindString(10, anotation);
			stmt.bindLong(11, selectedBGColor);
			stmt.bindLong(12, selectedDataColor);
			stmt.bindString(13, iconResource);
			stmt.executeInsert();
			// ID取得
			c = mDbReadable.rawQuery("SELECT MAX(" + COLUMN_ID + ")" +
					" AS ID" +
					" FROM" +
					" " + TABLE_GRAPHS, null);
			c.moveToFirst();
			id = c.getInt(c.getColumnIndexOrThrow("ID"));
			c.close();

			// DATA|BASE LINE TABLE CREATE
			this.createDataTable(id);
			this.createBaseLineTable(id);

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			// Rethrown after logging, and the finally block ends the transaction without success,
			// so the graph row is not kept.
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}

		return id;
	}

	/**
	 * GRAPHテーブルに指定したグラフを更新
	 * 
	 * @param title グラフタイトル
	 * @param graphType グラフタイプ
	 * @param xAxisType X軸タイプ
	 * @param xAxisTitle X軸タイトル
	 * @param yAxisTitle Y軸タイトル
	 * @param max MAX
	 * @param min MIN
	 * @param anotation Anotation
	 * @param selectedBgcolor 背景色
	 * @param selectedDataco データーの色
	 * @param graphId グラフID
	 * @param iconResource アイコン
	 */
	public void updateGraph(String title, int graphType, int xAxisType,
							String xAxisTitle, String yAxisTitle,
							Float max, Float min, String anotation, int selectedBgcolor, int selectedDataco,
							int graphId, String iconResource) {
		// Overwrites every editable column of one graph. created_date and graph_order are not
		// touched, and updated_date is set to the current time.
		Log.d(CLASS_NAME + ".updateGraph--->>>");
		Log.d(CLASS_NAME + " bgcolor=" + selectedBgcolor);
		Log.d(CLASS_NAME + " datacolor=" + selectedDataco);
		SQLiteStatement stmt = null;

		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable
					.compileStatement("UPDATE " + TABLE_GRAPHS + " SET " + COLUMN_GRAPH_TITLE
							+ "=?," + COLUMN_GRAPH_TYPE + "=?,"
							+ COLUMN_X_AXIS_TYPE + "=?,"
							+ COLUMN_X_AXIS_TITLE + "=?,"
							+ COLUMN_Y_AXIS_TITLE + "=?,"
							+ COLUMN_UPDATED_DATE + "=?,"
							+ COLUMN_MAX + "=?," + COLUMN_MIN + "=?,"
							+ COLUMN_ANOTATION + "=?,"
							+ COLUMN_BG_COLOR + "=?,"
							+ COLUMN_DATA_COLOR + "=?,"
							+ COLUMN_GRAPH_ICON + "=?"
							+ " WHERE " + COLUMN_ID + "=?");

			stmt.bindString(1, title);
			stmt.bindLong(2, graphType);
			stmt.bindLong(3, xAxisType);
			stmt.bindString(4, xAxisTitle);
			stmt.bindString(5, yAxisTitle);
			stmt.bindLong(6, System.currentTimeMillis());
			bindDouble(7, max, stmt);
			bindDouble(8, min, stmt);
			stmt.bindString(9, anotation);
			stmt.bindLong(10, selectedBgcolor);
			stmt.bindLong(11, selectedDataco);
			stmt.bindString(12, iconResource);
			// The last placeholder is the WHERE id. An id that matches no row updates nothing and
			// raises no error.
			stmt.bindLong(13, graphId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".updateGraph<<<---");
	}

	/**
	 * GRAPHテーブルからすべてのグラフを取得
	 * 
	 * @return List<GraphRecord> 取得したグラフ
	 */
	public List<GraphRecord> getGraphAll() {
		Log.d(CLASS_NAME + ".getGraphAll--->>>");

		int graphCnt;
		Cursor c = null;
		List<GraphRecord> grl = new ArrayList<GraphRecord>();

		try {
			// Ordering by graph_order gives the list the order set by setGraph, upgrade2 and
			// updateGraphOrder.
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_GRAPHS + " ORDER BY " + COLUMN_ORDER, null);
			c.moveToFirst();
			// moveToFirst on an empty result is harmless because the loop then runs zero times and
			// an empty list is returned.
			graphCnt = c.getCount();

			for (int i = 0; i < graphCnt; i++) {
				GraphRecord gr = new GraphRecord();
				// 情報セット
				gr.setID(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
				gr.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_GRAPH_TITLE)));
				gr.setGraphType(c.getInt(c.getColumnIndexOrThrow(COLUMN_GRAPH_TYPE)));
				gr.setCreatedDate(c.getLong(c.getColumnIndexOrThrow(COLUMN_CREATED_DATE)));
				gr.setUpdatedDate(c.getLong(c.getColumnIndexOrThrow(COLUMN_UPDATED_DATE)));
				gr.setXAxisTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_X_AXIS_TITLE)));
				gr.setXAxisType(c.getInt(c.getColumnIndexOrThrow(COLUMN_X_AXIS_TYPE)));
				gr.setYAxisTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_Y_AXIS_TITLE)));
				// anotation is not copied here. max and min are read with getFloat directly, while
				// getGraph reads them as strings.
				gr.setMax(c.getFloat(c.getColumnIndexOrThrow(COLUMN_MAX)));
				gr.setMin(c.getFloat(c.getColumnIndexOrThrow(COLUMN_MIN)));
				gr.setBGColor(c.getInt(c.getColumnIndexOrThrow(COLUMN_BG_COLOR)));
				gr.setDataColor(c.getInt(c.getColumnIndexOrThrow(COLUMN_DATA_COLOR)));
				gr.setIconResource(c.getString(c.getColumnIndexOrThrow(COLUMN_GRAPH_ICON)));
				gr.setGraphOrder(c.getInt(c.getColumnIndexOrThrow(COLUMN_ORDER)));

				grl.add(gr);
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(CLASS_NAME + ".getGraphAll<<<---");
		return grl;
	}

	/**
	 * GRAPHテーブルからグラフを取得
	 * 
	 * @param graphId
	 * @return GraphRecord 取得したグラフ
	 */
	public GraphRecord getGraph(int graphId) {
		// Returns null when no graph has this id. Because _id is the primary key, at most one row
		// can match, so the ORDER BY never changes the result.
		Log.d(CLASS_NAME + ".getGraph--->>>");

		Cursor c = null;
		GraphRecord gr = null;
		try {
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_GRAPHS + " WHERE " + COLUMN_ID + "=? ORDER BY " + COLUMN_CREATED_DATE,
					new String[]{String.valueOf(graphId)});
			c.moveToFirst();

			if (c.getCount() > 0) {
				gr = new GraphRecord();

				gr.setID(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
				gr.setTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_GRAPH_TITLE)));
				gr.setGraphType(c.getInt(c.getColumnIndexOrThrow(COLUMN_GRAPH_TYPE)));
				gr.setXAxisType(c.getInt(c.getColumnIndexOrThrow(COLUMN_X_AXIS_TYPE)));
				gr.setXAxisTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_X_AXIS_TITLE)));
				gr.setYAxisTitle(c.getString(c.getColumnIndexOrThrow(COLUMN_Y_AXIS_TITLE)));

				// max and min are read as text so a NULL column can be told apart and skipped,
				// leaving the record's own default. A stored 12.5 comes back as "12.5" and then
				// 12.5f.
				String maxStr = c.getString(c.getColumnIndexOrThrow(COLUMN_MAX));
				if (maxStr != null) {
					gr.setMax(Float.valueOf(maxStr));
				}
				String minStr = c.getString(c.getColumnIndexOrThrow(COLUMN_MIN));
				if (minStr != null) {
					gr.setMin(Float.valueOf(minStr));
				}

				gr.setAnotation(c.getString(c.getColumnIndexOrThrow(COLUMN_ANOTATION)));
				gr.setBGColor(c.getInt(c.getColumnIndexOrThrow(COLUMN_BG_COLOR)));
				gr.setDataColor(c.getInt(c.getColumnIndexOrThrow(COLUMN_DATA_COLOR)));
				gr.setCreatedDate(c.getLong(c.getColumnIndexOrThrow(COLUMN_CREATED_DATE)));
				gr.setUpdatedDate(c.getLong(c.getColumnIndexOrThrow(COLUMN_UPDATED_DATE)));
				gr.setIconResource(c.getString(c.getColumnIndexOrThrow(COLUMN_GRAPH_ICON)));
				gr.setGraphOrder(c.getInt(c.getColumnIndexOrThrow(COLUMN_ORDER)));
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(CLASS_NAME + ".getGraph<<<---");
		return gr;
	}

	/**
	 * 指定したグラフと、そのデータ/ベースラインテーブルを削除
	 * 
	 * @param graphId グラフID
	 */
	public void deleteGraph(int graphId) {
		// Removes the graph row and drops both of its tables, without a transaction. Overlay and
		// widget rows that name this id are left in place.
		Log.d(CLASS_NAME + ".deleteGraph--->>>" + graphId);
		String DROP_SQL = "DROP TABLE " + TABLE_DATA + graphId;
		try {
			mDbWritable.delete(TABLE_GRAPHS, COLUMN_ID + "= ?", new String[]{String.valueOf(graphId)});
			// Shares a try with the row delete, so if the delete throws, data_<id> is not dropped,
			// and the base line step below still runs.
			mDbWritable.execSQL(DROP_SQL);
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}

		try {
			// deleteBaseLineTable rethrows a failed DROP, for example when the table does not
			// exist, and it is caught and logged here.
			this.deleteBaseLineTable(graphId);
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
		}

		Log.d(CLASS_NAME + ".deleteGraph<<<---");
	}

	/**
	 * 複合グラフを作成
	 * 
	 * @param overlayId 親ID
	 * @param childIdList 子IDのリスト
	 */
	public void setOverlay(int overlayId, List<Integer> childIdList) {
		// Replaces the whole child list of one parent. The delete and all the inserts share a
		// transaction, so a failure leaves the previous list intact.
		Log.d(CLASS_NAME + ".setOverlay--->>> parent=" + overlayId);
		SQLiteStatement stmt = null;
		try {
			mDbWritable.beginTransaction();

			// 親IDに対する子IDを削除してから登録
			mDbWritable.delete(TABLE_OVERLAY, COLUMN_ID + "= ?", new String[]{String.valueOf(overlayId)});

			// An empty list just clears the parent. Duplicate child ids are inserted twice, since
			// the overlay table has no unique constraint.
			for (Integer childId : childIdList) {
				Log.d(CLASS_NAME + " childId=" + childId);
				// 親IDに対する子IDを登録
				stmt = mDbWritable.compileStatement("INSERT INTO " + TABLE_OVERLAY + "(" + COLUMN_ID + "," + COLUMN_OVERLAY_ID + ") VALUES(?, ?)");
				stmt.bindLong(1, overlayId);
				stmt.bindLong(2, childId);
				stmt.executeInsert();
			}

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}

		Log.d(CLASS_NAME + ".setOverlay<<<---");
	}

	/**
	 * 複合テーブルを削除(親ID)
	 * 
	 * @param overlayId 親ID
	 */
	public void deleteOverlay(int overlayId) {
		// Removes every child row of this parent. Rows where the id appears as a child are left
		// alone.
		Log.d(CLASS_NAME + ".deleteOverlay--->>>" + overlayId);
		try {
			mDbWritable.delete(TABLE_OVERLAY, COLUMN_ID + "= ?", new String[]{String.valueOf(overlayId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
	}

	/**
	 * 複合テーブルを削除(子ID)
	 * 
	 * @param childId 子ID
	 */
	public void deleteOverlayChild(int childId) {
		// Matches on overlay_id, so the graph is removed as a child from every parent that lists
		// it.
		Log.d(CLASS_NAME + ".deleteOverlayChild--->>>" + childId);
		try {
			mDbWritable.delete(TABLE_OVERLAY, COLUMN_OVERLAY_ID + "= ?", new String[]{String.valueOf(childId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
	}

	/**
	 * 複合グラフの子IDを取得
	 */
	public List<Integer> getOverlay(int id) {
		// Returns the child ids of one parent in ascending id order, not in the order setOverlay
		// received them. Returns an empty list when there are none or when the read fails.
		Log.d(CLASS_NAME + ".getOverlay--->>>");

		Cursor c = null;
		int cnt;
		List<Integer> l = new ArrayList<Integer>();

		try {
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_OVERLAY + " WHERE " + COLUMN_ID + "=? ORDER BY " + COLUMN_OVERLAY_ID,
					new String[]{String.valueOf(id)});
			c.moveToFirst();

			cnt = c.getCount();

			for (int i = 0; i < cnt; i++) {
				l.add(c.getInt(c.getColumnIndexOrThrow(COLUMN_OVERLAY_ID)));
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(CLASS_NAME + ".getOverlay<<<---");
		return l;
	}

	/**
	 * 対象のGraph DataTableにデータをセットする
	 * 
	 * @param id グラフID
	 * @param time DateTime
	 * @param x X軸の値
	 * @param memo メモ
	 */
	public void setData(int id, long time, float x, String memo) {
		// The new row's count is computed in the INSERT itself. With counts 1, 2 and 5 present the
		// next is 6, and an empty table gives 1. x_text takes its default ''.
		Log.d(CLASS_NAME + ".setData--->>>");

		String SQL = "INSERT INTO " + TABLE_DATA + "" + id + "("
				+ COLUMN_COUNT + ","
				+ COLUMN_REG_DATE_TIME + ","
				+ COLUMN_X_DATA + ","
				+ DBManager.COLUMN_MEMO + ")"
				+ " VALUES((SELECT ifnull(MAX(" + COLUMN_COUNT + "), 0)+1 FROM " + TABLE_DATA + "" + id + "), ?, ?, ?)";

		SQLiteStatement stmt = null;

		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable.compileStatement(SQL);
			stmt.bindLong(1, time);
			stmt.bindDouble(2, x);
			// memo goes through bindString, so it must be non-null. An empty memo has to be passed
			// as "".
			stmt.bindString(3, memo);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			// Logged and not rethrown, so the caller cannot tell a failed insert from a successful
			// one.
			Log.e(CLASS_NAME, e1);
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".setData<<<---");
	}

	/**
	 * 項目X軸用のデータをセットする
	 * 
	 * @param id グラフID
	 * @param time DateTime
	 * @param x X軸の値
	 * @param memo メモ
	 * @param xText X軸の文字列(nullの場合は文字列なしで登録)
	 */
	public void setData(int id, long time, float x, String memo, String xText) {
		Log.d(CLASS_NAME + ".setData--->>>");
		// A null label falls back to the four-argument form, so the row is stored with the column
		// default '' rather than NULL.
		if (xText == null) {
			this.setData(id, time, x, memo);
		} else {
			String SQL = "INSERT INTO " + TABLE_DATA + "" + id + "("
					+ COLUMN_X_TEXT + ","
							+ COLUMN_COUNT + ","
							+ COLUMN_REG_DATE_TIME + ","
							+ COLUMN_X_DATA + ","
							+ DBManager.COLUMN_MEMO + ")"
							+ " VALUES(?,(SELECT ifnull(MAX(" + COLUMN_COUNT + "), 0)+1 FROM " + TABLE_DATA + "" + id + "), ?, ?, ?)";
			SQLiteStatement stmt = null;

			try {
				mDbWritable.beginTransaction();

				stmt = mDbWritable.compileStatement(SQL);
				stmt.bindString(1, xText);
				stmt.bindLong(2, time);
				stmt.bindDouble(3, x);
				stmt.bindString(4, memo);
				stmt.executeInsert();

				mDbWritable.setTransactionSuccessful();
			} catch (SQLException e1) {
				Log.e(CLASS_NAME, e1);
			} finally {
				mDbWritable.endTransaction();
			}
			Log.d(CLASS_NAME + ".setData<<<---");
		}
	}

	/**
	 * 対象のGraph DataTableを更新する
	 * 
	 * @param id グラフID
	 * @param time DateTime
	 * @param x X軸の値
	 * @param memo メモ
	 * @param dataId データID
	 */
	public void updateData(int id, long time, float x, String memo, int dataId) {
		// Changes time, value and memo of one row found by its _id. count and x_text keep their
		// stored values.
		Log.d(CLASS_NAME + ".updateData--->>>");

		String SQL = "UPDATE " + TABLE_DATA + id
				+ " SET "
				+ COLUMN_REG_DATE_TIME + "=?,"
				+ COLUMN_X_DATA + "=?,"
				+ DBManager.COLUMN_MEMO + "=?"
				+ " WHERE " + COLUMN_ID + "=?";

		SQLiteStatement stmt = null;

		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable.compileStatement(SQL);
			stmt.bindLong(1, time);
			stmt.bindDouble(2, x);
			stmt.bindString(3, memo);
			stmt.bindLong(4, dataId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".updateData<<<---");
	}

	/**
	 * 対象のGraph DataTableを更新する
	 * 
	 * @param id グラフID
	 * @param time DateTime
	 * @param x X軸の値
	 * @param memo メモ
	 * @param dataId データID
	 * @param xAxisText X軸の文字列
	 */
	public void updateData(int id, long time, float x, String memo, int dataId, String xAxisText) {
		Log.d(CLASS_NAME + ".updateData--->>>");
		// A null label delegates to the five-argument form, which leaves the row's existing x_text
		// untouched rather than clearing it.
		if (xAxisText == null) {
			this.updateData(id, time, x, memo, dataId);
		} else {
			String SQL = "UPDATE " + TABLE_DATA + id
					+ " SET "
					+ COLUMN_X_TEXT + "=?,"
					+ COLUMN_REG_DATE_TIME + "=?,"
					+ COLUMN_X_DATA + "=?,"
					+ DBManager.COLUMN_MEMO + "=?"
					+ " WHERE " + COLUMN_ID + "=?";

			SQLiteStatement stmt = null;

			try {
				mDbWritable.beginTransaction();

				stmt = mDbWritable.compileStatement(SQL);
				stmt.bindString(1, xAxisText);
				stmt.bindLong(2, time);
				stmt.bindDouble(3, x);
				stmt.bindString(4, memo);
				stmt.bindLong(5, dataId);
				stmt.executeInsert();

				mDbWritable.setTransactionSuccessful();
			} catch (SQLException e1) {
				Log.e(CLASS_NAME, e1);
			} finally {
				mDbWritable.endTransaction();
			}
			Log.d(CLASS_NAME + ".updateData<<<---");
		}
	}

	public void updateDataAll(int id, List<DataRecord> drl) {
		// Dropping and recreating the table renumbers every row. count restarts at 1 and follows
		// list order, and _id restarts as well. All of it is one transaction, so a failure keeps
		// the old table and its rows.
		String DROP_SQL = "DROP TABLE " + TABLE_DATA + id;
		try {
			// setData and createDataTable run as nested transactions inside this one. Because
			// setData logs its SQLException and ends its own transaction without success, the
			// outer transaction rolls back as a whole.
			mDbWritable.beginTransaction();
			// テーブルを削除
			mDbWritable.execSQL(DROP_SQL);
			// テーブルを再生成
			this.createDataTable(id);

			for (DataRecord dr : drl) {
				// The four-argument setData path is taken when a label is null, so a record
				// without a summary label is stored with ''.
				this.setData(id, dr.getTime(), dr.getData(), dr.getMemo(), dr.getSummaryLabel());
			}
			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
	}

	/**
	 * DATAテーブルから全てのデータを取得
	 * 
	 * @param id グラフID
	 * @param xAxisType       X軸種別
	 * @param sortOrder       ソート順
	 * @return List 取得したデータ
	 */
	public List<DataRecord> getDataList(int id, int xAxisType, String sortOrder) {
		Log.d(CLASS_NAME + ".getData--->>>");

		Cursor c = null;
		// xAxisType 0 or 2 sorts by time, 1 or 3 sorts by count, and no other value adds a column.
		// sortOrder is appended as raw SQL text.
		String SQL = "SELECT * FROM " + TABLE_DATA + id + " ORDER BY ";

		switch (xAxisType) {
		case 0:
		case 2:
			SQL += COLUMN_REG_DATE_TIME;
			break;
		case 1:
		case 3:
			SQL += COLUMN_COUNT;
			break;
		}

		SQL += " " + sortOrder;

		// LIMIT applies after the sort. For example, xAxisType 0 with "DESC" on graph 5 gives
		// "SELECT * FROM data_5 ORDER BY reg_date_time DESC LIMIT 20", which returns the 20 newest
		// rows.
		if (mIsTrialVersion) {
			SQL += " LIMIT 20";
		}

		List<DataRecord> drl = new ArrayList<DataRecord>();
		try {
			c = mDbReadable.rawQuery(SQL, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				DataRecord dr = new DataRecord();
				dr.setId(c.getInt(c.getColumnIndexOrThrow
								(COLUMN_ID))
						);
				dr.setCount(c
						.getFloat(c
								.getColumnIndexOrThrow
										(COLUMN_COUNT)));
				dr.setTime(c
						.getLong(c
								.getColumnIndexOrThrow
										(COLUMN_REG_DATE_TIME)));
				dr.setData(c
						.getFloat(c
								.getColumnIndexOrThrow
										(COLUMN_X_DATA)));
				dr.setMemo(c
						.getString(c.
								getColumnIndexOrThrow
										(COLUMN_MEMO)));
				try {
					dr.setSummaryLabel(c
							.getString(c
									.getColumnIndexOrThrow
											(COLUMN_X_TEXT)));
				} catch (IllegalArgumentException e) {
					// x_textカラムが無い場合は設定しない
				}
				drl.add(dr);
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".getData<<<---");
		return drl;
	}

	/**
	 * DATAテーブルからカウントの範囲でデータを取得
	 * 
	 * @param id グラフID
	 * @param from 開始カウント
	 * @param to 終了カウント
	 * @return List 取得したデータ
	 */
	public List<DataRecord> getData(int id, float from, float to) {
		Log.d(CLASS_NAME + ".getData--->>>");

		Cursor c = null;
		// BETWEEN includes both ends. The float bounds are bound as text such as "1.0" and "3.0",
		// which SQLite converts to numbers when comparing with the REAL column, so counts 1, 2 and
		// 3 match.
		String SQL = "SELECT * FROM " + TABLE_DATA + id
				+ " WHERE " + COLUMN_COUNT + " BETWEEN ? AND ?"
				+ " ORDER BY " + COLUMN_ID;

		List<DataRecord> drl = new ArrayList<DataRecord>();
		try {
			c = mDbReadable.rawQuery(SQL,
					new String[]
							{String.valueOf(from), String.valueOf(to)});
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				DataRecord dr = new DataRecord();
				dr.setId(c.getInt(c
						.getColumnIndexOrThrow
								(COLUMN_ID)));
				dr.setCount(c.getFloat(c.
						getColumnIndexOrThrow
								(COLUMN_COUNT)));
				dr.setTime(c.getLong(c
						.getColumnIndexOrThrow
								(COLUMN_REG_DATE_TIME)));
				dr.setData(c.getFloat(c
						.getColumnIndexOrThrow
								(COLUMN_X_DATA)));
				dr.setMemo(c.getString
						(c.
								getColumnIndexOrThrow
										(COLUMN_MEMO)));

				try {
					dr.setSummaryLabel(c
							.getString(c
									.getColumnIndexOrThrow(COLUMN_X_TEXT)));
				} catch (IllegalArgumentException e) {
					// x_textカラムが無い場合は設定しない
				}
				drl.add(dr);
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".getData<<<---");
		return drl;
	}

	/**
	 * DATAテーブルから日時の範囲でデータを取得
	 * 
	 * @param id グラフID
	 * @param from 開始日時(ミリ秒)
	 * @param to 終了日時(ミリ秒)
	 * @return List 取得したデータ
	 */
	public List<DataRecord> getData(int id, long from, long to) {
		Log.d(CLASS_NAME + ".getData--->>>");

		Cursor c = null;
		// Matches reg_date_time in epoch milliseconds, inclusive at both ends, and sorts by time.
		// This overload neither reads x_text nor applies the trial limit.
		String SQL = "SELECT * FROM " + TABLE_DATA + id
				+ " WHERE " + COLUMN_REG_DATE_TIME + " BETWEEN ? AND ?" +
				" ORDER BY " + COLUMN_REG_DATE_TIME;

		List<DataRecord> drl = new ArrayList<DataRecord>();
		try {
			c = mDbReadable.rawQuery(SQL,
					new String[]
							{String.valueOf(from), String.valueOf(to)});
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				DataRecord dr = new DataRecord();
				dr.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
				dr.setCount(c.getFloat
						(c.getColumnIndexOrThrow(COLUMN_COUNT)));
				dr.setTime(c.getLong
						(c.getColumnIndexOrThrow(COLUMN_REG_DATE_TIME)));
				dr.setData(c.getFloat
						(c.getColumnIndexOrThrow(COLUMN_X_DATA)));
				dr.setMemo(c.getString
						(c.getColumnIndexOrThrow(COLUMN_MEMO)));
				drl.add(dr);
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".getData<<<---");
		return drl;
	}

	/**
	 * 指定したデータを取得
	 * 
	 * @param graphId グラフID
	 * @param dataId データID
	 * @return dr データ
	 */
	public DataRecord getData(int graphId, int dataId) {
		Log.d(CLASS_NAME + ".getData--->>>");

		Cursor c = null;
		// The record is created before the query, so a missing row returns an empty DataRecord
		// rather than null.
		DataRecord dr = new DataRecord();
		String SQL = "SELECT * FROM " + TABLE_DATA + graphId
				+ " WHERE " + COLUMN_ID + "=?";

		// A lookup by primary key returns at most one row, so this limit never trims the result.
		if (mIsTrialVersion) {
			SQL += " LIMIT 20";
		}

		try {
			c = mDbReadable.rawQuery(SQL, new String[]{String.valueOf(dataId)});
			c.moveToFirst();
			if (c.getCount() > 0) {
				dr.setId(c.getInt(c.getColumnIndexOrThrow(COLUMN_ID)));
				dr.setCount(c.getFloat(c.getColumnIndexOrThrow(COLUMN_COUNT)));
				dr.setTime(c.getLong
						(c.getColumnIndexOrThrow(COLUMN_REG_DATE_TIME)));
				dr.setData
						(c.getFloat
								(c.getColumnIndexOrThrow(COLUMN_X_DATA)));
				dr.setMemo(c.getString
						(c.getColumnIndexOrThrow(COLUMN_MEMO)));

				try {
					dr.setSummaryLabel(c
							.getString
									(c.getColumnIndexOrThrow(COLUMN_X_TEXT)));
				} catch (IllegalArgumentException e) {
					// x_textカラムが無い場合は設定しない
				}
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(CLASS_NAME + ".getData<<<---");

		return dr;
	}

	/**
	 * 指定したデータレコードを削除する
	 * 
	 * @param graphId グラフID
	 * @param dataId 削除するデータレコードID
	 */
	public void deleteData(int graphId, int dataId) {
		Log.d(CLASS_NAME + ".deleteData--->>>" +
				"graphId=" + graphId + " dataId=" + dataId);
		try {
			// Only the one row is removed. Other rows keep their counts, leaving a gap, and the
			// next setData still continues from the highest remaining count.
			mDbWritable.delete
					(TABLE_DATA + graphId,
							COLUMN_ID + "= ?",
							new String[]{String.valueOf(dataId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
		Log.d(CLASS_NAME + ".deleteData<<<---");
	}

	/**
	 * BaseLineを追加
	 * 
	 * @param id グラフID
	 * @param baseLine ベースラインの値
	 * @param color ベースラインの色
	 */
	public void setBaseLine(int id, float baseLine, int color) {
		Log.d(CLASS_NAME + ".setBaseLine--->>>"
				+ " graphId=" + id
				+ " baseline=" + baseLine);

		// Each call adds a new line and never replaces an existing one. A failure is logged and
		// not rethrown.
		String SQL = "INSERT INTO " + TABLE_BASE_LINE + id
				+ "("
				+ COLUMN_BASE_LINE + ","
				+ COLUMN_BASE_LINE_COLOR + ""
				+ ") VALUES(?, ?)";
		SQLiteStatement stmt = null;

		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable.compileStatement(SQL);
			stmt.bindDouble(1, baseLine);
			stmt.bindLong(2, color);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".setBaseLine<<<---");
	}

	/**
	 * Returns the graph's base lines in insertion order, that is in _id order, or an empty list
	 * when there are none or the read fails.
	 */
	public List<BaseLineRecord> getBaseLine(int id) {
		Log.d(CLASS_NAME + ".getBaseLine--->>>"
				+ " graphId=" + id);
		Cursor c = null;
		String SQL = "SELECT * FROM " + TABLE_BASE_LINE + id
				+ " ORDER BY " + COLUMN_ID + "";
		List<BaseLineRecord> baseLines = new ArrayList<BaseLineRecord>();
		try {
			c = mDbReadable.rawQuery(SQL, null);
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				BaseLineRecord blr = new BaseLineRecord();
				blr.setId(c.getInt(c.getColumnIndexOrThrow
						(COLUMN_ID)));
				blr.setBaseLine(c.getFloat
						(c.getColumnIndexOrThrow
								(COLUMN_BASE_LINE)));
				blr.setColor(c.getInt
						(c.getColumnIndexOrThrow
								(COLUMN_BASE_LINE_COLOR)));
				baseLines.add(blr);
				c.moveToNext();
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".getBaseLine<<<---");
		return baseLines;
	}

	/**
	 * Recolors one base line, chosen by blId inside base_line_<id>. Unlike setBaseLine, a failure
	 * is rethrown after the rollback.
	 */
	public void updateBaseLineColor(int id, int blId, int color) {
		Log.d(CLASS_NAME + ".updateBaseLineColor--->>>"
				+ " graphId=" + id
				+ " baseLineId=" + blId
				+ " color=" + color);
		String SQL = "UPDATE " + TABLE_BASE_LINE + id + " SET " + COLUMN_BASE_LINE_COLOR + "=? WHERE " + COLUMN_ID + "=?";
		SQLiteStatement stmt = null;
		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable.compileStatement(SQL);

			stmt.bindLong(1, color);
			stmt.bindLong(2, blId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".updateBaseLineColor<<<---");
	}

	/**
	 * ベースライン高を更新
	 * 
	 * @param graphId グラフID
	 * @param blId ベースラインID
	 * @param baseLineH 数値
	 */
	public void updateBaseLineNumber(int graphId, int blId, float baseLineH) {
		// Changes only the value of one base line, leaving its color alone. An SQLException is
		// rethrown after the rollback.
		Log.d(CLASS_NAME + ".updateBaseLineNumber--->>>"
				+ " graphId=" + graphId
				+ " baseLineId=" + blId
				+ " baseline=" + baseLineH);

		String SQL = "UPDATE " + TABLE_BASE_LINE + graphId + " SET " + COLUMN_BASE_LINE + "=? WHERE " + COLUMN_ID + "=?";
		SQLiteStatement stmt = null;
		try {
			mDbWritable.beginTransaction();

			stmt = mDbWritable.compileStatement(SQL);

			stmt.bindDouble(1, baseLineH);
			stmt.bindLong(2, blId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".updateBaseLineNumber<<<---");
	}

	/**
	 * ベースラインを削除
	 * 
	 * @param graphId グラフID
	 * @param baseLineId ベースラインID
	 */
	public void deleteBaseLine(int graphId, int baseLineId) {
		Log.d(CLASS_NAME + ".deleteBaseLine--->>>" +
				"graphId=" + graphId + " baseLineId=" + baseLineId);
		try {
			mDbWritable.delete
					(TABLE_BASE_LINE + graphId,
							COLUMN_ID + "= ?",
							new String[]{String.valueOf
									(baseLineId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
		Log.d(CLASS_NAME + ".deleteBaseLine<<<---");
	}

	/**
	 * ベースライン用テーブルを削除
	 * 
	 * @param graphId グラフID
	 */
	public void deleteBaseLineTable(int graphId) {
		Log.d(CLASS_NAME + ".deleteBaseLineTable--->>>" +
				"graphId=" + graphId);
		// There is no IF EXISTS, so dropping a table that does not exist raises an SQLException,
		// which is rethrown to the caller.
		String SQL = "DROP TABLE " + TABLE_BASE_LINE + graphId;
		try {
			mDbWritable.execSQL(SQL);
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
			throw e;
		}
	}

	/**
	 * 指定したDATE TIMEが設定されたデータが存在するかどうかを返す
	 * 
	 * @param graphId グラフID
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @param hour 時
	 * @param input_min 分
	 * @param dataId 除外するデータID
	 */
	public boolean existDate(int graphId, int year, int month, int day,
			int hour, int input_min, int dataId) {
		Log.d(CLASS_NAME + ".existDate--->>>");

		Cursor c = null;
		boolean flg = false;
		// Excluding dataId lets an edited row skip comparing against itself. When checking a new
		// row, an id that matches no row, such as 0, excludes nothing because AUTOINCREMENT ids
		// start at 1.
		String SQL = "SELECT " + COLUMN_ID + " FROM " + TABLE_DATA
				+ graphId + " WHERE " + COLUMN_REG_DATE_TIME + "=? AND "
				+ COLUMN_ID + " <> ?";
		try {
			// The date parts become milliseconds through Utils.getDateTimeMilli, and only an exact
			// match on reg_date_time counts. Only the row count is used, so the cursor is never
			// moved.
			long milli = Utils.getDateTimeMilli
					(year, month, day, hour, input_min);
			c = mDbReadable.rawQuery(SQL,
					new String[]{String.valueOf(milli),
							String.valueOf(dataId)});
			if (c.getCount() > 0) {
				flg = true;
			}
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".existDate<<<---" + flg);
		return flg;
	}

	/**
	 * 項目タイプで使用される文字列が同一のデータが存在するかどうかを返す
	 * 
	 * @param graphId グラフID
	 * @param xAxisText X軸文字列
	 * @param dataId 除外するデータID
	 */
	public boolean existXAxisText(int graphId, String xAxisText, int dataId) {
		Log.d(CLASS_NAME + ".existXAxisText--->>>");

		Cursor c = null;
		boolean flg = false;
		// Uses exact equality on x_text, so labels that differ only in letter case are not treated
		// as duplicates. A failed query returns false.
		String SQL = "SELECT " + COLUMN_ID + " FROM " + TABLE_DATA + graphId
				+ " WHERE " + COLUMN_X_TEXT + "=? AND " + COLUMN_ID + " <> ?";
		try {
			c = mDbReadable.rawQuery(SQL, new String[]{xAxisText, String.valueOf(dataId)});
			if (c.getCount() > 0) {
				flg = true;
			}
		} catch (SQLException e) {
			Log.e(CLASS_NAME, e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Log.d(CLASS_NAME + ".existDate<<<---" + flg);
		return flg;
	}

	/**
	 * グラフの並び順を更新する
	 * 
	 * @param movedId 移動されたID
	 * @param movedNewOrder 移動されたIDの新しいオーダー
	 * @param changedId 交換先のID
	 * @param changedNewOrder 交換先のIDの新しいオーダー
	 */
	public void updateGraphOrder(int movedId, int movedNewOrder, int changedId, int changedNewOrder) {
		// Swaps two positions in one transaction, so either both updates apply or neither does.
		// For example, graph 3 at order 1 and graph 8 at order 2 become 2 and 1.
		Log.d(CLASS_NAME + ".updateGraphOrder--->>>");

		SQLiteStatement stmt = null;

		try {
			mDbWritable.beginTransaction();

			// 選択されたグラフ
			stmt = mDbWritable
					.compileStatement("UPDATE " + TABLE_GRAPHS + " SET "
							+ COLUMN_ORDER + "=?"
							+ " WHERE " + COLUMN_ID + "=?");

			stmt.bindLong(1, movedNewOrder);
			stmt.bindLong(2, movedId);
			stmt.executeInsert();

			// 交換先
			stmt = mDbWritable
					.compileStatement("UPDATE " + TABLE_GRAPHS + " SET "
							+ COLUMN_ORDER + "=?"
							+ " WHERE " + COLUMN_ID + "=?");

			stmt.bindLong(1, changedNewOrder);
			stmt.bindLong(2, changedId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
		Log.d(CLASS_NAME + ".updateGraphOrder<<<---");
	}

	/**
	 * ウィジェットにグラフをセット
	 * 
	 * @param widgetId ウィジェットID
	 * @param graphId セットするグラフID
	 */
	public void setWidget(int widgetId, int graphId) {
		// Delete-then-insert in one transaction: because _id is the widget table's primary key,
		// inserting again for the same widget without the delete would fail.
		Log.d(CLASS_NAME + ".setWidget--->>>"
				+ "widgetId=" + widgetId
				+ " graphId=" + graphId);

		try {
			mDbWritable.beginTransaction();

			// 残っているかもしれない過去の履歴を削除
			mDbWritable.delete
					(TABLE_WIDGET,
							COLUMN_ID + "= ?",
							new String[]{String.valueOf(widgetId)});

			// ウィジェットに対するグラフを登録
			SQLiteStatement stmt = mDbWritable.compileStatement
					("INSERT INTO "
							+ TABLE_WIDGET
							+ "("
							+ COLUMN_ID
							+ ","
							+ COLUMN_GRAPH_ID
							+ ") VALUES(?, ?)");
			stmt.bindLong(1, widgetId);
			stmt.bindLong(2, graphId);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
	}

	/**
	 * ウィジェットに対するグラフを取得
	 * 
	 * @param widgetId ウィジェットID
	 */
	public int getWidgetGraphId(int widgetId) {
		Log.d(CLASS_NAME + ".getWidgetGraphId--->>>" + "widgetId=" + widgetId);
		// -1 is returned when the widget has no graph recorded or when the query fails.
		int graphId = -1;
		Cursor c = null;
		try {
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_WIDGET +
					" WHERE " + COLUMN_ID + "=?", new String[]{String.valueOf(widgetId)});
			c.moveToFirst();
			if (c.getCount() > 0) {
				graphId = c.getInt
						(c.getColumnIndexOrThrow
								(COLUMN_GRAPH_ID));
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return graphId;
	}

	/**
	 * DB内に登録されている全てのWidget IDを返す
	 * 
	 * @return ウィジェットIDs全て(取得失敗時はnull)
	 */
	public int[] getWidgetIds() {
		Log.d(CLASS_NAME + ".getWidgetIds--->>>");

		int[] widgetIds = null;
		Cursor c = null;
		try {
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_WIDGET, null);
			c.moveToFirst();
			// The array is sized from the row count, so an empty table gives an empty array, and
			// null is returned only when the query throws.
			int[] ids = new int[c.getCount()];
			for (int i = 0; i < c.getCount(); i++) {
				ids[i] =
						(c.getInt
								(c.getColumnIndexOrThrow
										(COLUMN_ID)));
				c.moveToNext();
			}
			widgetIds = ids;
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(CLASS_NAME + ".getWidgetIds<<<---");

		return widgetIds;
	}

	/**
	 * ウィジェット登録情報を単数/複数形で削除する
	 * 
	 * @param widgetIds　単体指定の場合は配列の１番目
	 */
	public void deleteWidget(int[] widgetIds) {
		// Each widget's graph mapping and both of its colors are deleted one call at a time,
		// without a transaction. Each color delete logs its own failure.
		Log.d(CLASS_NAME + ".deleteWidget--->>>" + widgetIds);
		try {
			int id;
			for (int i = 0, l = widgetIds.length; i < l; i++) {
				id = widgetIds[i];
				mDbWritable.delete
						(TABLE_WIDGET,
								COLUMN_ID + "= ?",
								new String[]{String.valueOf(id)});
				// 背景/テキスト色情報も削除
				deleteWidgetBGColor(id);
				deleteWidgetTextColor(id);
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}

	}

	/**
	 * ウィジェット登録情報を全て削除する
	 */
	public void deleteWidgetAll() {
		Log.d(CLASS_NAME + ".deleteWidgetAll--->>>");
		try {
			// Clears only the widget-to-graph table. Stored background and text colors are not
			// deleted.
			mDbWritable.delete(TABLE_WIDGET, null, null);
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
	}

	/**
	 * ウィジェットの背景色をセット
	 * 
	 * @param id ウィジェットID
	 * @param color カラーコード
	 */
	public void setWidgetBGColor(int id, int color) {
		// The delete helper runs inside this transaction on the same handle, so if the insert
		// fails, the old color is restored by the rollback.
		Log.d(CLASS_NAME + ".setWidgetBGColor--->>>");

		try {
			mDbWritable.beginTransaction();

			// 残っているかもしれない過去の履歴を削除
			deleteWidgetBGColor(id);

			SQLiteStatement stmt = mDbWritable.compileStatement
					("INSERT INTO " + TABLE_WIDGET_BG_COLOR +
							"("
							+ COLUMN_ID
							+ ","
							+ COLUMN_BG_COLOR
							+ ")"
							+ " VALUES(?, ?)");
			stmt.bindLong(1, id);
			stmt.bindLong(2, color);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
	}

	/**
	 * ウィジェットの背景色を取得
	 * 
	 * @param id ウィジェットID
	 */
	public int getWidgetBGColor(int id) {
		Log.d(CLASS_NAME + ".getWidgetBGColor--->>>");
		// -1 is returned when no color is stored for the widget or when the query fails.
		int color = -1;
		Cursor c = null;
		try {
			c = mDbReadable.rawQuery("SELECT * FROM "
					+ TABLE_WIDGET_BG_COLOR +
					" WHERE " + COLUMN_ID + "=?", new String[]{String.valueOf(id)});
			c.moveToFirst();

			if (c.getCount() > 0) {
				color = c.getInt
						(c.getColumnIndexOrThrow
								(COLUMN_BG_COLOR));
			}

		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return color;
	}

	/**
	 * ウィジェットの背景色を削除
	 * 
	 * @param widgetId ウィジェットID
	 */
	public void deleteWidgetBGColor(int widgetId) {
		Log.d(CLASS_NAME + ".deleteWidgetBGColor--->>>");
		try {
			mDbWritable.delete
					(TABLE_WIDGET_BG_COLOR,
							COLUMN_ID + "= ?",
							new String[]{String.valueOf(widgetId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
	}

	/**
	 * ウィジェットのテキスト色をセット
	 * 
	 * @param id ウィジェットID
	 * @param color カラーコード
	 */
	public void setWidgetTextColor(int id, int color) {
		// Same replace pattern as setWidgetBGColor: the old row is deleted and the new one
		// inserted in one transaction.
		Log.d(CLASS_NAME + ".setWidgetTextColor--->>>");
		try {
			mDbWritable.beginTransaction();

			// 残っているかもしれない過去の履歴を削除
			deleteWidgetTextColor(id);

			SQLiteStatement stmt = mDbWritable.compileStatement
					("INSERT INTO " + TABLE_WIDGET_TEXT_COLOR +
							"("
							+ COLUMN_ID
							+ ","
							+ COLUMN_TEXT_COLOR
							+ ")"
							+ " VALUES(?, ?)");
			stmt.bindLong(1, id);
			stmt.bindLong(2, color);
			stmt.executeInsert();

			mDbWritable.setTransactionSuccessful();
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
			throw e1;
		} finally {
			mDbWritable.endTransaction();
		}
	}

	/**
	 * ウィジェットのテキスト色を取得
	 * 
	 * @param id ウィジェットID
	 */
	public int getWidgetTextColor(int id) {
		Log.d(CLASS_NAME + ".getWidgetTextColor--->>>");
		// Color.BLACK is the result when no text color is stored or when the query fails.
		int color = Color.BLACK;
		Cursor c = null;
		try {
			c = mDbReadable.rawQuery("SELECT * FROM " + TABLE_WIDGET_TEXT_COLOR +
					" WHERE " + COLUMN_ID + "=?", new String[]{String.valueOf(id)});
			c.moveToFirst();

			if (c.getCount() > 0) {
				color = c.getInt
						(c.getColumnIndexOrThrow
								(COLUMN_TEXT_COLOR));
			}
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return color;
	}

	/**
	 * ウィジェットのテキスト色を削除
	 * 
	 * @param widgetId ウィジェットID
	 */
	public void deleteWidgetTextColor(int widgetId) {
		Log.d(CLASS_NAME + ".deleteWidgetTextColor--->>>");

		try {
			mDbWritable.delete
					(TABLE_WIDGET_TEXT_COLOR,
							COLUMN_ID + "= ?",
							new String[]{String.valueOf(widgetId)});
		} catch (SQLException e1) {
			Log.e(CLASS_NAME, e1);
		}
	}

	/**
	 * A null Float is stored as SQL NULL, which getGraph then skips when it reads max and min. Any
	 * other value is widened from float to double before binding.
	 */
	private void bindDouble(int index, Float value, SQLiteStatement stmt) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindDouble(index, value);
		}
	}
}
