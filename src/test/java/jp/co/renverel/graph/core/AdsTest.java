/*
 * Opens both create screens with the stub server started and checks the ad frame. It must hold one
 * ImageView whose background is the server's banner at the ad height, and a tap must start a VIEW
 * intent for a market details URI. A second test starts MainActivity as it is and under an
 * overridden package name, and expects only the latter to finish.
 */
package jp.co.renverel.graph.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.renverel.graph.core.create_new.CreateNewActivity;
import jp.co.renverel.graph.core.create_new.CreateNewSimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The trial build's ads on the create screens, and the licence check that only the paid build reaches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    @Test
    public void createScreensShowOwnAdFromServerAndTapOpensIt() throws Exception {
        AppTestSupport.startServer();
        for (Class<? extends Activity> screen : java.util.List.of(CreateNewActivity.class, CreateNewSimpleActivity.class)) {
            Intent start = new Intent().putExtra("_GRAPH_ID_KEY_", -1);
            Activity act = Robolectric.buildActivity(screen, start).setup().get();
            FrameLayout frame = act.findViewById(R.id.incAdMob);
            // Runs up to ten rounds of idle, each about one second of sleeping, and stops early
            // once the first child is an ImageView.
            for (int i = 0; i < 10 && !(frame.getChildAt(0) instanceof ImageView); i++) {
                AppTestSupport.idle();
            }

            // AdMob has no ad here, so the frame holds the app's own ad: the server's banner.
            assertEquals(View.VISIBLE, frame.getVisibility());
            assertEquals(1, frame.getChildCount());
            ImageView ad = (ImageView) frame.getChildAt(0);
            // The banner is the view's background drawable, so the cast fails if the image is set
            // any other way.
            Bitmap banner = ((BitmapDrawable) ad.getBackground()).getBitmap();
            assertEquals(320, banner.getWidth());
            assertEquals(0xff1e88e5, banner.getPixel(2, 2));
            // The height is read from the layout params, not from the bitmap.
            assertEquals(act.getResources().getDimensionPixelSize(R.dimen.ad_height), ad.getLayoutParams().height);

            ad.performClick();
            // The tap is expected to start an activity, read back from the shadow's record of
            // started intents.
            Intent open = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("market://details?id=jp.co.renverel.graph.core", open.getDataString());
        }
    }

    @Test
    public void trialStartSkipsLicenceCheckWhichEndsThePaidStart() throws Exception {
        AppTestSupport.startServer();
        MainActivity trial = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(trial.isFinishing());

        // The same start under the paid package reaches the check, which refuses.
        MainActivity paid = Robolectric.buildActivity(PaidMainActivity.class).setup().get();
        assertTrue(paid.isFinishing());
    }

    /** MainActivity as the paid build sees itself. */
    public static class PaidMainActivity extends MainActivity {
        /**
         * Only the package name differs from MainActivity, so the refusal depends on that name
         * alone.
         */
        @Override
        public String getPackageName() {
            return "jp.co.renverel.graph.core";
        }
    }
}
