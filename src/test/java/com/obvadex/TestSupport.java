package com.obvadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adserver.AdServerStub;

import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.managers.ZKAdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Shared test setup: one ad server stand-in for the run, the engine inited and pointed at it.
 */
public final class TestSupport {
    private static AdServerStub server;

    public static synchronized AdServerStub server() throws Exception {
        if (server == null) {
            server = AdServerStub.start();
        }
        return server;
    }

    /** Inits the engine as a host would and points its URLs at the stand-in. */
    public static AdServerStub initEngine() throws Exception {
        AdServerStub stub = server();
        ZKAdManager.getInstance().init(RuntimeEnvironment.getApplication(), false);
        ZkGlobal.getInstance().baseUrl = stub.baseUrl();
        ZkGlobal.getInstance().videoCacheUrl = stub.videoCacheUrl();
        return stub;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
