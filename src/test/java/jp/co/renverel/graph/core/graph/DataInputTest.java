/*
 * Drives the data-entry flow under Robolectric. Graphs and values are seeded straight through a
 * DBManager on the test application, and each screen is built with an activity controller. Each
 * step's result is read back both from the database and from the list rows. Navigation is followed
 * by popping the next started intent from the launching screen's shadow and feeding it to the next
 * controller. The list is paused and resumed after every save before its rows are read. The
 * helpers set dates through the real picker dialogs and lay the list out before reading a row.
 */
package jp.co.renverel.graph.core.graph;

import static jp.co.renverel.graph.core.AppTestSupport.graphScreen;
import static jp.co.renverel.graph.core.AppTestSupport.layout;
import static jp.co.renverel.graph.core.AppTestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.renverel.graph.core.R;
import jp.co.renverel.graph.core.common.Utils;
import jp.co.renverel.graph.core.input.DataListActivity;
import jp.co.renverel.graph.core.input.InputDataActivity;
import jp.co.renverel.graph.core.manager.DBManager;
import jp.co.renverel.graph.core.record.DataRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The data list and the input screen, reached from the graph screen's input button. */
@RunWith(RobolectricTestRunner.class)
public class DataInputTest {
    /**
     * One manager per test instance on the Robolectric application; closeDatabase closes it after
     * every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DBManager dbm = new DBManager(app);

    @After
    public void closeDatabase() {
        dbm.close();
    }

    @Test
    public void addEditAndDeleteAValue() {
        // The third argument 2 is the x-axis type, passed again to getDataList when reading back;
        // the two nulls leave the value without the bounds the refusal test sets.
        int id = dbm.setGraph("Sleep", 0, 2, "", "h", null, null, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        GraphActivity graph = graphScreen(id).get();
        // The input button starts the data list; next() checks that the started intent targets
        // DataListActivity and hands it to the controller.
        graph.findViewById(R.id.btnInput).performClick();
        ActivityController<DataListActivity> listController =
                Robolectric.buildActivity(DataListActivity.class, next(graph, DataListActivity.class)).setup();
        DataListActivity list = listController.get();

        // Called directly with a null View rather than through a button click.
        list.onClickInputNewData(null);
        InputDataActivity input = start(next(list, InputDataActivity.class));
        // The date picker counts months from zero, so month 4 shows as 05 on the button, while
        // Utils.getDateTimeMilli below takes month 5 for the same moment.
        pick(input, 2024, 4, 6, 7, 5);
        assertEquals("2024/05/06", text(input, R.id.btnDate));
        // The button shows the hour unpadded, while the list row below pads it to two digits.
        assertEquals("7:05", text(input, R.id.btnTime));
        type(input, R.id.edtData, "7.5");
        type(input, R.id.edtMemo, "slept well");
        input.onClickOK(null);
        assertTrue(input.isFinishing());
        // The graph holds only this value, so get(0) is the saved record.
        DataRecord stored = dbm.getDataList(id, 2, "").get(0);
        assertEquals(Utils.getDateTimeMilli(2024, 5, 6, 7, 5), stored.getTime());
        assertEquals(7.5f, stored.getData(), 0);
        assertEquals("slept well", stored.getMemo());

        // Pausing and resuming the list brings the saved row in before it is read.
        listController.pause().resume();
        View row = row(list, 0);
        assertEquals("2024/05/06 07:05", text(row, R.id.txtDateTime));
        assertEquals("7.5", text(row, R.id.txtData));
        // The memo icon shows because the saved memo is not empty.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgMemo).getVisibility());

        // A tap on the row opens the same screen on that value.
        ListView lst = list.findViewById(R.id.lstData);
        lst.performItemClick(row, 0, 0);
        Intent edit = next(list, InputDataActivity.class);
        // The data id extra is what opens the input screen on an existing record instead of a new
        // one.
        assertEquals(stored.getId(), edit.getIntExtra("_DATA_ID_KEY_", -1));
        ActivityController<InputDataActivity> inputController =
                Robolectric.buildActivity(InputDataActivity.class, edit).setup();
        input = inputController.get();
        assertEquals("7.5", text(input, R.id.edtData));
        assertEquals("slept well", text(input, R.id.edtMemo));
        // Unsaved edits survive leaving the screen and its recreation.
        type(input, R.id.edtData, "8");
        pick(input, 2024, 4, 7, 6, 0);
        inputController.pause().resume();
        assertEquals("8", text(input, R.id.edtData));
        input = inputController.recreate().get();
        assertEquals("8", text(input, R.id.edtData));
        assertEquals("2024/05/07", text(input, R.id.btnDate));
        // Setting the time back to the stored moment lets the checks below show that the edit
        // changed the value of the same record at the same time.
        pick(input, 2024, 4, 6, 7, 5);
        input.onClickOK(null);
        DataRecord edited = dbm.getDataList(id, 2, "").get(0);
        assertEquals(8f, edited.getData(), 0);
        assertEquals(stored.getTime(), edited.getTime());
        listController.pause().resume();
        assertEquals("8", text(row(list, 0), R.id.txtData));

        // The trash icon opens a confirm dialog, and its OK deletes the record.
        row(list, 0).findViewById(R.id.imgTrush).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(dbm.getDataList(id, 2, "").isEmpty());
        // The adapter is checked without a resume, so the delete itself must refresh the list.
        assertEquals(0, lst.getAdapter().getCount());
    }

    @Test
    public void inputRefusesANonNumberAValueOverMaxAndATakenTime() {
        // Max 10 and min 0 are the two values after the unit; the seeded record takes the moment
        // that is picked later.
        int id = dbm.setGraph("Sleep", 0, 2, "", "h", 10f, 0f, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        dbm.setData(id, Utils.getDateTimeMilli(2024, 5, 6, 7, 5), 5, "");
        // Only the graph id is passed, so the screen adds a new value.
        InputDataActivity input = start(new Intent(app, InputDataActivity.class).putExtra("_GRAPH_ID_KEY_", id));
        type(input, R.id.edtData, "abc");
        input.onClickOK(null);
        assertEquals(app.getString(R.string.dialog_error_data), message());
        // 10.5 breaks the max of 10; 10 itself passes that check, so the next refusal comes only
        // from the taken time.
        type(input, R.id.edtData, "10.5");
        input.onClickOK(null);
        assertEquals(String.format(app.getString(R.string.dialog_error_max), 10f), message());
        type(input, R.id.edtData, "10");
        pick(input, 2024, 4, 6, 7, 5);
        input.onClickOK(null);
        assertEquals(String.format(app.getString(R.string.dialog_error_dupulicate_date), "2024/05/06 07:05"), message());
        // Every refusal keeps the screen open and stores nothing, so the seeded record stays the
        // only one.
        assertFalse(input.isFinishing());
        assertEquals(1, dbm.getDataList(id, 2, "").size());
    }

    @Test
    public void trialRefusesThe21stValueWithTheBuyDialog() {
        // Twenty values, one per day, fill the free limit that the message reports as 20.
        int id = dbm.setGraph("Steps", 1, 0, "", "k", null, null, "", Color.BLACK, Color.RED, "icon_graph_c_1");
        for (int d = 1; d <= 20; d++) {
            dbm.setData(id, Utils.getDateTimeMilli(2024, 1, d, 0, 0), d, "");
        }
        ActivityController<DataListActivity> controller = Robolectric.buildActivity(DataListActivity.class,
                new Intent(app, DataListActivity.class).putExtra("_GRAPH_ID_KEY_", id)).setup();
        DataListActivity list = controller.get();
        list.onClickInputNewData(null);
        // At the limit no screen starts; the buy dialog is shown instead.
        assertNull(shadowOf(list).getNextStartedActivity());
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(String.format(app.getString(R.string.txt_free_version_limit), 20), message());
        assertEquals(app.getString(R.string.btn_buy_full_version), text(buy.findViewById(R.id.btnOk)));
        // OK on the buy dialog starts a VIEW intent on the store page and dismisses the dialog.
        buy.findViewById(R.id.btnOk).performClick();
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jp.co.renverel.graph.core"), store.getData());
        assertFalse(buy.isShowing());

        // With one value deleted, the 20th may be entered again.
        row(list, 0).findViewById(R.id.imgTrush).performClick();
        // Confirming the delete brings the count to 19, under the limit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        list.onClickInputNewData(null);
        // next() asserting that the input screen was started is the whole check here.
        next(list, InputDataActivity.class);
    }

    /**
     * Pops the next started intent and asserts its target class; when nothing was started the
     * intent is null and getComponent throws.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sets the date and time through the pickers the date and time buttons open. */
    private static void pick(InputDataActivity input, int year, int month, int day, int hour, int minute) {
        input.findViewById(R.id.btnDate).performClick();
        // Relies on the date button's dialog being the latest one shown.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click queued on the main looper, so the button text is updated
        // before the time picker opens.
        shadowOf(Looper.getMainLooper()).idle();
        input.findViewById(R.id.btnTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static InputDataActivity start(Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(InputDataActivity.class, intent).setup().get();
    }

    /** Lays the list screen out at 480x800 and returns the shown row. */
    private static View row(DataListActivity list, int position) {
        // The ListView has child rows only after layout, and getChildAt counts the shown rows, so
        // position matches the adapter only while the list is at its top.
        layout(list.getWindow().getDecorView());
        return ((ListView) list.findViewById(R.id.lstData)).getChildAt(position);
    }

    private static String text(Activity act, int id) {
        return text(act.findViewById(id));
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /**
     * Every view passed here must be a TextView; the buttons and edit fields are.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
