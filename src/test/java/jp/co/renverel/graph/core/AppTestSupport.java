package jp.co.renverel.graph.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
}
