/*
 * Robolectric tests that export a graph as CSV, export the whole database, and read both back in,
 * through the graph list and through the Settings tab. Each test first calls start(), which stores
 * one graph with two values and builds the graph list into mMain. Every check goes through what
 * the user sees (dialog text, toast, grid cells), through files under Utils.getSavePath(), or
 * through a short-lived DBManager that is closed by try-with-resources. The import helpers expect
 * the export to have run first, so the file to pick is already in the save folder.
 */
package jp.co.renverel.graph.core;

import static jp.co.renverel.graph.core.AppTestSupport.find;
import static jp.co.renverel.graph.core.AppTestSupport.idleMain;
import static jp.co.renverel.graph.core.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 (CSV export), 5 and 6: CSV and all-data export and import. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The current graph list. restart() replaces it, so after the database changes, callers read
     * views from the newly built activity.
     */
    private MainActivity mMain;

    @Test
    public void csvExportWritesTheGraphAndItsDataToTheSaveFolder() throws Exception {
        // start() stores "Walk", whose memos hold a comma and a line break, so the export below
        // must escape both.
        start();
        menu(0, R.string.csv_export);
        // The export names the file "graph_" plus the graph title plus ".csv" inside the save
        // folder.
        String path = Utils.getSavePath() + "/graph_Walk.csv";
        assertEquals(text(R.string.dialog_csv_exported, path), okDialogText());
        // The header row keeps the setGraph argument order. A null minimum is written as "null",
        // and the colour 0xFFFF0000 is written as the signed int -65536. A comma becomes
        // backslash-comma, and the memo's line break becomes a backslash followed by n. Each data
        // row starts with a number (1, then 2) and ends with a trailing comma for its empty last
        // field.
        assertEquals("Walk,1,0,,km,10.0,null,my\\, memo,-1,-65536,icon_graph_c_2\n"
                + "1,86400000,3.5,a\\,\\nb,\n2,172800000,4.0,,\n", read(path));
        // A second export of the same graph does not overwrite the first file; it adds "(1)"
        // before the extension.
        menu(0, R.string.csv_export);
        assertEquals(text(R.string.dialog_csv_exported, Utils.getSavePath() + "/graph_Walk(1).csv"), okDialogText());
    }

    /** The graph list's settings dialog reads back a CSV the app wrote, empty last fields included. */
    @Test
    public void graphListSettingsImportsAnExportedCsv() throws Exception {
        start();
        menu(0, R.string.csv_export);
        // Closes the export dialog so that the next latest dialog is the settings one.
        okDialogText();
        settingsEntry(R.id.linCSVImport);
        // The list shows full paths, and the entry is chosen by its file-name suffix.
        pickListItem("graph_Walk.csv");
        assertEquals(text(R.string.dialog_csv_imported), okDialogText());
        // Import adds a second graph next to the original rather than replacing it, hence the
        // second cell in the grid below.
        assertImportedCopy();
        assertEquals(2, ((GridView) mMain.findViewById(R.id.grdGraphs)).getChildCount());
    }

    @Test
    public void graphListSettingsExportsAllDataAndImportsItAfterTheConfirm() throws Exception {
        // The id is kept to check, after the import, that the restored graph comes back under the
        // same id.
        int id = start();
        settingsEntry(R.id.linAllDataExport);
        String path = Utils.getSavePath() + "/graph.db";
        assertEquals(text(R.string.dialog_data_exported, path), okDialogText());
        assertTrue(new File(path).isFile());
        // Deleting the only graph leaves an empty grid, so the later import visibly restores
        // something.
        menu(0, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idleMain();
        assertEquals(0, ((GridView) mMain.findViewById(R.id.grdGraphs)).getCount());

        settingsEntry(R.id.linAllDataImport);
        pickListItem("graph.db");
        // Cancelling the confirm stands in for Back: it must close only the dialog and leave the
        // graph list running.
        ShadowDialog.getLatestDialog().cancel();
        idleMain();
        assertFalse(mMain.isFinishing());
        settingsEntry(R.id.linAllDataImport);
        pickListItem("graph.db");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.dialog_db_import_confirm), ((TextView) confirm.findViewById(R.id.txtConfirm)).getText());
        confirm.findViewById(R.id.btnOk).performClick();
        idleMain();
        assertEquals(text(R.string.dialog_db_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((GridView) mMain.findViewById(R.id.grdGraphs)).getCount());
        // Rebuilds the activity so the checks below read the imported database from scratch.
        restart();
        try (DBManager db = db()) {
            assertEquals("Walk", db.getGraph(id).getTitle());
            assertEquals(2, db.getDataList(id, 0, "").size());
        }
    }

    @Test
    public void settingsTabImportsAnExportedCsvAndAllDataAfterTheConfirm() throws Exception {
        start();
        menu(0, R.string.csv_export);
        okDialogText();
        // Reaches the same import and export entries from the Settings tab instead of the graph
        // list's settings dialog.
        SettingsActivity s = settingsTab();
        s.findViewById(R.id.linCSVImport).performClick();
        AppTestSupport.idle();
        pickListItem("graph_Walk.csv");
        assertEquals(text(R.string.dialog_csv_imported), okDialogText());
        assertImportedCopy();

        s.findViewById(R.id.linAllDataExport).performClick();
        String path = Utils.getSavePath() + "/graph.db";
        assertEquals(text(R.string.dialog_data_exported, path), okDialogText());
        // "Extra" is added after the database export, so a third graph exists only in the live
        // database. The two-graph count after the import shows that the whole database was
        // replaced by the file.
        try (DBManager db = db()) {
            db.setGraph("Extra", 0, 0, "", "", null, null, "", 0, 0, "icon_graph_c_1");
        }
        s.findViewById(R.id.linAllDataImport).performClick();
        AppTestSupport.idle();
        pickListItem("graph.db");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(text(R.string.dialog_db_imported), ShadowToast.getTextOfLatestToast());
        try (DBManager db = db()) {
            assertEquals(2, db.getGraphAll().size());
            // Index 1 is the CSV copy of "Walk" that was already in the database when it was
            // exported.
            assertEquals("Walk", db.getGraphAll().get(1).getTitle());
        }
    }

    /** Nothing to import gives the code's dialog; Cancel on the import confirm keeps the data. */
    @Test
    public void settingsTabImportErrorsAndCancelledImportKeepData() throws Exception {
        int id = start();
        SettingsActivity s = settingsTab();
        // With no exported file in the save folder yet, each import entry shows an error dialog
        // instead of a file list.
        s.findViewById(R.id.linCSVImport).performClick();
        AppTestSupport.idle();
        assertEquals(text(R.string.dialog_select_csv_error), okDialogText());
        s.findViewById(R.id.linAllDataImport).performClick();
        AppTestSupport.idle();
        assertEquals(text(R.string.dialog_select_db_error), okDialogText());

        // A one-row CSV with two fields is not accepted as a graph, which gives the CSV import
        // error dialog.
        Files.write(new File(Utils.getSavePath(), "bad.csv").toPath(), "Bad,x\n".getBytes());
        // Bytes that are not a database file. Only Cancel on its confirm is pressed here, so the
        // database must still hold the one graph and its two values.
        Files.write(new File(Utils.getSavePath(), "other.db").toPath(), "not a db".getBytes());
        s.findViewById(R.id.linCSVImport).performClick();
        AppTestSupport.idle();
        pickListItem("bad.csv");
        assertEquals(text(R.string.dialog_csv_imported_error), okDialogText());
        s.findViewById(R.id.linAllDataImport).performClick();
        AppTestSupport.idle();
        pickListItem("other.db");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        try (DBManager db = db()) {
            assertEquals(1, db.getGraphAll().size());
            assertEquals(2, db.getDataList(id, 0, "").size());
        }
    }

    /** Stores the graph "Walk" with two values and starts the graph list. */
    private int start() throws Exception {
        AppTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(text(R.string.setting_key_info_last_access), Long.MAX_VALUE).commit();
        int id;
        try (DBManager db = db()) {
            // The arguments are chosen so the CSV must carry an empty field, a null minimum, a
            // comma in the memo and negative colour ints.
            id = db.setGraph("Walk", 1, 0, "", "km", 10f, null, "my, memo", -1, 0xFFFF0000, "icon_graph_c_2");
            db.setData(id, 86400000L, 3.5f, "a,\nb");
            db.setData(id, 172800000L, 4f, "");
        }
        restart();
        return id;
    }

    /**
     * Robolectric builds the activity through its full setup lifecycle, and the idle call runs the
     * work it queued.
     */
    private void restart() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
    }

    /** The second graph is a copy of "Walk": header fields and data rows. */
    private void assertImportedCopy() {
        try (DBManager db = db()) {
            List<GraphRecord> grl = db.getGraphAll();
            assertEquals(2, grl.size());
            GraphRecord c = db.getGraph(grl.get(1).getID());
            assertEquals("Walk 1 0 km 10.0 null my, memo -1 -65536 icon_graph_c_2", String.join(" ", c.getTitle(),
                    "" + c.getGraphType(), "" + c.getXAxisType(), c.getYAxisTitle(), "" + c.getMax(), "" + c.getMin(),
                    c.getAnotation(), "" + c.getBGColor(), "" + c.getDataColor(), c.getIconResource()));
            StringBuilder sb = new StringBuilder();
            for (DataRecord dr : db.getDataList(c.getID(), 0, "")) {
                // An empty summary label leaves ",;" at the end of each row, and the memo must
                // come back with its real comma and line break unescaped.
                sb.append(dr.getTime() + "," + dr.getData() + "," + dr.getMemo() + "," + dr.getSummaryLabel() + ";");
            }
            assertEquals("86400000,3.5,a,\nb,;172800000,4.0,,;", sb.toString());
        }
    }

    /**
     * The tab click only records an intent, so the test builds SettingsActivity from that intent
     * itself.
     */
    private SettingsActivity settingsTab() {
        mMain.findViewById(R.id.rdoTabSettings).performClick();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        idleMain();
        return s;
    }

    /**
     * Opens the graph list's settings dialog by its title text, then taps the entry row with the
     * given id.
     */
    private void settingsEntry(int id) throws Exception {
        find(mMain.getWindow().getDecorView(), text(R.string.txt_title_settings)).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /**
     * Matching on "/" plus the name keeps a longer file name that ends with the same text from
     * matching. A missing name fails the test with AssertionError.
     */
    private static void pickListItem(String name) {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().endsWith("/" + name)) {
                shadowOf(list).clickOnItem(i);
                idleMain();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Calls the grid's long-click listener directly, with the position also used as the id,
     * instead of sending touches. The menu it opens is the latest popup window.
     */
    private void menu(int position, int entry) {
        GridView grid = mMain.findViewById(R.id.grdGraphs);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(popup, text(entry)).performClick();
        idleMain();
    }

    /**
     * Opens a new DBManager on each call; every caller closes it with try-with-resources.
     */
    private static DBManager db() {
        return new DBManager(RuntimeEnvironment.getApplication());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The shared okDialogText, and a check that the dialog closed. */
    private static String okDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        String s = AppTestSupport.okDialogText();
        assertFalse(d.isShowing());
        return s;
    }
}
