/*
 * Receives Google Play services client callbacks for connection success, suspension and failure.
 * It forwards each callback, with its argument, to a native method in managed code. The static
 * initializer binds those native methods to the managed type before any instance is created, and
 * the no-argument constructor then starts the managed peer.
 */
package braririo;

public class GoogleManager
	implements
		mono.android.IGCUserPeer,
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Unlike plain class overrides, each entry here carries a fourth field naming the managed
		// invoker type of the interface that declares the callback.
		__md_methods = 
			"n_onConnected:(Landroid/os/Bundle;)V:GetOnConnected_Landroid_os_Bundle_Handler:Android.Gms.Common.Apis.GoogleApiClient/IConnectionCallbacksInvoker, Xamarin.GooglePlayServices.Base\n" +
			"n_onConnectionSuspended:(I)V:GetOnConnectionSuspended_IHandler:Android.Gms.Common.Apis.GoogleApiClient/IConnectionCallbacksInvoker, Xamarin.GooglePlayServices.Base\n" +
			"n_onConnectionFailed:(Lcom/google/android/gms/common/ConnectionResult;)V:GetOnConnectionFailed_Lcom_google_android_gms_common_ConnectionResult_Handler:Android.Gms.Common.Apis.GoogleApiClient/IOnConnectionFailedListenerInvoker, Xamarin.GooglePlayServices.Base\n" +
			"";
		mono.android.Runtime.register ("RedPoker.Droid.UtilityClasses.GoogleManager, RedPoker.Android", GoogleManager.class, __md_methods);
	}


	public GoogleManager ()
	{
		super ();
		// Skipped for subclasses, so the peer is activated only when this exact class is
		// instantiated; the empty type list matches the empty argument array.
		if (getClass () == GoogleManager.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.GoogleManager, RedPoker.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onConnected (android.os.Bundle connectionHint)
	{
		n_onConnected (connectionHint);
	}

	private native void n_onConnected (android.os.Bundle connectionHint);


	@Override
	public void onConnectionSuspended (int cause)
	{
		// cause is the integer reason code supplied by the client and is passed through unchanged.
		n_onConnectionSuspended (cause);
	}

	private native void n_onConnectionSuspended (int cause);


	@Override
	public void onConnectionFailed (com.google.android.gms.common.ConnectionResult result)
	{
		n_onConnectionFailed (result);
	}

	private native void n_onConnectionFailed (com.google.android.gms.common.ConnectionResult result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
