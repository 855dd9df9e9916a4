/*
 * The game's native (C++) side, played in Java: it starts KJActivity under Robolectric, calls the
 * bridge's static entry points as JNI does (by class and method name, whatever their Java
 * visibility), and answers every native method of the bridge through the shadows below, which
 * print each call and keep it in calls for tests to read. Start it with: mvn -q test -Dtest=GameHost
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvibex.ad.KJADConfig;
import com.solvibex.android.KJActivity;
import com.solvibex.device.KJSensor;
import com.solvibex.firebase.KJFirebaseAuth;
import com.solvibex.platform.KJPermission;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /** Every native call answered so far, as "name(arg, arg, ...)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** The ad unit id of each tag that the game knows; any other tag gets an empty id. */
    public static final Map<String, String> adUnitIds = new HashMap<>();

    /** Starts the app as the launcher does and forgets the calls of an earlier run. */
    public static KJActivity start() {
        calls.clear();
        adUnitIds.clear();
        return Robolectric.buildActivity(KJActivity.class).setup().get();
    }

    /** Calls a static method of com.solvibex.CLASS as JNI's CallStatic...Method does. */
    public static Object jni(String className, String method, Object... args) {
        try {
            for (Method m : Class.forName("com.solvibex." + className).getDeclaredMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new IllegalArgumentException("no static " + className + "." + method + " with " + args.length + " arguments");
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The parameter map that the native side builds for calls that take one. */
    public static Hashtable<String, String> params(String... keysAndValues) {
        Hashtable<String, String> map = new Hashtable<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Lets the frames go by: runs what the UI thread and the GL thread have queued. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void record(String name, Object... args) {
        String call = name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
        System.out.println("native " + call);
        calls.add(call);
    }

    /** The game's first frames. */
    @Test
    public void firstFrames() {
        start();
        adUnitIds.put("reward_coin", "unit-reward-coin");
        System.out.println("device uuid: " + jni("device.KJDevice", "uuid"));

        jni("firebase.KJFirebase", "createNativeStatic", 1L, "firebase");
        jni("firebase.KJFirebase", "appCreate", "firebase");
        System.out.println("firebase available: " + jni("firebase.KJFirebase", "isFirebaseAvailable", "firebase"));

        jni("ad.KJADRewardedInterstitial", "createNativeStatic", 2L, "reward");
        jni("ad.KJADRewardedInterstitial", "loadRequest", "reward", "reward_coin");
        frame();
        jni("ad.KJADRewardedInterstitial", "show", "reward", "reward_coin");
        frame();

        jni("platform.KJPermission", "createNativeStatic", 3L, "permission");
        jni("platform.KJPermission", "checkPermission", "permission", "album_write");
        frame();

        jni("device.KJSensor", "createNativeStatic", 4L, "compass");
        jni("device.KJSensor", "startSensorStatic", "compass", params("type", "1000"));
        frame();
        jni("device.KJSensor", "stopSensorStatic", "compass");
        jni("device.KJSensor", "releaseNativeStatic", "compass");
    }

    @Implements(KJADConfig.class)
    public static class ShadowKJADConfig {
        @Implementation
        protected static String nativeGetAdUnitId(int platform, int adType, String tag) {
            record("nativeGetAdUnitId", platform, adType, tag);
            return adUnitIds.getOrDefault(tag, "");
        }

        @Implementation
        protected static void nativeOnDelegate(long internal, String event, int platform, int adType, String tag, int code) {
            record("nativeOnDelegate", internal, event, platform, adType, tag, code);
        }
    }

    @Implements(KJSensor.class)
    public static class ShadowKJSensor {
        @Implementation
        protected static void nativeSensorChanged(float x, float y, float z, long internal) {
            record("nativeSensorChanged", x, y, z, internal);
        }

        @Implementation
        protected static void nativeSensorError(int errorCode, long internal) {
            record("nativeSensorError", errorCode, internal);
        }
    }

    @Implements(KJPermission.class)
    public static class ShadowKJPermission extends ShadowActivity {
        @Implementation
        protected static void nativeCheckPermission(long internal, String permission, boolean granted) {
            record("nativeCheckPermission", internal, permission, granted);
        }
    }

    @Implements(KJFirebaseAuth.class)
    public static class ShadowKJFirebaseAuth {
        @Implementation
        protected static void nativeOnCreateUserSuccess(long internal, String userJson) {
            record("nativeOnCreateUserSuccess", internal, userJson);
        }

        @Implementation
        protected static void nativeOnSignInSuccess(long internal, String userJson) {
            record("nativeOnSignInSuccess", internal, userJson);
        }

        @Implementation
        protected static void nativeOnSignInFail(long internal, int errorCode) {
            record("nativeOnSignInFail", internal, errorCode);
        }

        @Implementation
        protected static void nativeOnSuccess(long internal) {
            record("nativeOnSuccess", internal);
        }
    }
}
