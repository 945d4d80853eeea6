// Stand-in for the Xamarin.Android runtime's peer interface (a host program that is not rebuilt
// here): the runtime hands a Java peer the objects it must keep reachable.
package mono.android;

public interface IGCUserPeer {

    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
