/*
 * Lets JavaScript running in a WebView send a string message into managed code. invokeAction is
 * marked as a JavaScript interface and hands the message to a native method bound at class
 * initialization. The second constructor passes a HybridWebViewRenderer to the managed peer.
 */
package braririo;

public class JSBridge
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_InvokeAction:(Ljava/lang/String;)V:__export__\n" +
			"";
		mono.android.Runtime.register ("RedPoker.Droid.UtilityClasses.JSBridge, RedPoker.Android", JSBridge.class, __md_methods);
	}


	public JSBridge ()
	{
		super ();
		if (getClass () == JSBridge.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.JSBridge, RedPoker.Android", "", this, new java.lang.Object[] {  });
	}


	public JSBridge (crc64a08d956f32626c46.HybridWebViewRenderer renderer)
	{
		super ();
		if (getClass () == JSBridge.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.JSBridge, RedPoker.Android", "RedPoker.Droid.CustomRenderer.HybridWebViewRenderer, RedPoker.Android", this, new java.lang.Object[] { renderer });
	}


	/**
	 * Without this annotation, the method is not visible to page scripts on Android 4.2 and later.
	 */
	@android.webkit.JavascriptInterface

	public void invokeAction (java.lang.String message)
	{
		n_InvokeAction (message);
	}

	private native void n_InvokeAction (java.lang.String message);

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
