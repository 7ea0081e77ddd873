/*
 * Runs the news search flow against the server AppTestSupport starts. A typed word or an example
 * button takes the search screen to the graph screen, whose line chart counts hits in five
 * three-day windows and whose list tab holds the hits themselves. The graph screen is built from
 * the intent the search screen started, and the main looper is idled until the chart view is in
 * the frame. The drawn dataset is read by reflection from DemoView's private chart. An empty word
 * must raise a dialog and start nothing.
 */
package jp.co.renverel.graph.core.robot;

import static jp.co.renverel.graph.core.AppTestSupport.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.renverel.graph.core.AppTestSupport;
import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.graph.DemoView;
import jp.co.renverel.graph.core.graph.LineChartView;

import org.afree.chart.AFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The news-search tab: hits per date window drawn as a graph, and the list of hits. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @Test
    public void typedWordDrawsHitsPerWindowAndListOpensLink() throws Exception {
        // The server is started before either screen is built, so the graph screen's searches have
        // something to reach.
        AppTestSupport.startServer();
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("Tokyo");
        button(search, R.string.btn_search).performClick();
        SearchNewsGraphActivity graph = openGraph(search);

        // The stand-in has "Tokyo" items 1, 2 and 13 days ago; the windows run 15..13 days ago
        // up to 3..1 days ago, oldest first.
        assertEquals("Tokyo", ((TextView) graph.findViewById(R.id.txtGraphTitle)).getText().toString());
        assertEquals(View.GONE, graph.findViewById(R.id.linDispData).getVisibility());
        CategoryDataset data = drawnData(graph);
        assertEquals(5, data.getColumnCount());
        // Hits 13 days ago fall in the oldest window (15..13) and hits 1 and 2 days ago in the
        // newest (3..1), with none in the three windows between, which gives 1, 0, 0, 0, 2.
        assertEquals(List.of(1, 0, 0, 0, 2), values(data));
        SimpleDateFormat f = new SimpleDateFormat("yy/MM/dd", Locale.US);
        // A key joins the first and last day of its window as yy/MM/dd with a dash; daysAgo reads
        // the current clock, so test and app must compute dates on the same day.
        assertEquals(f.format(daysAgo(15)) + "-" + f.format(daysAgo(13)), data.getColumnKey(0));
        assertEquals(f.format(daysAgo(3)) + "-" + f.format(daysAgo(1)), data.getColumnKey(4));

        // The news list tab is shown in this mode only; it lists the newest window first.
        View tab = graph.findViewById(R.id.rdoTabNewsList);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // After the tab click, the frame's first child is the hit list rather than the chart.
        ListView list = (ListView) ((FrameLayout) graph.findViewById(R.id.frmGraph)).getChildAt(0);
        // There is one entry per dated item: position 0 comes from the newest window and position
        // 2 is the item from 13 days ago.
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, graph.findViewById(R.id.imgTabOthers).getVisibility());
        assertEquals("Tokyo stocks rise on export data", title(list, 0));
        assertEquals("Tokyo marathon draws record crowd", title(list, 2));
        // Clicking position 2 must start an ACTION_VIEW intent whose URL carries that item's date
        // as yyyy-MM-dd followed by /13.
        list.performItemClick(null, 2, 2);
        Intent open = shadowOf(graph).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://news.example/" + iso(daysAgo(13)) + "/13", open.getDataString());
    }

    @Test
    public void exampleWithoutHitsDrawsZerosAndEmptyWordIsRefused() throws Exception {
        AppTestSupport.startServer();
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();

        // No word has been typed yet, so the search is refused: no activity starts and the latest
        // dialog shows the empty-word text.
        button(search, R.string.btn_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(search.getString(R.string.dialog_empty_word),
                ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());

        // Example 3 searches for Earthquake, which has no hits, so every window is zero and the
        // list is empty.
        button(search, R.string.btn_example3).performClick();
        SearchNewsGraphActivity graph = openGraph(search);
        assertEquals("Earthquake", ((TextView) graph.findViewById(R.id.txtGraphTitle)).getText().toString());
        assertEquals(List.of(0, 0, 0, 0, 0), values(drawnData(graph)));
        graph.findViewById(R.id.rdoTabNewsList).performClick();
        assertEquals(0, ((ListView) ((FrameLayout) graph.findViewById(R.id.frmGraph)).getChildAt(0)).getCount());
    }

    /** Starts the graph screen the search screen asked for and waits for the five searches. */
    private static SearchNewsGraphActivity openGraph(Activity search) throws Exception {
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchNewsGraphActivity.class.getName(), next.getComponent().getClassName());
        SearchNewsGraphActivity graph = Robolectric.buildActivity(SearchNewsGraphActivity.class, next).setup().get();
        FrameLayout frame = graph.findViewById(R.id.frmGraph);
        // The frame stays empty until the chart is added after the searches answer, so the loop
        // idles at most ten times and stops as soon as a child appears.
        for (int i = 0; i < 10 && frame.getChildCount() == 0; i++) {
            AppTestSupport.idle();
        }
        return graph;
    }

    /** The data of the chart drawn in the graph frame. */
    private static CategoryDataset drawnData(Activity graph) throws Exception {
        View view = ((FrameLayout) graph.findViewById(R.id.frmGraph)).getChildAt(0);
        assertTrue(view instanceof LineChartView);
        // mChart is private in DemoView, so reflection reads it; the AFreeChart plot's jfree field
        // holds the JFreeChart plot whose dataset was drawn.
        Field chart = DemoView.class.getDeclaredField("mChart");
        chart.setAccessible(true);
        org.jfree.chart.plot.CategoryPlot plot =
                (org.jfree.chart.plot.CategoryPlot) ((AFreeChart) chart.get(view)).getPlot().jfree;
        return plot.getDataset();
    }

    private static List<Integer> values(CategoryDataset data) {
        List<Integer> out = new ArrayList<Integer>();
        for (int c = 0; c < data.getColumnCount(); c++) {
            // Reads row 0 across every column, oldest window first, truncating each value to an
            // int.
            out.add(data.getValue(0, c).intValue());
        }
        return out;
    }

    private static String title(ListView list, int position) {
        // getView needs a parent to inflate the row against, so a throwaway FrameLayout is passed;
        // the cast expects each row to be a TextView.
        ViewGroup parent = new FrameLayout(list.getContext());
        return ((TextView) list.getAdapter().getView(position, null, parent)).getText().toString();
    }

    private static java.util.Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Counts back from now in the default time zone; both date formats drop the time of day.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    private static String iso(java.util.Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
