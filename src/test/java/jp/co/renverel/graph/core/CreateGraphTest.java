/*
 * Drives the graph list through the create dialog into the continued or simple create screen,
 * fills and saves it, and checks what DBManager reads back, mostly as one space-joined line built
 * by graph(). Each test's first newGraph builds MainActivity and opens mDb, and later steps reuse
 * both. Screens started by taps are built by next() from the intent the shadow recorded, and
 * editing reopens a graph through the grid's long-press popup menu.
 */
package jp.co.renverel.graph.core;

import static jp.co.renverel.graph.core.AppTestSupport.find;
import static jp.co.renverel.graph.core.AppTestSupport.idleMain;
import static jp.co.renverel.graph.core.AppTestSupport.okDialogText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import jp.co.renverel.graph.core.common.ColorPickerDialog;
import jp.co.renverel.graph.core.create_new.CreateNewActivity;
import jp.co.renverel.graph.core.create_new.CreateNewSimpleActivity;
import jp.co.renverel.graph.core.create_new.SelectIconActivity;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;
import jp.co.renverel.graph.core.record.GraphRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: creating and editing continued and simple graphs from the graph list. */
@RunWith(RobolectricTestRunner.class)
public class CreateGraphTest {
    /**
     * These are COLOR_TABLE[11] and COLOR_TABLE[6], the cells that pickColour(11) and
     * pickColour(6) tap.
     */
    private static final int BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    /**
     * JUnit makes a new instance for each test, so this is null at the start of every test.
     */
    private ActivityController<MainActivity> mMain;
    private DBManager mDb;

    @After
    public void closeDb() {
        mDb.close();
    }

    @Test
    public void continuedGraphIsCreatedListedAndEditedWithItsValuesAndColours() throws Exception {
        CreateNewActivity c = (CreateNewActivity) newGraph(R.id.linContinuedGraph);
        type(c, R.id.edtTitle, "Run", R.id.edtXAxisTitle, "lap", R.id.edtUnit, "km", R.id.edtMax, "100",
                R.id.edtMin, "2.5", R.id.edtAnotation, "note");
        c.findViewById(R.id.rdoXAxisType_1).performClick();
        c.findViewById(R.id.rdoGraphType_1).performClick();
        assertEquals("icon_graph_l_1", pickIcon(c, 9));
        c.findViewById(R.id.frmDataColor).performClick();
        pickColour(11);
        c.findViewById(R.id.frmBgColor).performClick();
        pickColour(6);
        tap(c, R.string.btn_save);
        assertTrue(c.isFinishing());

        // Fields in graph() order: graph type 1 and X axis type 1 from the radio buttons, X title
        // lap, the unit km as Y title, max 100.0, min 2.5, the note and the icon. Last come the
        // data and background colours in hex, such as 0xFF0000FF printed as ff0000ff.
        String stored = "1 1 lap km 100.0 2.5 note icon_graph_l_1 ff0000ff ffffff00";
        assertEquals("Run " + stored, graph(0));
        mMain.pause().resume();
        idleMain();
        assertNotNull(find(mMain.get().findViewById(R.id.grdGraphs), "Run"));

        CreateNewActivity e = (CreateNewActivity) edit(0, CreateNewActivity.class);
        assertEquals("Run", text(e, R.id.edtTitle));
        // The field shows 100 although the stored max prints as 100.0.
        assertEquals("100", text(e, R.id.edtMax));
        assertEquals("2.5", text(e, R.id.edtMin));
        assertEquals("note", text(e, R.id.edtAnotation));
        assertEquals("lap", text(e, R.id.edtXAxisTitle));
        assertTrue(((RadioButton) e.findViewById(R.id.rdoGraphType_1)).isChecked());
        // X axis type 1 hides the X axis section, while the X title field still holds lap.
        assertEquals(View.GONE, e.findViewById(R.id.linXAxis).getVisibility());
        assertEquals(BLUE, ((ColorDrawable) e.findViewById(R.id.frmDataColor).getBackground()).getColor());
        assertEquals(YELLOW, ((ColorDrawable) e.findViewById(R.id.frmBgColor).getBackground()).getColor());
        type(e, R.id.edtTitle, "Run2");
        tap(e, R.string.btn_save);
        // Only the title changed, and graph(0) keeps every other stored value, so saving an edit
        // writes over the same graph.
        assertEquals("Run2 " + stored, graph(0));
    }

