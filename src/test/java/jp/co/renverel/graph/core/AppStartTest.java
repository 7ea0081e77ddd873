/*
 * Starts MainActivity with the stub server and runs its background work. It then prints every
 * visible non-empty text of the window, and of the latest dialog if it is still showing, and saves
 * a 480x800 screenshot to target/screenshot.png.
 */
package jp.co.renverel.graph.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start command: launches the graph list, prints what it shows and writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsGraphList() throws Exception {
        AppTestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        texts(root, screen);
        // This is null when no dialog was ever shown, and it may be one that is already closed,
        // hence both checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("-- dialog --\n");
            texts(dialog.getWindow().getDecorView(), screen);
        }
        System.out.println("== screen ==\n" + screen);

        // FileOutputStream throws if the target directory does not exist.
        AppTestSupport.screenshot(root, "target/screenshot.png");
        assertNotNull(activity.findViewById(R.id.rdoGrpTab));
        assertTrue(screen.length() > 0);
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view skips its whole subtree, so texts inside a gone group are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
