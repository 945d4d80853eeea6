/*
 * An ImageView whose enabled state, touch handling, drawing and saved state are all supplied by
 * managed code. Each override forwards its arguments to a native method and returns that method's
 * result unchanged. The native methods are bound in the static initializer, so they are registered
 * before any instance exists. The four constructors match the View constructor forms, so the view
 * can be built in code or inflated from layout XML, and each one starts its managed peer with the
 * same arguments it received.
 */
package braririo;

public class CSTRangeSlider
	extends android.widget.ImageView
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_isEnabled:()Z:GetIsEnabledHandler\n" +
			"n_setEnabled:(Z)V:GetSetEnabled_ZHandler\n" +
			"n_onTouchEvent:(Landroid/view/MotionEvent;)Z:GetOnTouchEvent_Landroid_view_MotionEvent_Handler\n" +
			"n_onDraw:(Landroid/graphics/Canvas;)V:GetOnDraw_Landroid_graphics_Canvas_Handler\n" +
			"n_onSaveInstanceState:()Landroid/os/Parcelable;:GetOnSaveInstanceStateHandler\n" +
			"n_onRestoreInstanceState:(Landroid/os/Parcelable;)V:GetOnRestoreInstanceState_Landroid_os_Parcelable_Handler\n" +
			"";
		mono.android.Runtime.register ("RedPoker.Droid.UtilityClasses.CSTRangeSlider, RedPoker.Android", CSTRangeSlider.class, __md_methods);
	}


	public CSTRangeSlider (android.content.Context context)
	{
		super (context);
		// Only an instance of exactly this class activates the managed peer here; a subclass skips
		// this call.
		if (getClass () == CSTRangeSlider.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.CSTRangeSlider, RedPoker.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public CSTRangeSlider (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// The layout inflater uses this form; the type list names one managed type per argument,
		// separated by colons, in the same order as the object array.
		if (getClass () == CSTRangeSlider.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.CSTRangeSlider, RedPoker.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CSTRangeSlider (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == CSTRangeSlider.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.CSTRangeSlider, RedPoker.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}


	public CSTRangeSlider (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super (context, attrs, defStyleAttr, defStyleRes);
		if (getClass () == CSTRangeSlider.class)
			mono.android.TypeManager.Activate ("RedPoker.Droid.UtilityClasses.CSTRangeSlider, RedPoker.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr, defStyleRes });
	}


	@Override
	public boolean isEnabled ()
	{
		return n_isEnabled ();
	}

	private native boolean n_isEnabled ();


	@Override
	public void setEnabled (boolean enabled)
	{
		n_setEnabled (enabled);
	}

	private native void n_setEnabled (boolean enabled);


	@Override
	public boolean onTouchEvent (android.view.MotionEvent event)
	{
		// A true result marks the event as consumed, which keeps the rest of the gesture coming to
		// this view.
		return n_onTouchEvent (event);
	}

	private native boolean n_onTouchEvent (android.view.MotionEvent event);


	@Override
	public void onDraw (android.graphics.Canvas canvas)
	{
		n_onDraw (canvas);
	}

	private native void n_onDraw (android.graphics.Canvas canvas);


	@Override
	public android.os.Parcelable onSaveInstanceState ()
	{
		// Whatever Parcelable the native side returns here is what the framework later hands back
		// to onRestoreInstanceState.
		return n_onSaveInstanceState ();
	}

	private native android.os.Parcelable n_onSaveInstanceState ();


	@Override
	public void onRestoreInstanceState (android.os.Parcelable state)
	{
		n_onRestoreInstanceState (state);
	}

	private native void n_onRestoreInstanceState (android.os.Parcelable state);

	/**
	 * Holds strong references added through monodroidAddReference, so those objects stay reachable
	 * until monodroidClearReferences empties the list; the list is created on the first add and
	 * kept after clearing.
	 */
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
