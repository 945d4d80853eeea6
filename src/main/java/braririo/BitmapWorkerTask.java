/*
 * Runs a background job as an Android AsyncTask whose work and completion steps are supplied by
 * managed code. doInBackground and onPostExecute each forward straight to a native method bound
 * when the class is initialized. The framework calls doInBackground on a worker thread and passes
 * its return value to onPostExecute on the main thread.
 */
package braririo;

public class BitmapWorkerTask
	extends android.os.AsyncTask
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives a native method name, its JNI signature and the
		// managed handler behind it; Runtime.register binds them all to the named managed type.
		__md_methods = 
			"n_doInBackground:([Ljava/lang/Object;)Ljava/lang/Object;:GetDoInBackground_arrayLjava_lang_Object_Handler\n" +
			"n_onPostExecute:(Ljava/lang/Object;)V:GetOnPostExecute_Ljava_lang_Object_Handler\n" +
			"";
		mono.android.Runtime.register ("RedPoker.Droid.UtilityClasses.BitmapWorkerTask, RedPoker.Android", BitmapWorkerTask.class, __md_methods);
	}


	public BitmapWorkerTask ()
	{
		super ();
		// Comparing the exact class skips activation when a subclass is built, so the managed peer
		// is started here only for this type itself.
		if (getClass () == BitmapWorkerTask.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.BitmapWorkerTask, RedPoker.Android", "", this, new java.lang.Object[] {  });
	}


	public BitmapWorkerTask (android.content.ContentResolver resolver, android.net.Uri uri)
	{
		super ();
		// The colon-separated type list names one managed type per argument, in the same order as
		// the object array.
		if (getClass () == BitmapWorkerTask.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.BitmapWorkerTask, RedPoker.Android", "Android.Content.ContentResolver, Mono.Android:Android.Net.Uri, Mono.Android", this, new java.lang.Object[] { resolver, uri });
	}


	@Override
	public java.lang.Object doInBackground (java.lang.Object[] params)
	{
		return n_doInBackground (params);
	}

	private native java.lang.Object n_doInBackground (java.lang.Object[] params);


	@Override
	public void onPostExecute (java.lang.Object result)
	{
		n_onPostExecute (result);
	}

	private native void n_onPostExecute (java.lang.Object result);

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
