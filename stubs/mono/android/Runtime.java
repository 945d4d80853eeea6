// Stand-in for the Xamarin.Android runtime's method registration (a host program that is not
// rebuilt here). It binds each entry of a peer's method table to the peer's declared native
// method of that name and JNI signature, and keeps the bound tables. The managed handlers
// themselves cannot run here, so calling a native method stays an UnsatisfiedLinkError.
package mono.android;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {

    /** The native methods bound for each registered peer class. */
    public static final Map<Class<?>, List<Method>> registrations = new ConcurrentHashMap<>();
    /** The managed type each peer class was registered for. */
    public static final Map<Class<?>, String> managedTypes = new ConcurrentHashMap<>();

    private Runtime() {
    }

    /**
     * @param methods lines of "name:JNI signature:handler[:invoker type]"
     * @throws NoSuchMethodError for an entry that names no native method of the class
     */
    public static void register(String managedType, Class<?> type, String methods) {
        List<Method> bound = new ArrayList<>();
        for (String entry : methods.split("\n")) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] fields = entry.split(":");
            bound.add(bind(type, fields[0], fields[1]));
        }
        registrations.put(type, bound);
        managedTypes.put(type, managedType);
    }

    private static Method bind(Class<?> type, String name, String signature) {
        for (Method method : type.getDeclaredMethods()) {
            if (Modifier.isNative(method.getModifiers()) && method.getName().equals(name)
                    && signature(method).equals(signature)) {
                return method;
            }
        }
        throw new NoSuchMethodError(type.getName() + "." + name + signature);
    }

    private static String signature(Method method) {
        StringBuilder signature = new StringBuilder("(");
        for (Class<?> parameter : method.getParameterTypes()) {
            signature.append(descriptor(parameter));
        }
        return signature.append(')').append(descriptor(method.getReturnType())).toString();
    }

    private static String descriptor(Class<?> type) {
        if (type.isArray()) {
            return "[" + descriptor(type.getComponentType());
        }
        if (!type.isPrimitive()) {
            return "L" + type.getName().replace('.', '/') + ";";
        }
        if (type == boolean.class) return "Z";
        if (type == long.class) return "J";
        if (type == void.class) return "V";
        // byte B, char C, short S, int I, float F, double D: the first letter, upper-cased
        return type.getName().substring(0, 1).toUpperCase();
    }
}
