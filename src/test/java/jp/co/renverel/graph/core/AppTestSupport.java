package jp.co.renverel.graph.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.renverel.graph.core.graph.GraphActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Shared steps of the tests: the local server and running the app's background work. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static String startServer() throws Exception {
        return StubServer.pointAppHere();
    }

    /** Lets AsyncTasks finish and runs what they post to the main thread. */
    public static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs what is queued on the main looper, without waiting for background work. */
    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is text. */
    public static View find(View v, String text) {
        View f = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            f = find(((ViewGroup) v).getChildAt(i), text);
        }
        return v.getVisibility() == View.VISIBLE ? f : null;
    }

    /** The view of the activity whose whole text is the string text, found by the framework's text search. */
    public static View button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (activity.getString(text).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError(activity.getString(text));
    }

    /** The app's string id, formatted with args. */
    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The message of the shown message dialog, which is then closed with OK. */
    public static String okDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String s = ((TextView) d.findViewById(R.id.txtMessage)).getText().toString();
        d.findViewById(R.id.btnOk).performClick();
        return s;
    }

    /** The message of the latest dialog. */
    public static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Lays the view out at 480x800. */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Lays the view out at 480x800, draws it and writes it as a PNG to path. */
    public static void screenshot(View root, String path) throws Exception {
        layout(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The pixels of a laid-out view, drawn at its size. */
    public static Bitmap pixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The graph screen, started and set up on the graph with the id. */
    public static ActivityController<GraphActivity> graphScreen(int id) {
        return Robolectric.buildActivity(GraphActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class).putExtra("_GRAPH_ID_KEY_", id))
                .setup();
    }
}
