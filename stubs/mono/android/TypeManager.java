// Stand-in for the Xamarin.Android runtime's peer activation (a host program that is not rebuilt
// here). It keeps each activation instead of creating the managed peer.
package mono.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TypeManager {

    /** Every activation so far, oldest first. */
    public static final List<Activation> activations = new CopyOnWriteArrayList<>();

    private TypeManager() {
    }

    /**
     * @param signature the managed parameter types, separated by colons; empty for none
     * @throws IllegalArgumentException when the signature names another number of types than
     *     there are arguments
     */
    public static void Activate(String typeName, String signature, Object instance, Object[] parameters) {
        int types = signature.isEmpty() ? 0 : signature.split(":").length;
        if (types != parameters.length) {
            throw new IllegalArgumentException("Signature \"" + signature + "\" names " + types
                    + " types for " + parameters.length + " arguments");
        }
        activations.add(new Activation(typeName, signature, instance, parameters));
    }

    public static final class Activation {
        public final String typeName;
        public final String signature;
        public final Object instance;
        public final Object[] parameters;

        Activation(String typeName, String signature, Object instance, Object[] parameters) {
            this.typeName = typeName;
            this.signature = signature;
            this.instance = instance;
            this.parameters = parameters;
        }
    }
}
