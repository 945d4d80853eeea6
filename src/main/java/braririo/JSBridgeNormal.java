/*
 * Lets JavaScript in a WebView send a string message into managed code. invokeAction is exposed to
 * page scripts and hands the message unchanged to a native method bound in the static initializer.
 * The second constructor passes a NormalWebViewRenderer to the managed peer.
 */
package braririo;

public class JSBridgeNormal
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The Java method is invokeAction, but the registered native name is n_InvokeAction; this
		// entry uses __export__ where other entries name a handler.
		__md_methods = 
			"n_InvokeAction:(Ljava/lang/String;)V:__export__\n" +
			"";
		mono.android.Runtime.register ("RedPoker.Droid.UtilityClasses.JSBridgeNormal, RedPoker.Android", JSBridgeNormal.class, __md_methods);
	}


	public JSBridgeNormal ()
	{
		super ();
		if (getClass () == JSBridgeNormal.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.JSBridgeNormal, RedPoker.Android", "", this, new java.lang.Object[] {  });
	}


	public JSBridgeNormal (crc64a08d956f32626c46.NormalWebViewRenderer renderer)
	{
		super ();
		if (getClass () == JSBridgeNormal.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.JSBridgeNormal, RedPoker.Android", "RedPoker.Droid.CustomRenderer.NormalWebViewRenderer, RedPoker.Android", this, new java.lang.Object[] { renderer });
	}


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
