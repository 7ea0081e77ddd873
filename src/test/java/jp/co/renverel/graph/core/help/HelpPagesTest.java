/*
 * Drives the help screen under Robolectric through its seven page drawables. It clicks next to the
 * last page, checks that one more click stays there, then steps back once and swipes both ways.
 * Each step or swipe idles the main looper past the slide before assertPage reads which drawable
 * backs the animator's first child, so the page is only checked once the slide has ended.
 */
package jp.co.renverel.graph.core.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewAnimator;


import jp.co.renverel.graph.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The help tab: seven pages stepped with next and previous or a swipe. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * Drawable ids in page order: an index here is the page number assertPage checks, and the
     * length of seven bounds the stepping loop.
     */
    private static final int[] PAGES = {R.drawable.help_create_new, R.drawable.help_create_continued,
        R.drawable.help_group, R.drawable.help_input_data, R.drawable.help_summary, R.drawable.help_others,
        R.drawable.help_csv};

    @Test
    public void pagesStepAndButtonsHideAtTheEnds() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View next = help.findViewById(R.id.imbNext);
        View prev = help.findViewById(R.id.imbPrev);
        assertPage(help, 0);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // Starts at 1 because page 0 is already shown; six clicks reach the last page, index 6.
        for (int page = 1; page < PAGES.length; page++) {
            step(next);
            assertPage(help, page);
            assertEquals(View.VISIBLE, prev.getVisibility());
        }
        assertEquals(View.INVISIBLE, next.getVisibility());
        // The hidden next button still takes a click through performClick, and the page must stay
        // at index 6.
        step(next);
        assertPage(help, PAGES.length - 1);

        step(prev);
        assertPage(help, PAGES.length - 2);
        assertEquals(View.VISIBLE, next.getVisibility());

        // A swipe to the right goes back, one to the left forward.
        swipe(help, 100, 400);
        // From index 5, a rightward swipe (x 100 to 400) goes back to 4, and the leftward swipe
        // returns to 5.
        assertPage(help, PAGES.length - 3);
        swipe(help, 400, 100);
        assertPage(help, PAGES.length - 2);
    }

    private static void step(View button) {
        button.performClick();
        finishSlide();
    }

    private static void swipe(HelpActivity help, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        help.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        // A move halfway between gives the gesture a path; all three events share down time t and
        // y 300, and end 100 ms after the down.
        help.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        help.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        finishSlide();
    }

    /** Runs the 300 ms slide, at whose end the page changes. */
    private static void finishSlide() {
        // Idles 400 ms, longer than the 300 ms slide, so the page change at its end has already
        // run.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void assertPage(HelpActivity help, int page) {
        // Only child 0 is read, and the page is recognised by the resource id its background
        // drawable was created from.
        View image = ((ViewAnimator) help.findViewById(R.id.vanHelp)).getChildAt(0);
        assertEquals(PAGES[page], shadowOf(image.getBackground()).getCreatedFromResId());
    }
}
