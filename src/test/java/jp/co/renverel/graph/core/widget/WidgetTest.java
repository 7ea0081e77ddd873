/*
 * Exercises the home-screen graph widgets under Robolectric with native graphics, so that drawn
 * pixels can be read. The first test stores two graphs and creates a 2x2 and a 4x4 widget. It
 * configures each one through WidgetConfigure by picking a graph and two palette colours, runs the
 * update service and checks the image pixels. It then follows a tap through the service to
 * MainActivity and GraphActivity, and finally deletes the 2x2. The second test covers
 * configuration without an id, with no graphs, and with a partly transparent background. Started
 * services come off one queue, so each getNextStartedService call must follow the order in which
 * the code starts them.
 */
package jp.co.renverel.graph.core.widget;

import static jp.co.renverel.graph.core.AppTestSupport.button;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import jp.co.renverel.graph.core.AppTestSupport;
import jp.co.renverel.graph.core.MainActivity;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Constants;
import jp.co.renverel.graph.core.graph.GraphActivity;
import jp.co.renverel.graph.core.manager.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** Home-screen widgets: configuration, drawing through the update service, and the tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /**
     * Positions in Constants.COLOR_TABLE; the second test's assertions show that 6 is opaque
     * yellow (0xffffff00) and 11 is opaque blue (0xff0000ff).
     */
    private static final int YELLOW = 6;
    private static final int BLUE = 11;

    @Test
    public void configuredWidgetsDrawGraphAndTapOpensIt() throws Exception {
        AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        DBManager dbm = new DBManager(app);
        // Graph type 0 comes first and type 1 second; the Steps graph, made second, is at grid
        // position 1, the one configure picks, and its values 3, 8 and 5 draw the bars counted
        // later.
        makeGraph(dbm, "Weight", 0, 60, 61);
        int steps = makeGraph(dbm, "Steps", 1, 3, 8, 5);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int w2 = widgets.createWidget(GraphWidget2x2.class, R.layout.graph_widget);
        // Creating a widget queues a service start; the 2x2's start is drained so the next read
        // gets the 4x4's, which is kept and run once the 4x4 has its settings.
        shadowOf(app).getNextStartedService();
        int w4 = widgets.createWidget(GraphWidget4x4.class, R.layout.graph_widget);
        Intent update4 = shadowOf(app).getNextStartedService();

        // 2x2: configured, and drawn by the update the configuration asks for.
        Activity conf = configure(w2, 1, YELLOW, BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals(w2, shadowOf(conf).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Configuration stored the graph from grid position 1 (Steps) and both palette colours
        // under the widget id.
        assertEquals(steps, dbm.getWidgetGraphId(w2));
        assertEquals(Constants.COLOR_TABLE[YELLOW], dbm.getWidgetBGColor(w2));
        assertEquals(Constants.COLOR_TABLE[BLUE], dbm.getWidgetTextColor(w2));
        // Finishing configuration starts an update for this widget alone, with its id in an int
        // array extra.
        Intent update2 = shadowOf(app).getNextStartedService();
        assertArrayEquals(new int[] {w2}, update2.getIntArrayExtra("_APP_WIDGET_IDS_"));
        runService(update2);
        // 4x4: configured alike, drawn by the provider's own update.
        configure(w4, 1, YELLOW, BLUE);
        // The 4x4's configuration update is drained unused, and the update queued when the widget
        // was created is run instead, now that its settings are stored.
        shadowOf(app).getNextStartedService();
        runService(update4);

        for (int w : new int[] {w2, w4}) {
            Bitmap drawn = ((BitmapDrawable) ((ImageView) widgets.getViewFor(w).findViewById(R.id.imgWidget))
                    .getDrawable()).getBitmap();
            // Rounded corners are cut; inside, the chosen background, blue text and the bars.
            assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
            assertEquals(Constants.COLOR_TABLE[YELLOW], drawn.getPixel(drawn.getWidth() - 12, 12));
            // The edge: the half-transparent border colour over the background.
            assertEquals(0xff8f9730, drawn.getPixel(drawn.getWidth() / 2, 0));
            // Thresholds rather than exact counts: more than 100 blue text pixels and more than
            // 2000 reddish bar pixels show that labels and bars were drawn, without tying the test
            // to a layout.
            assertTrue(count(drawn, Constants.COLOR_TABLE[BLUE]) > 100);
            assertTrue(count(drawn, 0) > 2000);
        }

        // A tap sends the graph id to the service, which opens the list, which opens the graph.
        widgets.getViewFor(w2).findViewById(R.id.frmRoot).performClick();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals("jp.co.renverel.graph.core.ACTION_GRAPH_CLICK", tap.getAction());
        runService(tap);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Built from the intent the service made, MainActivity starts GraphActivity during setup,
        // carrying the Steps id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent graph = shadowOf(main).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals(steps, graph.getIntExtra("_GRAPH_ID_KEY_", -1));

        // The last 2x2 removed: the 4x4 keeps its settings.
        new GraphWidget2x2().onDeleted(app, new int[] {w2});
        new GraphWidget2x2().onDisabled(app);
        assertEquals(steps, dbm.getWidgetGraphId(w4));
    }

    @Test
    public void configureWithoutIdOrGraphsAndTransparency() throws Exception {
        AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Without a widget id the host gets a cancel.
        Activity bare = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());

        // With no graphs it offers to make one.
        Activity none = start(7).get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.linNoGraphs).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.linConfig).getVisibility());
        // Back there leaves without a widget.
        none.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        // The slider sets the background's alpha; a later palette pick keeps it, text colours do not.
        DBManager dbm = new DBManager(app);
        makeGraph(dbm, "Steps", 1, 3, 8);
        Activity conf = start(8).get();
        android.widget.SeekBar seek = conf.findViewById(R.id.seekBackGroundTransparent);
        // 0x80 is half alpha; setProgress does not call onStopTrackingTouch, so the test calls the
        // listener itself, since the stored alpha depends on it.
        seek.setProgress(0x80);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        pick(conf, R.id.imgBGColor, YELLOW);
        pick(conf, R.id.imgTextColor, BLUE);
        button(conf, R.string.btn_ok).performClick();
        // Yellow picked after the slider keeps alpha 0x80, giving 0x80ffff00, while the blue text
        // stays opaque at 0xff0000ff.
        assertEquals(0x80ffff00, dbm.getWidgetBGColor(8));
        assertEquals(0xff0000ff, dbm.getWidgetTextColor(8));

        // Removing the widget drops its rows.
        new GraphWidget4x4().onDeleted(app, new int[] {8});
        // After the only widget is deleted no ids remain, and a missing row reads back as -1.
        assertEquals(0, dbm.getWidgetIds().length);
        assertEquals(-1, dbm.getWidgetBGColor(8));
    }

    /** Sets up a widget through the configuration screen: graph at grid position, palette colours. */
    private static Activity configure(int widgetId, int graphPosition, int bg, int text) {
        Activity conf = start(widgetId).get();
        ((View) conf.findViewById(R.id.frmSelectedGraph).getParent()).performClick();
        GridView graphs = ShadowDialog.getLatestDialog().findViewById(R.id.grdGraphs);
        // populateItems makes the grid build its child views, so getChildAt returns the item to
        // click; the position and the id passed are both the index.
        shadowOf(graphs).populateItems();
        graphs.performItemClick(graphs.getChildAt(graphPosition), graphPosition, graphPosition);
        pick(conf, R.id.imgBGColor, bg);
        pick(conf, R.id.imgTextColor, text);
        button(conf, R.string.btn_ok).performClick();
        assertTrue(conf.isFinishing());
        return conf;
    }

    private static ActivityController<WidgetConfigure> start(int widgetId) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetConfigure.class, intent).setup();
    }

    /** Opens the colour palette with the colour view and picks one entry. */
    private static void pick(Activity conf, int colorView, int position) {
        conf.findViewById(colorView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.colorSelectGridView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void runService(Intent intent) {
        // Creates the service and delivers the intent with flags 0 and start id 1; the service is
        // never destroyed afterwards.
        Robolectric.buildService(GraphWidget.UpdateService.class, intent).create().startCommand(0, 1);
    }

    private static int makeGraph(DBManager dbm, String title, int graphType, float... values) {
        // Stores the graph with white and red as its two colours; the returned id is what the
        // widget settings refer to.
        int id = dbm.setGraph(title, graphType, 1, "", "", null, null, "", Color.WHITE, Color.RED, "icon_graph_c_1");
        for (float v : values) {
            // Each value becomes one data row stamped with the current time.
            dbm.setData(id, System.currentTimeMillis(), v, "");
        }
        return id;
    }

    /** Pixels of the colour, or with colour 0 the red of the bars (which are shaded). */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // Colour 0 acts as a marker here, not transparent black: any pixel with red above
                // 200 and green and blue below 150 counts, so 0xffe03030 (224, 48, 48) matches,
                // while any other colour must match exactly.
                n += (color == 0 ? Color.red(p) > 200 && Color.green(p) < 150 && Color.blue(p) < 150 : p == color) ? 1 : 0;
            }
        }
        return n;
    }
}
