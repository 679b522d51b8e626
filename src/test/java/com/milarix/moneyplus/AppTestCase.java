package com.milarix.moneyplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/**
 * Runs the app under Robolectric against the API stand-in, as a phone whose proxy points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so one ApiStandIn serves every test in the run.
     */
    protected static ApiStandIn api;
    private static String apiPort;

    @Before
    public void startApi() throws IOException {
        if (api == null) {
            api = ApiStandIn.start();
            // Read after start, so reconnect can put the port back after disconnect.
            apiPort = System.getProperty("http.proxyPort");
        }
        // Reset before each test, so a disconnect in an earlier test cannot carry over.
        reconnect();
    }

    @After
    public void restoreProxy() {
        reconnect();
    }

    /** Stores the user id as sign-in would. */
    protected static void signIn(String userid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putString("userid", userid).commit();
    }

    /** Points the proxy at a port where nothing listens, so that every request fails. */
    protected static void disconnect() throws IOException {
        // Port 0 takes a free port, which is closed again at the end of the try, so connections to
        // it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    protected static void reconnect() {
        System.setProperty("http.proxyPort", apiPort);
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 10000 ms, the ten seconds from the doc.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the main looper 20 ms and runs what falls due; the sleep below gives the
            // network thread time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper one task at a time until the condition holds, so that responses that
     * come after the one awaited are not delivered yet.
     */
    protected static void stepUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // When idle, this waits for the network thread instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /** The view with this id in the row that the list shows at this position. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T row(RecyclerView list, int position, int id) {
        // The row must be laid out, since an off-screen position has no view holder and this
        // throws.
        return (T) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
