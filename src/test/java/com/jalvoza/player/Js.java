package com.jalvoza.player;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.security.Security;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import keystore.AndroidKeyStoreProvider;

import org.robolectric.RuntimeEnvironment;

/** Plays JS's part: asks the app's own React host for modules and settles promises of its own. */
final class Js {
    /** Each event the modules emit, as [name, data]. */
    final List<Object[]> events = new CopyOnWriteArrayList<>();

    Js() {
        // The device has its key store before the app starts.
        Security.addProvider(new AndroidKeyStoreProvider());
        app().getReactHost().getCurrentReactContext().eventListener =
                (name, data) -> events.add(new Object[]{name, data});
    }

    static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    <T> T module(String name) {
        return (T) app().getReactHost().getNativeModule(name);
    }

    static ReadableArray array(Object... values) {
        WritableArray array = Arguments.createArray();
        for (Object value : values) {
            if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
            else if (value == null) array.pushNull();
            else array.pushString((String) value);
        }
        return array;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a bridge method with a new promise and waits for it to settle. */
    static Call call(Consumer<Promise> method) {
        Call call = new Call();
        method.accept(call);
        waitFor(() -> call.settled);
        return call;
    }

    static final class Call implements Promise {
        volatile boolean settled;
        volatile Object value;
        volatile String code;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            this.code = code;
            settled = true;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }

        Object resolved() {
            assertTrue("rejected with " + code, code == null);
            return value;
        }
    }
}
