/*
 * Checks the Java peer classes in this package against a Mono-style runtime. Constructing a peer
 * must register its native methods and record a TypeManager activation that names its managed type
 * and the constructor arguments it received. The first test walks a table of peers paired with
 * their argument counts. The other tests check three things: anonymous subclasses record no
 * activation, monodroidAddReference and monodroidClearReferences fill and empty the private
 * refList, and a native call with no native library loaded throws UnsatisfiedLinkError.
 */
package braririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.android.gms.common.api.GoogleApiClient;

import crc64a08d956f32626c46.HybridWebViewRenderer;
import crc64a08d956f32626c46.NormalWebViewRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import mono.android.IGCUserPeer;
import mono.android.Runtime;
import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {

    /**
     * The Robolectric application, used as the Context for the slider constructors.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The activation that the peer made. */
    private static TypeManager.Activation activationOf(IGCUserPeer peer) {
        // Compared by identity, so each peer finds only the activation its own constructor
        // recorded.
        for (TypeManager.Activation activation : TypeManager.activations) {
            if (activation.instance == peer) {
                return activation;
            }
        }
        // Throwing here keeps callers from reading fields of a null activation.
        throw new AssertionError("not activated: " + peer);
    }

    @Test
    public void peersRegisterTheirNativesAndActivateTheirManagedTypes() throws Exception {
        // Each row pairs a peer with the number of arguments its constructor took. For example,
        // the resolver-and-URI BitmapWorkerTask row expects two.
        Object[][] peersAndArguments = {
                {new BitmapWorkerTask(), 0},
                {new BitmapWorkerTask(app.getContentResolver(), Uri.parse("content://pictures/1")), 2},
                {new CSTRangeSlider(app), 1},
                {new CSTRangeSlider(app, Robolectric.buildAttributeSet().build()), 2},
                {new GoogleManager(), 0},
                {new JSBridge(), 0},
                {new JSBridge(new HybridWebViewRenderer()), 1},
                {new JSBridgeNormal(), 0},
                {new JSBridgeNormal(new NormalWebViewRenderer()), 1}};

        for (Object[] peerAndArguments : peersAndArguments) {
            IGCUserPeer peer = (IGCUserPeer) peerAndArguments[0];
            Class<?> type = peer.getClass();
            // __md_methods is static and lists one bound method per line, so its line count must
            // equal the number of registered methods.
            String table = (String) type.getField("__md_methods").get(null);
            List<Method> bound = Runtime.registrations.get(type);
            assertEquals(type.getName(), table.split("\n").length, bound.size());
            for (Method method : bound) {
                // Only natives declared on the peer class itself count; inherited ones would fail
                // this check.
                assertTrue(method.toString(), Modifier.isNative(method.getModifiers()) && method.getDeclaringClass() == type);
            }
            // The managed name is a fixed namespace plus the Java simple class name, followed by a
            // comma and the assembly name.
            String managedType = "RedPoker.Droid.UtilityClasses." + type.getSimpleName() + ", RedPoker.Android";
            assertEquals(managedType, Runtime.managedTypes.get(type));
            TypeManager.Activation activation = activationOf(peer);
            assertEquals(managedType, activation.typeName);
            // The Integer from the row is compared with the int length boxed to Integer, so the
            // counts must match exactly.
            assertEquals(peerAndArguments[1], activation.parameters.length);
        }
        // WebView exposes a method to page scripts only if it carries @JavascriptInterface, so
        // both bridges must keep it on invokeAction.
        assertTrue(JSBridge.class.getMethod("invokeAction", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertTrue(JSBridgeNormal.class.getMethod("invokeAction", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertTrue(GoogleApiClient.ConnectionCallbacks.class.isAssignableFrom(GoogleManager.class)
                && GoogleApiClient.OnConnectionFailedListener.class.isAssignableFrom(GoogleManager.class));
    }

    @Test
    public void aSubclassIsNotActivatedByThePeer() {
        // A peer constructor activates only when the runtime class is exactly the peer type, and
        // these anonymous subclasses are not.
        CSTRangeSlider subclass = new CSTRangeSlider(app) { };
        JSBridge bridge = new JSBridge() { };

        for (Object peer : new Object[] {subclass, bridge}) {
            for (TypeManager.Activation activation : TypeManager.activations) {
                assertFalse(activation.instance == peer);
            }
        }
    }

    @Test
    public void referencesAreKeptUntilCleared() throws Exception {
        for (IGCUserPeer peer : new IGCUserPeer[] {new BitmapWorkerTask(), new CSTRangeSlider(app), new GoogleManager(),
                new JSBridge(), new JSBridgeNormal()}) {
            Object kept = new Object();
            peer.monodroidAddReference(kept);
            // refList is private, so reflection reads it. The list object is kept so the test can
            // see it emptied in place.
            Field refList = peer.getClass().getDeclaredField("refList");
            refList.setAccessible(true);
            List<?> references = (List<?>) refList.get(peer);
            assertEquals(1, references.size());
            assertSame(kept, references.get(0));

            peer.monodroidClearReferences();

            // The same list object is checked, so clearing must empty it rather than assign a new
            // list to the field.
            assertTrue(references.isEmpty());
        }
    }

    /**
     * With no native library loaded under Robolectric, the JVM throws UnsatisfiedLinkError on the
     * first native call.
     */
    @Test(expected = UnsatisfiedLinkError.class)
    public void nativeCallsCannotRunWithoutTheManagedRuntime() {
        new JSBridge().invokeAction("ready");
    }
}
