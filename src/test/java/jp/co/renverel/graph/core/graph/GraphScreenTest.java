/*
 * Exercises the graph screen end to end with Robolectric's native graphics, so charts are really
 * drawn and checked by counting pixels that match colour predicates. Graphs and groups are seeded
 * through DBManager by the graph and group helpers. The screen is opened by
 * AppTestSupport.graphScreen or by a click in the graph list. The chart view is taken from
 * mFrmGraph, and its AFreeChart field is read by reflection to reach the JFreeChart plot and its
 * datasets. Dialogs from the tabs and the others menu are driven through
 * ShadowDialog.getLatestDialog, so each helper assumes the dialog it wants is the latest one
 * shown.
 */
package jp.co.renverel.graph.core.graph;

import static jp.co.renverel.graph.core.AppTestSupport.graphScreen;
import static jp.co.renverel.graph.core.AppTestSupport.message;
import static jp.co.renverel.graph.core.AppTestSupport.pixels;
import static jp.co.renverel.graph.core.AppTestSupport.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import jp.co.renverel.graph.core.AppTestSupport;
import jp.co.renverel.graph.core.MainActivity;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.manager.DBManager;

import org.afree.chart.AFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.category.CategoryDataset;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The graph screen: charts, group order, summary, image save and share, display settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphScreenTest {
    // JFreeChart's first three series colours (ff5555, 5555ff, 55ff55); the palette green 00c000.
    private static final IntPredicate RED = c -> Color.red(c) > 200 && Color.green(c) < 150 && Color.blue(c) < 150;
    /**
     * The margins let anti-aliased edges of the 5555ff series count as blue, while red and green
     * pixels do not.
     */
    private static final IntPredicate BLUE = c -> Color.blue(c) > 200 && Color.red(c) < 150 && Color.green(c) < 150;
    /**
     * A red limit of 110 admits both the 55ff55 series, whose red is 85, and the palette green,
     * whose red is 0.
     */
    private static final IntPredicate GREEN = c -> Color.green(c) > 150 && Color.red(c) < 110 && Color.blue(c) < 110;
    /**
     * Near-black pixels; the label tests take their count as the amount of label text drawn.
     */
    private static final IntPredicate DARK = c -> Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;

    /**
     * One manager per test instance, closed after every test by closeDatabase.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBManager dbm = new DBManager(app);

    @After
    public void closeDatabase() {
        dbm.close();
    }

    @Test
    public void drawsLineBarPieAndOverlayFromTheValues() throws Exception {
        // Type 0 with x-axis 0 is a line graph on dates; its five values lie three days apart.
        int weight = graph("Weight", 0, 0, 60, 62, 61, 65, 63);
        // The base line at 64 in the palette green is what hasRow finds as a long horizontal run
        // in both the line and bar drawings.
        dbm.setBaseLine(weight, 64, 0xFF00C000);
        int laps = graph("Laps", 0, 1, 3, 5, 4);
        int fruit = graph("Fruit", 2, 3, 5, 3, 2);
        int group = group(0, graph("A", 0, 0, 1, 3, 2), graph("B", 0, 0, 4, 6, 5));

        // The graph list opens the first graph.
        AppTestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.grdGraphs)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(weight, opened.getIntExtra("_GRAPH_ID_KEY_", -1));
        GraphActivity act = Robolectric.buildActivity(GraphActivity.class, opened).setup().get();
        assertTrue(chart(act) instanceof LineChartView);
        Bitmap line = draw(act, "line");
        // A line leaves only a few hundred red pixels, while filled bars give well over 20000, so
        // the two thresholds also tell the chart types apart.
        assertTrue(count(line, RED) > 500 && hasRow(line, GREEN));
        act.findViewById(R.id.rdoTabBar).performClick();
        assertTrue(chart(act) instanceof BarChartView);
        Bitmap bar = draw(act, "bar");
        assertTrue(count(bar, RED) > 20000 && hasRow(bar, GREEN));

        // Laps uses x-axis type 1, counting values instead of dating them, and still draws its
        // series.
        assertTrue(count(draw(graphScreen(laps).get(), "count"), RED) > 300);

        // Type 2 on x-axis 3 stores item labels and offers the pie tab instead of the summary tab.
        GraphActivity simple = graphScreen(fruit).get();
        assertEquals(View.VISIBLE, simple.findViewById(R.id.rdoTabPie).getVisibility());
        assertEquals(View.GONE, simple.findViewById(R.id.rdoTabSummary).getVisibility());
        assertTrue(chart(simple) instanceof PieChartView);
        Bitmap pie = draw(simple, "pie");
        // Three values give three slices in the first three series colours.
        assertTrue(count(pie, RED) > 2000 && count(pie, BLUE) > 2000 && count(pie, GREEN) > 2000);
        simple.findViewById(R.id.rdoTabBar).performClick();
        assertTrue(count(draw(simple, "simple-bar"), RED) > 5000);

        GraphActivity overlay = graphScreen(group).get();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rdoTabOverlay).getVisibility());
        // A group has no values of its own, so the input button is hidden.
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.btnInput).getVisibility());
        assertTrue(chart(overlay) instanceof OverlaidChartView);
        Bitmap both = draw(overlay, "overlay");
        assertTrue(count(both, RED) > 300 && count(both, BLUE) > 300);
    }

    @Test
    public void groupOverlaysPointsInDateAndCountOrder() {
        // Two bar members take the category path, whose columns follow the sorted points.
        int a = graph("A", 1, 0, 1, 3, 5);
        // B's values fall on days 2, 5 and 8, between A's days 1, 4 and 7 from the graph helper,
        // so sorting interleaves the two into six columns.
        int b = graph("B", 1, 0);
        for (int i = 0; i < 3; i++) {
            dbm.setData(b, date(2024, 1, 2 + 3 * i), 2 * i + 2, "");
        }
        assertEquals(Arrays.asList("24/01/01", "24/01/02", "24/01/04", "24/01/05", "24/01/07", "24/01/08"),
                ((CategoryPlot) plot(graphScreen(group(0, a, b)).get())).getDataset(0).getColumnKeys());
        // On the count axis C holds counts 1 to 3 and D only count 1, so the columns are the
        // union, with no duplicate 1.
        int counts = group(1, graph("C", 0, 1, 1, 2, 3), graph("D", 0, 1, 4));
        assertEquals(Arrays.asList("1", "2", "3"),
                ((CategoryPlot) plot(graphScreen(counts).get())).getDataset(0).getColumnKeys());
        // Lines on the date path: two values on one day make one point, and the chart keeps its data.
        int twice = graph("E", 0, 0, 1, 2);
        // 3600000 ms is one hour, so this third value falls on the same day as the second; the
        // group's line keeps two points, one per day.
        dbm.setData(twice, date(2024, 1, 4) + 3600000, 5, "");
        assertEquals(2, ((XYPlot) plot(graphScreen(group(0, twice)).get())).getDataset(0).getItemCount(0));
    }

    @Test
    public void summaryByWeekMonthYearAndNumberInterval() throws Exception {
        int id = graph("Steps", 0, 0);
        long[] days = {date(2024, 1, 1), date(2024, 1, 3), date(2024, 1, 10), date(2024, 2, 15), date(2025, 3, 1)};
        for (int i = 0; i < days.length; i++) {
            // 1 << i gives 1, 2, 4, 8 and 16, so each sum shows which values share a bucket: the
            // first two share a week (3) and the other three stand alone.
            dbm.setData(id, days[i], 1 << i, "");
        }
        GraphActivity act = graphScreen(id).get();
        Dialog dialog;
        choose(openSummary(act), R.id.rdoSummaryType_summary, R.id.rdoSummaryInterval_week, R.id.rdoGraphType_bar);
        assertTrue(act.mRdoSummary.isChecked());
        assertEquals(Arrays.asList(3.0, 4.0, 8.0, 16.0), values(act));
        assertTrue(count(draw(act, "summary-week"), RED) > 10000);
        choose(openSummary(act), R.id.rdoSummaryType_average, R.id.rdoSummaryInterval_month, R.id.rdoGraphType_line);
        // In the first month the average is (1 + 2 + 4) / 3 = 2.3333; the next two months hold one
        // value each.
        assertEquals(Arrays.asList(2.3333, 8.0, 16.0), values(act));
        choose(openSummary(act), R.id.rdoSummaryType_summary, R.id.rdoSummaryInterval_year);
        // The first year sums 1 + 2 + 4 + 8 = 15, and the last value is alone in its year.
        assertEquals(Arrays.asList(15.0, 16.0), values(act));
        assertEquals("24/01/01 - 24/12/31", ((CategoryPlot) plot(act)).getDataset().getColumnKey(0));
        // Aligned to month starts, every month up to the end date gets a column, empty ones as 0.
        choose(openSummary(act), R.id.chkFirstDateBase, R.id.rdoSummaryType_average, R.id.rdoSummaryInterval_month);
        List<Double> months = values(act);
        assertEquals(15, months.size());
        assertEquals(Arrays.asList(2.3333, 8.0, 0.0), months.subList(0, 3));
        assertEquals(16.0, months.get(14), 0);
        // A range holding a single record still gets its entry.
        act = graphScreen(graph("Once", 0, 0, 7)).get();
        choose(openSummary(act), R.id.rdoSummaryType_summary);
        assertEquals(Arrays.asList(7.0), values(act));

        act = graphScreen(graph("Laps", 0, 1, 10, 20, 30, 40, 50, 60)).get();
        dialog = openSummary(act);
        // The count range defaults to the first and last count, 1 and 6.
        assertEquals("1", text(dialog, R.id.edtCountFrom));
        assertEquals("6", text(dialog, R.id.edtCountTo));
        type(dialog, R.id.edtSummaryInterval, "2");
        choose(dialog, R.id.rdoSummaryType_summary);
        // Interval 2 pairs the counts: 10+20, 30+40 and 50+60.
        assertEquals(Arrays.asList(30.0, 70.0, 110.0), values(act));
        // Average divides by the interval; a reversed range or a zero interval is refused.
        choose(openSummary(act), R.id.rdoSummaryType_average);
        assertEquals(Arrays.asList(15.0, 35.0, 55.0), values(act));
        dialog = openSummary(act);
        type(dialog, R.id.edtCountFrom, "6");
        type(dialog, R.id.edtCountTo, "1");
        // Clicking no options just presses OK on the fields as typed, and the refusal shows a
        // message.
        choose(dialog);
        assertEquals(app.getString(R.string.dialog_error_summary_count), message());
        type(dialog, R.id.edtCountFrom, "1");
        type(dialog, R.id.edtCountTo, "6");
        type(dialog, R.id.edtSummaryInterval, "0");
        choose(dialog);
        assertEquals(app.getString(R.string.dialog_error_summary_interval), message());
        // With counts 3 and 4 deleted, the bucket bound steps over the gap to count 5.
        int gaps = graph("Gaps", 0, 1, 10, 20, 30, 40, 50, 60);
        dbm.deleteData(gaps, 3);
        dbm.deleteData(gaps, 4);
        act = graphScreen(gaps).get();
        dialog = openSummary(act);
        type(dialog, R.id.edtSummaryInterval, "2");
        choose(dialog, R.id.rdoSummaryType_summary);
        // Counts 1, 2, 5 and 6 remain, so with interval 2 the buckets are 10+20 and 50+60, with no
        // empty bucket for counts 3 and 4.
        assertEquals(Arrays.asList(30.0, 110.0), values(act));
    }

    @Test
    public void savesAndSharesTheChartImage() throws Exception {
        // Robolectric's media provider follows scoped storage and refuses the "_data" path that
        // this target-SDK-19 app gives; without it the insert is only recorded, as on old devices.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // The title holds a colon, which the file name pattern below shows dropped.
        GraphActivity act = graphScreen(graph("Run: 5km", 0, 0, 3, 5, 4)).get();
        // A failed save says so: here a file stands where the image folder goes.
        File folder = new File(Utils.getSavePath());
        assertTrue(folder.createNewFile());
        others(act, R.id.linSaveGraphImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.linSize640).performClick();
        // Runs the pending save work before the message is read.
        AppTestSupport.idle();
        assertEquals(app.getString(R.string.dialog_failed_saved_image), message());
        // Removing the blocking file lets the next save create the folder.
        assertTrue(folder.delete());
        others(act, R.id.linSaveGraphImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.linSize640).performClick();
        AppTestSupport.idle();
        // Exactly one match shows that the failed attempt left no image behind.
        File[] saved = new File(Utils.getSavePath()).listFiles((dir, name) -> name.matches("Run 5km_\\d+\\.png"));
        assertEquals(1, saved.length);
        assertTrue(message().contains(saved[0].getPath()));
        // The save also records the path in the media store through the "_data" column.
        assertEquals(saved[0].getPath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_data"));
        Bitmap png = png(saved[0]);
        // The 640 option gives a 480 by 640 image; the 960 option below gives a width of 640.
        assertEquals(480, png.getWidth());
        assertEquals(640, png.getHeight());
        assertTrue(count(png, RED) > 300);

        others(act, R.id.linShareGraphImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.linSize960).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream URI's path is read as a local file path.
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shared.getName().startsWith("Run 5km_"));
        assertEquals(640, png(shared).getWidth());
        // On the summary tab the summary is exported: one year, so one red slice and no blue one.
        choose(openSummary(act), R.id.rdoSummaryInterval_year, R.id.rdoGraphType_pie);
        others(act, R.id.linShareGraphImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.linSize960).performClick();
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Bitmap summary = png(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        assertTrue(count(summary, RED) > 2000);
        assertEquals(0, count(summary, BLUE));
    }

    @Test
    public void displaySettingsAreStoredAndApplied() throws Exception {
        GraphActivity act = graphScreen(graph("Weight", 0, 0, 60, 62, 61, 65, 63)).get();
        others(act, R.id.linFontSettings);
        Dialog font = ShadowDialog.getLatestDialog();
        ((SeekBar) font.findViewById(R.id.sekFontSize)).setProgress(20);
        // One click turns font zoom on, so it starts off.
        font.findViewById(R.id.chkFontZoomable).performClick();
        font.findViewById(R.id.btnOk).performClick();
        assertEquals(30, Utils.getFontSize(app));
        assertTrue(Utils.getFontZoomFlg(app));
        assertEquals(30, renderer(act).getSeriesItemLabelFont(0).getSize());

        // Plot labels: on touch (the default) shows them only while the chart is touched.
        int untouched = count(draw(act, "labels-untouched"), DARK);
        // The touch lands at (240, 300) on the chart; the labels it shows add over 200 dark
        // pixels.
        touch(chart(act), MotionEvent.ACTION_DOWN, 0);
        assertTrue(count(draw(act, "labels-touched"), DARK) > untouched + 200);
        touch(chart(act), MotionEvent.ACTION_UP, 0);
        // After release the count equals the untouched count exactly, so the labels are gone
        // again.
        assertEquals(untouched, count(draw(act, "labels-released"), DARK));
        plotLabels(act, R.id.rdoAlways);
        // Picking a plot label mode applies it without OK; Always stores 2 and Off stores 0.
        assertEquals(2, Utils.getPlotLabelMode(app));
        assertTrue(count(draw(act, "labels-always"), DARK) > untouched + 200);
        plotLabels(act, R.id.rdoOff);
        assertEquals(0, Utils.getPlotLabelMode(app));
        // With labels off the renderer flag is checked instead of pixels.
        assertFalse(renderer(act).isSeriesItemLabelsVisible(0));

        // Header: sum and average by default; switched to min and max only.
        assertEquals(View.VISIBLE, act.mLinDispData.getVisibility());
        // 60+62+61+65+63 = 311, and 311 / 5 = 62.2.
        assertEquals("311.0 62.2", act.mTxtSum.getText() + " " + act.mTxtAve.getText());
        assertEquals(View.GONE, act.mLinMinMax.getVisibility());
        others(act, R.id.linDispHeader);
        // Both checkboxes are toggled, so sum and average go off and min and max come on.
        choose(ShadowDialog.getLatestDialog(), R.id.chkDispSumAve, R.id.chkDispMinMax);
        assertFalse(Utils.getDispSumAveFlg(app));
        assertTrue(Utils.getDispMinMaxFlg(app));
        assertEquals(View.GONE, act.mLinSumAve.getVisibility());
        assertEquals(View.VISIBLE, act.mLinMinMax.getVisibility());
        // The minimum and maximum of the five values are 60 and 65.
        assertEquals("60.0 65.0", act.mTxtMin.getText() + " " + act.mTxtMax.getText());

        // With font zoom on, spreading two fingers also scales the chart's text.
        draw(act, "font");
        DemoView chart = chart(act);
        touch(chart, MotionEvent.ACTION_DOWN, 0);
        // The pointer index 1 in the action's index bits makes this the second finger's down;
        // spread 30 puts the fingers at x 210 and 270.
        touch(chart, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30);
        // The moves widen the gap between the fingers from 80 to 300 pixels.
        for (int spread = 40; spread <= 150; spread += 10) {
            touch(chart, MotionEvent.ACTION_MOVE, spread);
        }
        // The scale is read by reflection; above 1 means the pinch enlarged the chart.
        assertTrue((float) ReflectionHelpers.getField(chart, "mScale") > 1);
    }

    /** A graph as the create screens store it: a value every 3 days from 2024/01/01, labels for type 3. */
    private int graph(String title, int type, int xAxisType, float... values) {
        int id = dbm.setGraph(title, type, xAxisType, "", "kg", null, null, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        for (int i = 0; i < values.length; i++) {
            // Values start on the first day and lie three days apart; only x-axis type 3 gets
            // "item" plus index labels, and the others get null.
            dbm.setData(id, date(2024, 1, 1 + 3 * i), values[i], "", 3 == xAxisType ? "item" + i : null);
        }
        return id;
    }

    /** A group as the graph list's group dialog stores it. */
    private int group(int xAxisType, Integer... members) {
        // Type 3 makes a group; its members are stored through setOverlay.
        int id = dbm.setGraph("Group", 3, xAxisType, "", "", null, null, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        dbm.setOverlay(id, Arrays.asList(members));
        return id;
    }

    private static long date(int y, int m, int d) {
        // Midnight of the given day, with months counted from one.
        return Utils.getDateTimeMilli(y, m, d, 0, 0);
    }

    private static DemoView chart(GraphActivity act) {
        // The chart view is taken fresh on every call because switching tabs or summary settings
        // can put a different view in the frame.
        return (DemoView) act.mFrmGraph.getChildAt(0);
    }

    private static org.jfree.chart.plot.Plot plot(GraphActivity act) {
        // mChart holds the AFreeChart, and its plot's jfree field is the JFreeChart plot the
        // assertions read.
        return ((AFreeChart) ReflectionHelpers.getField(chart(act), "mChart")).getPlot().jfree;
    }

    private static AbstractRenderer renderer(GraphActivity act) {
        // The cast holds only when the chart is drawn on an XY plot, as the Weight line is.
        return (AbstractRenderer) ((XYPlot) plot(act)).getRenderer();
    }

    /** The first series of the drawn category chart, rounded to 4 places (7/3 as 2.3333). */
    private static List<Double> values(GraphActivity act) {
        CategoryDataset data = ((CategoryPlot) plot(act)).getDataset();
        List<Double> out = new ArrayList<Double>();
        for (int c = 0; c < data.getColumnCount(); c++) {
            out.add(Math.round(data.getValue(0, c).doubleValue() * 1e4) / 1e4);
        }
        return out;
    }

    /** Lays the screen out at 480x800, writes it to target/t2-name.png and returns the chart's pixels. */
    private static Bitmap draw(GraphActivity act, String name) throws Exception {
        // The screenshot covers the whole window, but the returned pixels cover only the chart, so
        // the counts ignore the header and tabs.
        screenshot(act.getWindow().getDecorView(), "target/t2-" + name + ".png");
        return pixels(chart(act));
    }

    private static Bitmap png(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int count(Bitmap bitmap, IntPredicate colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += colour.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    /** Whether some row holds a line of 300 or more pixels of the colour. */
    private static boolean hasRow(Bitmap bitmap, IntPredicate colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Each row is cut out as a one-pixel-high bitmap, so count can be reused per row.
            if (count(Bitmap.createBitmap(bitmap, 0, y, bitmap.getWidth(), 1), colour) >= 300) {
                return true;
            }
        }
        return false;
    }

    /** A tap on the summary tab, which opens the summary dialog. */
    private static Dialog openSummary(GraphActivity act) {
        // The tab gets a raw down and up touch pair rather than performClick.
        touch(act.mRdoSummary, MotionEvent.ACTION_DOWN, 0);
        touch(act.mRdoSummary, MotionEvent.ACTION_UP, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the given views of the dialog, then OK. */
    private static void choose(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
        // OK is always clicked last, so with no ids this just confirms the fields as they stand.
        dialog.findViewById(R.id.btnOk).performClick();
    }

    private static void others(GraphActivity act, int item) {
        // The others tab opens a menu dialog; the item is then clicked in that latest dialog.
        act.findViewById(R.id.imgTabOthers).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static void plotLabels(GraphActivity act, int choice) {
        others(act, R.id.linPlotLabel);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** One finger at (240, 300), or with spread > 0 two fingers that far either side of it. */
    private static void touch(View view, int action, int spread) {
        // A spread above zero adds a second pointer.
        int n = spread > 0 ? 2 : 1;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits left of x 240 by the spread and pointer 1 sits right by the same
            // amount.
            coords[i].x = 240 + (i == 0 ? -spread : spread);
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; meta state, buttons, device, edge flags, source
        // and flags are all 0, and the precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