    /** Date and date-time axes drop the X title; an empty title or max <= min is refused. */
    @Test
    public void continuedGraphRulesForAxisTypeTitleAndBounds() throws Exception {
        CreateNewActivity c = (CreateNewActivity) newGraph(R.id.linContinuedGraph);
        // Only the X title is filled, so the save is refused first for the empty title.
        type(c, R.id.edtXAxisTitle, "x");
        tap(c, R.string.btn_save);
        assertEquals(c.getString(R.string.dialog_error_title), okDialogText());
        type(c, R.id.edtTitle, "T", R.id.edtMax, "5", R.id.edtMin, "5");
        tap(c, R.string.btn_save);
        assertEquals(c.getString(R.string.dialog_error_maxmin), okDialogText());
        assertTrue(graphs().isEmpty());
        // With min left empty and axis type 2, the save goes through. The 16 characters read title
        // T, graph type 0 with no type tapped, axis type 2, an empty X title although x was typed,
        // an empty unit, max 5.0 and min printed as null.
        type(c, R.id.edtMin, "");
        c.findViewById(R.id.rdoXAxisType_2).performClick();
        tap(c, R.string.btn_save);
        assertEquals("T 0 2   5.0 null", graph(0).substring(0, 16));

        c = (CreateNewActivity) newGraph(R.id.linContinuedGraph);
        type(c, R.id.edtTitle, "D");
        c.findViewById(R.id.rdoXAxisType_0).performClick();
        tap(c, R.string.btn_save);
        // Only the title was typed here; graph(1) is expected to be D, the second graph, with
        // graph type 0 and axis type 0.
        assertEquals("D 0 0 ", graph(1).substring(0, 6));
    }

    @Test
    public void simpleGraphRowsAreStoredAndEditingAPieKeepsItAPie() throws Exception {
        CreateNewSimpleActivity s = (CreateNewSimpleActivity) newGraph(R.id.linSimpleGraph);
        type(s, R.id.edtTitle, "Fruit");
        s.findViewById(R.id.rdoGraphType_2).performClick();
        tap(s, R.string.btn_add_x_axis);
        tap(s, R.string.btn_add_x_axis);
        // Rows 0 and 2 are filled and row 1 is left blank; the blank row is not stored, and the
        // edit screen rebuilds only two rows.
        row(s, 0, "apple", "3");
        row(s, 2, "pear", "4.5");
        s.findViewById(R.id.frmDataColor).performClick();
        pickColour(11);
        tap(s, R.string.btn_save);
        GraphRecord gr = graphs().get(0);
        String stored = graph(0);
        assertEquals(2, gr.getGraphType());
        // A simple graph is stored with X axis type 3, the same type that rows() passes to
        // getDataList.
        assertEquals(3, gr.getXAxisType());
        assertEquals("[apple=3.0, pear=4.5]", rows(gr.getID()));

        CreateNewSimpleActivity e = (CreateNewSimpleActivity) edit(0, CreateNewSimpleActivity.class);
        assertTrue(((RadioButton) e.findViewById(R.id.rdoGraphType_2)).isChecked());
        ViewGroup lin = e.findViewById(R.id.linAaxisItemName);
        assertEquals(2, lin.getChildCount());
        assertEquals("4.5", ((TextView) lin.getChildAt(1).findViewById(R.id.edtValue)).getText().toString());
        // Deleting the apple row and saving leaves the graph line unchanged and keeps only pear.
        lin.getChildAt(0).findViewById(R.id.imgTrush).performClick();
        tap(e, R.string.btn_save);
        assertEquals(stored, graph(0));
        assertEquals("[pear=4.5]", rows(gr.getID()));

        // A row that fails to store leaves the stored rows as they were.
        DataRecord plum = new DataRecord();
        plum.setSummaryLabel("plum");
        DataRecord broken = new DataRecord();
        broken.setMemo(null);
        // The second record has a null memo and updateDataAll throws; plum, listed first, is not
        // kept either, so the stored rows stay as they were.
        assertThrows(IllegalArgumentException.class, () -> mDb.updateDataAll(gr.getID(), List.of(plum, broken)));
        assertEquals("[pear=4.5]", rows(gr.getID()));
    }

    /** A row filled on one side or a repeated label stops OK with the code's dialog. */
    @Test
    public void simpleGraphRefusesHalfFilledRowsAndRepeatedLabels() throws Exception {
        CreateNewSimpleActivity s = (CreateNewSimpleActivity) newGraph(R.id.linSimpleGraph);
        type(s, R.id.edtTitle, "Fruit");
        tap(s, R.string.btn_add_x_axis);
        // A label without a value, or with a value of "-", gets the data error; a value without a
        // label gets the X axis error.
        row(s, 0, "apple", "");
        tap(s, R.string.btn_save);
        assertEquals(s.getString(R.string.dialog_error_data), okDialogText());
        row(s, 0, "apple", "-");
        tap(s, R.string.btn_save);
        assertEquals(s.getString(R.string.dialog_error_data), okDialogText());
        row(s, 0, "", "3");
        tap(s, R.string.btn_save);
        assertEquals(s.getString(R.string.dialog_error_x_axis), okDialogText());
        row(s, 0, "apple", "3");
        row(s, 1, "apple", "4");
        tap(s, R.string.btn_save);
        assertEquals(s.getString(R.string.dialog_error_dupulicate_date, "apple"), okDialogText());
        assertTrue(graphs().isEmpty());
        // After switching to graph type 0, row 1 is relabelled kiwi and the save succeeds.
        s.findViewById(R.id.rdoGraphType_0).performClick();
        row(s, 1, "kiwi", "4");
        tap(s, R.string.btn_save);
        assertEquals(0, graphs().get(0).getGraphType());
    }

