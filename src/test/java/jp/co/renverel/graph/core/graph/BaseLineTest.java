/*
 * Robolectric test, run with native graphics so the chart's pixels can be read. It goes from the
 * graph screen's Others menu to the base line screen and adds two lines, the second with a palette
 * colour. It then deletes one, edits the other twice and, back on the graph, counts coloured
 * pixels to check that only the remaining line is drawn. dbm writes the graph and checks the
 * stored base lines; layout() gives views a size before rows or pixels are read.
 */
package jp.co.renverel.graph.core.graph;

import static jp.co.renverel.graph.core.AppTestSupport.graphScreen;
import static jp.co.renverel.graph.core.AppTestSupport.layout;
import static jp.co.renverel.graph.core.AppTestSupport.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.IntPredicate;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.BaseLineRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Base lines: added, coloured, deleted and edited on their screen, then drawn on the graph. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseLineTest {
    /**
     * The colour expected from the palette item at position 8.
     */
    private static final int PALETTE_GREEN = 0xFF00C000;
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBManager dbm = new DBManager(app);

    @After
    public void closeDatabase() {
        dbm.close();
    }

    @Test
    public void addColourDeleteAndEditBaseLinesThenDrawThem() {
        // A black background and red data line match neither the green nor the blue pixel test
        // used at the end.
        int id = dbm.setGraph("Weight", 0, 0, "", "kg", null, null, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        // Five points three days apart with values 60 to 64, so lines at 61 to 64 fall inside the
        // value range.
        for (int i = 0; i < 5; i++) {
            dbm.setData(id, Utils.getDateTimeMilli(2024, 1, 1 + 3 * i, 0, 0), 60 + i, "");
        }
        ActivityController<GraphActivity> graphController = graphScreen(id);
        GraphActivity graph = graphController.get();
        graph.findViewById(R.id.imgTabOthers).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linSetBaseLine).performClick();
        Intent intent = shadowOf(graph).getNextStartedActivity();
        assertEquals(BaseLineActivity.class.getName(), intent.getComponent().getClassName());
        BaseLineActivity screen = Robolectric.buildActivity(BaseLineActivity.class, intent).setup().get();
        EditText edit = screen.findViewById(R.id.edtBaseLine);

        // The first line keeps the default blue; the second gets the palette's green.
        edit.setText("61");
        screen.onClickAdd(null);
        screen.findViewById(R.id.frmBaseLineColor).performClick();
        GridView palette = ShadowDialog.getLatestDialog().findViewById(R.id.colorSelectGridView);
        // Position 8 of the colour grid; the view argument is null because only the position is
        // used here.
        palette.performItemClick(null, 8, 8);
        assertEquals(PALETTE_GREEN, ((ColorDrawable) screen.findViewById(R.id.frmBaseLineColor).getBackground()).getColor());
        edit.setText("64");
        screen.onClickAdd(null);
        List<BaseLineRecord> lines = dbm.getBaseLine(id);
        assertEquals(2, lines.size());
        // The line added before any palette choice keeps the default blue.
        assertEquals(Color.BLUE, lines.get(0).getColor());
        assertEquals(64f, lines.get(1).getBaseLine(), 0);
        assertEquals(PALETTE_GREEN, lines.get(1).getColor());
        View second = row(screen, 1);
        // A row shows the value as float text, so 64 appears as "64.0".
        assertEquals("64.0", ((TextView) second.findViewById(R.id.txtBaseLine)).getText().toString());
        assertEquals(PALETTE_GREEN, ((ColorDrawable) second.findViewById(R.id.frmBaseLineColorRow).getBackground()).getColor());

        // Delete the first; a tap on the row now in its place edits the remaining line.
        row(screen, 0).findViewById(R.id.imgTrush).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(1, dbm.getBaseLine(id).size());
        // After the delete, row 0 holds the 64 line, and editing it keeps its green colour.
        editRow(screen, "64.0", "63");
        lines = dbm.getBaseLine(id);
        assertEquals(63f, lines.get(0).getBaseLine(), 0);
        assertEquals(PALETTE_GREEN, lines.get(0).getColor());
        // Reopening the editor shows the value just saved, as "63.0".
        editRow(screen, "63.0", "63.5");
        assertEquals(63.5f, dbm.getBaseLine(id).get(0).getBaseLine(), 0);

        // Back on the graph the remaining line is drawn across the chart in green, and no blue one.
        graphController.pause().resume();
        Bitmap chart = draw(graph);
        // A row with more than 300 green pixels shows a line across the chart. Fewer than 50 blue
        // pixels in any row show the deleted blue line is gone; the loose colour ranges allow for
        // blended edge pixels.
        assertTrue(longestRow(chart, c -> Color.green(c) > 150 && Color.red(c) < 110 && Color.blue(c) < 110) > 300);
        assertTrue(longestRow(chart, c -> Color.blue(c) > 200 && Color.red(c) < 80 && Color.green(c) < 80) < 50);
    }

    /** Taps the body of the first row, checks the editor shows the expected value and saves a new one. */
    private static void editRow(BaseLineActivity screen, String shown, String value) {
        ListView list = screen.findViewById(R.id.lstBaseLine);
        list.performItemClick(row(screen, 0), 0, 0);
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText field = editor.findViewById(R.id.edtBaseLineRow);
        assertEquals(shown, field.getText().toString());
        field.setText(value);
        editor.findViewById(R.id.btnOk).performClick();
    }

    /**
     * Lays the window out first, so the ListView has created its row views.
     */
    private static View row(BaseLineActivity screen, int position) {
        layout(screen.getWindow().getDecorView());
        return ((ListView) screen.findViewById(R.id.lstBaseLine)).getChildAt(position);
    }

    /** The pixels of the graph screen's chart, laid out at 480x800. */
    private static Bitmap draw(GraphActivity graph) {
        layout(graph.getWindow().getDecorView());
        return pixels(graph.mFrmGraph.getChildAt(0));
    }

    /** The most pixels of the colour in any one row. */
    private static int longestRow(Bitmap bitmap, IntPredicate colour) {
        int best = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int n = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += colour.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
            best = Math.max(best, n);
        }
        return best;
    }
}
