/*
 * Robolectric tests of the graph list's long-press menu (reordering, delete, edit, CSV entry), of
 * grouping ticked graphs into an overlay graph, of the other-apps link and Back, and of the tab
 * bar and Menu key. start() writes graphs through mDb and builds MainActivity under an
 * ActivityController. Tests can therefore pause and resume it to reload rows written later, or
 * destroy and rebuild it. menu() presses with real touch events and a looper advance, so tap and
 * long-press handling are both in play. Views are read after idling the main looper so queued list
 * updates have run.
 */
package jp.co.renverel.graph.core;

import static jp.co.renverel.graph.core.AppTestSupport.find;
import static jp.co.renverel.graph.core.AppTestSupport.idleMain;
import static jp.co.renverel.graph.core.AppTestSupport.okDialogText;
import static jp.co.renverel.graph.core.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import jp.co.renverel.graph.core.common.TabNames;
import jp.co.renverel.graph.core.create_new.SelectIconActivity;
import jp.co.renverel.graph.core.graph.GraphActivity;
import jp.co.renverel.graph.core.graph.OverlaidChartView;
import jp.co.renverel.graph.core.help.HelpActivity;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.GraphRecord;
import jp.co.renverel.graph.core.robot.SearchNewsActivity;
import jp.co.renverel.graph.core.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 4, 7 and 8: the graph list's long-press menu, groups, links, Back and the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class GraphListTest {
    /**
     * Kept as a controller rather than an activity so tests can drive pause, resume, stop and
     * destroy.
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Opened in start(), which every test here calls before closeDb runs.
     */
    private DBManager mDb;

    @After
    public void closeDb() {
        mDb.close();
    }

    @Test
    public void moveUpAndDownChangeTheGridOrderWhichSurvivesARestart() throws Exception {
        // A move up at the last position and a move down at the first shift one step each: [A, B,
        // C] becomes [A, C, B] and then [C, A, B]. Moving the first cell up or the last cell down
        // leaves the order unchanged.
        start("A", 0, "B", 0, "C", 0);
        menu(2, R.string.icon_order_up);
        assertEquals("[A, C, B]", titles());
        menu(0, R.string.icon_order_down);
        assertEquals("[C, A, B]", titles());
        menu(0, R.string.icon_order_up);
        menu(2, R.string.icon_order_down);
        assertEquals("[C, A, B]", titles());
        // A new activity built after destroy shows the same order, so the order is stored rather
        // than held only in memory.
        mMain.pause().stop().destroy();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        idleMain();
        assertEquals("[C, A, B]", titles());
    }

    /** Delete asks first; OK removes the graph and its group membership. Groups get no CSV entry. */
    @Test
    public void deleteRemovesTheGraphOnlyAfterTheConfirm() throws Exception {
        int[] ids = start("A", 0, "B", 0);
        // Graph type 3 is stored here as a group whose overlay members are A and B.
        // pause().resume() makes the list load it.
        int group = mDb.setGraph("G", 3, 0, "", "", null, null, "", 0, 0, "icon_graph_c_1");
        mDb.setOverlay(group, Arrays.asList(ids[0], ids[1]));
        mMain.pause().resume();
        menu(0, R.string.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.dialog_delete_confirm), ((TextView) confirm.findViewById(R.id.txtConfirm)).getText());
        confirm.findViewById(R.id.btnCancel).performClick();
        assertEquals("[A, B, G]", titles());
        // Back on the confirm closes it alone.
        menu(0, R.string.delete);
        // Cancel stands in for Back on the confirm; the list must stay open and keep every graph.
        ShadowDialog.getLatestDialog().cancel();
        idleMain();
        assertFalse(mMain.get().isFinishing());
        assertEquals("[A, B, G]", titles());
        menu(0, R.string.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idleMain();
        assertEquals("[B, G]", titles());
        assertNull(mDb.getGraph(ids[0]));
        // Deleting A also removes it from G's member list.
        assertEquals(Arrays.asList(ids[1]), mDb.getOverlay(group));
        menu(1, R.string.delete);
        // Position 1 is now the group G, and its popup offers no CSV export entry.
        assertNull(find(popup(), text(R.string.csv_export)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("[B]", titles());
        // Deleting the group leaves no overlay rows behind it.
        assertEquals(0, mDb.getOverlay(group).size());
    }

    @Test
    public void groupOfTwoTickedGraphsIsListedAndOpensAsAnOverlay() throws Exception {
        // N has x-axis type 1 while A and B have 0; A and B get a value on the same day so the
        // overlay has data.
        int[] ids = start("A", 0, "B", 0, "N", 1);
        mDb.setData(ids[0], 86400000L, 3f, "");
        mDb.setData(ids[1], 86400000L, 5f, "");
        groupMode();
        tick(0);
        // Once A is ticked, N, with a different x-axis type, shows no checkbox.
        assertEquals(View.GONE, box(2).getVisibility());
        tick(1);
        tap(R.string.btn_ok);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtGroupTitle)).setText("Both");
        d.findViewById(R.id.imbIcon).performClick();
        // The icon picker is started for a result, so the test builds it from the recorded intent
        // and delivers its result code and intent back by hand.
        Intent request = shadowOf(mMain.get()).getNextStartedActivityForResult().intent;
        SelectIconActivity s = Robolectric.buildActivity(SelectIconActivity.class, request).setup().get();
        idleMain();
        GridView icons = s.findViewById(R.id.grdRoot);
        // Picking the icon at position 3 gives the icon_graph_c_3 resource stored below.
        icons.performItemClick(icons.getChildAt(3), 3, 3);
        shadowOf(mMain.get()).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        d.findViewById(R.id.btnOk).performClick();
        idleMain();

        // The new group is the fourth stored graph, with graph type 3 and the x-axis type of its
        // members.
        GraphRecord g = mDb.getGraphAll().get(3);
        assertEquals("Both 3 0 icon_graph_c_3",
                g.getTitle() + " " + g.getGraphType() + " " + g.getXAxisType() + " " + g.getIconResource());
        assertEquals(Arrays.asList(ids[0], ids[1]), mDb.getOverlay(g.getID()));
        assertEquals("[A, B, N, Both]", titles());
        assertEquals(View.GONE, mMain.get().findViewById(R.id.linGroupButton).getVisibility());

        GridView grid = grid();
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Intent open = shadowOf(mMain.get()).getNextStartedActivity();
        // The graph screen receives the graph id in the "_GRAPH_ID_KEY_" extra.
        assertEquals(g.getID(), open.getIntExtra("_GRAPH_ID_KEY_", -1));
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class, open).setup().get();
        idleMain();
        ViewGroup frame = graph.findViewById(R.id.frmGraph);
        // A group opens with an OverlaidChartView as the chart and without the single-graph data
        // panel.
        assertTrue(frame.getChildAt(0) instanceof OverlaidChartView);
        assertEquals(View.GONE, graph.findViewById(R.id.linDispData).getVisibility());
        assertEquals("Both", ((TextView) graph.findViewById(R.id.txtGraphTitle)).getText().toString());
    }

    /** Edit on a group goes back to group mode; its dialog shows the stored title and OK keeps it. */
    @Test
    public void editOnAGroupRetakesItsMembersUnderItsStoredTitle() throws Exception {
        int[] ids = start("A", 0, "B", 0);
        int group = mDb.setGraph("G", 3, 0, "", "", null, null, "", 0, 0, "icon_graph_g_3");
        mDb.setOverlay(group, Arrays.asList(ids[0], ids[1]));
        mMain.pause().resume();
        // Edit on the group (position 2) returns to group mode, where the group's own cell has no
        // checkbox.
        menu(2, R.string.edit);
        assertEquals(View.GONE, box(2).getVisibility());
        // After ticking position 1 (B), OK saves B as the only member. The title and icon stay as
        // stored, because the dialog is filled with them.
        tick(1);
        tap(R.string.btn_ok);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("G", ((EditText) d.findViewById(R.id.edtGroupTitle)).getText().toString());
        d.findViewById(R.id.btnOk).performClick();
        assertEquals(Arrays.asList(ids[1]), mDb.getOverlay(group));
        assertEquals("G icon_graph_g_3", mDb.getGraph(group).getTitle() + " " + mDb.getGraph(group).getIconResource());
    }

    /** Group mode refuses OK with nothing ticked and a group without a title; Cancel leaves it. */
    @Test
    public void groupRefusesNoTickedGraphsAndAnEmptyTitle() throws Exception {
        start("A", 0);
        groupMode();
        // OK with nothing ticked shows the group error dialog instead of the title dialog.
        tap(R.string.btn_ok);
        assertEquals(text(R.string.dialog_error_group), okDialogText());
        tick(0);
        tap(R.string.btn_ok);
        // An empty title is refused with the title error, and nothing is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(text(R.string.dialog_error_title), okDialogText());
        assertEquals(1, mDb.getGraphAll().size());
        // Cancel leaves group mode: the header comes back and the group button bar is hidden.
        tap(R.string.btn_cancel);
        assertEquals(View.VISIBLE, mMain.get().findViewById(R.id.frmHeader).getVisibility());
        assertEquals(View.GONE, mMain.get().findViewById(R.id.linGroupButton).getVisibility());
    }

    @Test
    public void otherAppsOpensTheStorePageAndBackClosesTheList() throws Exception {
        start();
        // The other-apps entry starts an ACTION_VIEW intent for the developer's store page. Back
        // on the list then finishes the activity.
        tap(R.string.dialog_other_app);
        Intent i = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", i.getDataString());
        press(mMain.get(), KeyEvent.KEYCODE_BACK);
        assertTrue(mMain.get().isFinishing());
    }

    /** Each tab opens its activity and records it; the Menu key on the list goes to Settings. */
    @Test
    public void tabsOpenTheirActivitiesAndTheMenuKeyGoesToSettings() throws Exception {
        start();
        Activity a = mMain.get();
        // The graph tab on the graph list itself starts nothing.
        a.findViewById(R.id.rdoTabGraph).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        int[] tabs = {R.id.rdoTabSettings, R.id.rdoTabHelp, R.id.rdoTabNewsSearch, R.id.rdoTabGraph};
        Class<?>[] screens = {SettingsActivity.class, HelpActivity.class, SearchNewsActivity.class, MainActivity.class};
        TabNames[] names = {TabNames.SETTINGS, TabNames.HELP, TabNames.NEWS_SEARCH, TabNames.GRAPH};
        // Each tab click finishes the current screen, records the tab in
        // GraphApplication.aSelectedTab and starts the screen for that tab. That screen is built
        // and must show its own tab as checked. The last tab returns to MainActivity, where the
        // Menu key is tried.
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            assertTrue(a.isFinishing());
            assertEquals(names[i], GraphApplication.aSelectedTab);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            a = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            idleMain();
            assertTrue(((CompoundButton) a.findViewById(tabs[i])).isChecked());
        }
        press(a, KeyEvent.KEYCODE_MENU);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TabNames.SETTINGS, GraphApplication.aSelectedTab);
    }

    /** Stores graphs given as title, x-axis type pairs and starts the graph list. */
    private int[] start(Object... graphs) throws Exception {
        AppTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(text(R.string.setting_key_info_last_access), Long.MAX_VALUE).commit();
        mDb = new DBManager(RuntimeEnvironment.getApplication());
        int[] ids = new int[graphs.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = mDb.setGraph((String) graphs[2 * i], 0, (Integer) graphs[2 * i + 1], "", "", null, null, "",
                    0, 0, "icon_graph_c_1");
        }
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        return ids;
    }

    /** A finger held on the cell past the long-press time and lifted: the menu opens, no graph starts. */
    private void menu(int position, int entry) {
        View cell = grid().getChildAt(position);
        finger(cell, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finger(cell, MotionEvent.ACTION_UP);
        idleMain();
        assertNull(shadowOf(mMain.get()).getNextStartedActivity());
        find(popup(), text(entry)).performClick();
        idleMain();
    }

    /**
     * The cell's left and top are relative to the grid, so the event is sent to the grid at the
     * cell's centre in grid coordinates. Down time and event time are both the current uptime.
     */
    private void finger(View cell, int action) {
        long now = SystemClock.uptimeMillis();
        grid().dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f,
                cell.getTop() + cell.getHeight() / 2f, 0));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A key pressed and released on the window, as the hardware key sends it. */
    private static void press(Activity a, int key) {
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idleMain();
    }

    /**
     * The create-new dialog's group entry switches the list into group mode with checkboxes.
     */
    private void groupMode() {
        tap(R.string.btn_create_new_graph);
        ShadowDialog.getLatestDialog().findViewById(R.id.linGroupGraph).performClick();
        idleMain();
    }

    private CompoundButton box(int position) {
        return (CompoundButton) grid().getChildAt(position).findViewById(R.id.chkGroup);
    }

    /**
     * Asserts the box is visible first, so a cell that ought to show none makes the test fail at
     * once.
     */
    private void tick(int position) {
        assertEquals(View.VISIBLE, box(position).getVisibility());
        box(position).performClick();
        idleMain();
    }

    /**
     * Idles first so pending adapter updates and layout are in the grid's children.
     */
    private GridView grid() {
        idleMain();
        return mMain.get().findViewById(R.id.grdGraphs);
    }

    /**
     * Only the cells currently present as children are read.
     */
    private String titles() {
        GridView grid = grid();
        String[] t = new String[grid.getChildCount()];
        for (int i = 0; i < t.length; i++) {
            t[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString();
        }
        return Arrays.toString(t);
    }

    /**
     * Finds the view by its visible text anywhere in the graph list's window.
     */
    private void tap(int textId) {
        find(mMain.get().getWindow().getDecorView(), text(textId)).performClick();
        idleMain();
    }
}
