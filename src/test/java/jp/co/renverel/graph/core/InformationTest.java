package jp.co.renverel.graph.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The information notice at start: shown when the server's time is newer than the last "never". */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    @Test
    public void neverHidesUntilServerChangesAndLaterShowsAgain() throws Exception {
        String base = AppTestSupport.startServer();
        long t1 = System.currentTimeMillis() / 1000;
        StubServer.setLastModified(t1);

        // First start: nothing stored yet, so the notice opens with the server's page.
        Dialog info = start();
        assertNotNull(info);
        WebView web = info.findViewById(R.id.webViewInfo);
        assertEquals(base + "android/graph/info.php?ln=en", shadowOf(web).getLastLoadedUrl());
        info.findViewById(R.id.btnNever).performClick();
        assertTrue(!info.isShowing());
        assertEquals(t1, prefs().getLong("setting_key_info_last_access", 0));

        // Same server time: stays away; an older one too.
        assertNull(start());
        StubServer.setLastModified(t1 - 100);
        assertNull(start());

        // A newer notice shows; "later" stores nothing, so it shows again on the next start.
        StubServer.setLastModified(t1 + 60);
        info = start();
        assertNotNull(info);
        info.findViewById(R.id.btnLater).performClick();
        assertTrue(!info.isShowing());
        assertEquals(t1, prefs().getLong("setting_key_info_last_access", 0));
        assertNotNull(start());
    }

    /** Starts the graph list and returns the information dialog it opened, or null. */
    private static Dialog start() throws Exception {
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(before, shown.size())) {
            if (d.isShowing() && d.findViewById(R.id.btnNever) != null) {
                return d;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
