/*
 * Gives each test a newly started and seeded server and resets the static MainActivity fields that
 * tests read or set, so that values from one test do not carry into the next. The server is
 * stopped after each test. idleMainUntil lets background answers reach the UI by advancing the
 * main looper in 10 ms steps until a condition holds.
 */
package me.evvivex.matuae;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import me.evvivex.matuae.models.Cart;
import me.evvivex.matuae.models.ModCat;

import stubs.server.StubServer;

/** Runs each test against a freshly seeded stub server, with the app's shared state as at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        MainActivity.userId = null;
        MainActivity.mylang = "en";
        MainActivity.cart = new Cart();
        MainActivity.modCatsList = new ArrayList<ModCat>();
        MainActivity.fromFravorite = 0;
        MainActivity.couponVal = 0;
        MainActivity.versionFlag = "0";
        MainActivity.useCard = 0;
        MainActivity.saveCard = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds, failing after timeoutMs. */
    static void idleMainUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // nanoTime is monotonic, and milliseconds times 1_000_000 gives nanoseconds, so 10000 ms
        // becomes 10^10 ns.
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > deadline) fail("timed out after " + timeoutMs + " ms");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The real sleep lets work on other threads progress, since idleFor only advances the
            // looper's clock.
            Thread.sleep(10);
        }
    }

    static void idleMainUntil(BooleanSupplier cond) throws InterruptedException {
        idleMainUntil(cond, 10000);
    }
}