    /**
     * The first call sets up the shared list and database. Every call then taps the create button,
     * picks the dialog entry with the given id and returns the screen that entry starts.
     */
    private Activity newGraph(int entry) throws Exception {
        if (mMain == null) {
            AppTestSupport.startServer();
            Context app = RuntimeEnvironment.getApplication();
            // Long.MAX_VALUE is written under the last-access key with commit before MainActivity
            // is built, so its start already sees the value.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putLong(app.getString(R.string.setting_key_info_last_access), Long.MAX_VALUE).commit();
            mMain = Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.idle();
            mDb = new DBManager(mMain.get());
        }
        tap(mMain.get(), R.string.btn_create_new_graph);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return next(mMain.get());
    }

    private Activity edit(int position, Class<?> expected) throws Exception {
        mMain.pause().resume();
        idleMain();
        GridView grid = mMain.get().findViewById(R.id.grdGraphs);
        // The long-click listener is called directly, with the position also passed as the row id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(menu, mMain.get().getString(R.string.edit)).performClick();
        Activity a = next(mMain.get());
        assertEquals(expected, a.getClass());
        return a;
    }

    /**
     * The recorded intent must name its component, since its class is loaded by name and built
     * through setup, after which the main looper runs once.
     */
    private static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(
                Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        idleMain();
        return a;
    }

    /** Taps icon number position in SelectIconActivity and hands its result back to the caller. */
    private static String pickIcon(Activity caller, int position) throws Exception {
        caller.findViewById(R.id.imbIcon).performClick();
        // Peeking leaves the intent in place for next() to take, and keeps the request so
        // receiveResult can match it.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        SelectIconActivity s = (SelectIconActivity) next(caller);
        GridView grid = s.findViewById(R.id.grdRoot);
        View icon = grid.getChildAt(position);
        assertNotNull(icon.getBackground());
        grid.performItemClick(icon, position, position);
        assertTrue(s.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return shadowOf(s).getResultIntent().getStringExtra("_GRAPH_ICON_KEY_");
    }

    /**
     * The preceding tap must have opened a ColorPickerDialog; tapping the cell at position picks
     * COLOR_TABLE[position] and closes the dialog.
     */
    private static void pickColour(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog);
        GridView grid = d.findViewById(R.id.colorSelectGridView);
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertTrue(!d.isShowing());
    }

    private static void row(Activity a, int index, String label, String value) {
        View row = ((ViewGroup) a.findViewById(R.id.linAaxisItemName)).getChildAt(index);
        ((EditText) row.findViewById(R.id.edtXAxisItemName)).setText(label);
        ((EditText) row.findViewById(R.id.edtValue)).setText(value);
    }

    /**
     * Formats the rows as [label=value, ...], for example [pear=4.5]; with no rows it returns only
     * ].
     */
    private String rows(int id) {
        StringBuilder sb = new StringBuilder();
        for (DataRecord dr : mDb.getDataList(id, 3, "")) {
            sb.append(sb.length() == 0 ? "[" : ", ").append(dr.getSummaryLabel()).append('=').append(dr.getData());
        }
        return sb.append(']').toString();
    }

    private List<GraphRecord> graphs() {
        return mDb.getGraphAll();
    }

    /** Types each text into the field with the id before it. */
    private static void type(Activity a, Object... idText) {
        // The arguments alternate an Integer id and a String text; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    /**
     * Reloads the graph by its id and joins its fields; a null field prints as null and colours
     * print as lower-case hex.
     */
    private String graph(int position) {
        GraphRecord g = mDb.getGraph(graphs().get(position).getID());
        return String.join(" ", g.getTitle(), "" + g.getGraphType(), "" + g.getXAxisType(), g.getXAxisTitle(),
                g.getYAxisTitle(), "" + g.getMax(), "" + g.getMin(), g.getAnotation(), g.getIconResource(),
                Integer.toHexString(g.getDataColor()), Integer.toHexString(g.getBGColor()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The text must belong to a visible view, or find returns null and the click throws.
     */
    private static void tap(Activity a, int textId) {
        find(a.getWindow().getDecorView(), a.getString(textId)).performClick();
        idleMain();
    }
}
