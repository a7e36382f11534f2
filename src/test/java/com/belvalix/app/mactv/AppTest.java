/*
 * Each test gets its own Python server process, started before it and destroyed after, and
 * Statics.urlApi is pointed at it so every request the app makes goes there. Screens are built
 * through Robolectric's full lifecycle, and next() follows the intent a screen started, so a test
 * walks the app one screen at a time. Network answers arrive on the main looper, which waitFor
 * keeps draining until a condition holds or ten seconds pass.
 */
package com.belvalix.app.mactv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvalix.app.mactv.Generals.Statics;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared helper: runs the API stand-in of stubs/ on a free port and starts the app's screens as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Process api;

    @Before
    public void startApi() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed right away so the
        // server process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Needs python3 on the PATH and a working directory holding stubs/; inheritIO sends the
        // server's output to the test console.
        api = new ProcessBuilder("python3", "stubs/api_server.py", String.valueOf(port)).inheritIO().start();
        // A static field, so every later request in the app uses this base until the next test
        // replaces it.
        Statics.urlApi = "http://127.0.0.1:" + port + "/api/";
        // Polls up to 200 times, 25 ms apart, about five seconds in all, until a TCP connect
        // succeeds; the probe connection is closed at once.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(25);
            }
        }
        fail("the API stand-in did not start");
    }

    @After
    public void stopApi() throws InterruptedException {
        api.destroy();
        // Waiting for exit makes sure the process is gone before the next test starts its own.
        api.waitFor();
    }

    protected static SharedPreferences prefs() {
        // The same preference file the tests fill to simulate a stored login and check after login
        // and logout.
        return RuntimeEnvironment.getApplication().getSharedPreferences("App", Context.MODE_PRIVATE);
    }

    /** Starts the app with the valid user stored, as after a login, once the latest uploads show. */
    protected MainActivity signedIn() {
        // commit, unlike apply, writes synchronously, so the values are stored before the launcher
        // reads them.
        prefs().edit().putInt("id", 1).putString("name", "Ana Lopez").putString("phone_number", "5550001").commit();
        MainActivity main = (MainActivity) launch();
        // 22 is the count of latest items the server returns; the wait also needs a laid-out
        // child, since tests click children by index.
        waitForItems((GridView) main.findViewById(R.id.gridview), 22);
        return main;
    }

    /** Starts the launcher activity with the launcher's intent. */
    protected Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    protected Activity start(Intent intent) {
        try {
            // The class comes from the intent's explicit component; an intent without one makes
            // getComponent return null and this line throw. setup() takes the screen through
            // create, start, resume and visible.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that the given one asked for. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the screen's name when it started nothing; getNextStartedActivity also
        // removes the intent from the queue, so each started screen is followed at most once.
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return start(intent);
    }

    /** Runs the main looper, where Volley hands its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is checked after each condition check, so the condition gets one last try
        // past ten seconds before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every queued main-thread task, including answers Volley has delivered; the
            // 20 ms sleep gives its network threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the API's answer");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForItems(AdapterView<?> grid, int count) {
        // A matching count alone is not enough: the grid must also have laid out at least one
        // child, since tests click children by index.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() > 0);
    }

    /** Asks the stand-in directly, to see what the API holds. */
    protected static JSONObject api(String path) throws Exception {
        try (InputStream in = new URL(Statics.urlApi + path).openStream()) {
            // The \A delimiter makes the scanner read the whole body as one token; an empty body
            // makes next() throw NoSuchElementException, and a body that is not a JSON object
            // makes the constructor throw.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
