/*
 * Tracks the tallest bottom edge onLayout has seen and compares each new bottom with it. A first
 * drop below it reports the keyboard shown once, and only a return to exactly that height reports
 * it hidden. mHasKeyboard keeps each report from repeating across further layouts.
 */
package sg.prirarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The page's root layout, telling its listener when the soft keyboard comes up or goes away. The
 * window is resized for the keyboard (adjustResize), so the layout getting shorter than the
 * tallest it has been means the keyboard is shown (KEYBOARD_STATE_SHOW, -3), and getting back to
 * that height means it is hidden (KEYBOARD_STATE_HIDE, -2).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;

	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyboardStateChangedListener(
			IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;
			// The first layout only records the bottom edge as the starting full height.
			mHeight = b;
		} else {
			// The reference height only grows, so a layout that gets taller, such as after a
			// rotation, becomes the new full height.
			mHeight = mHeight < b ? b : mHeight;
		}
		// Example: with a full height of 1800, a bottom of 1100 reports shown once. Later bottoms
		// of 1200 report nothing, and 1800 reports hidden.
		if (mHeight > b) {
			if (!mHasKeyboard) {
				mHasKeyboard = true;
				if (onKeyboardStateChangedListener != null) {
					onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
				}
			}
		} else if (mHasKeyboard && mHeight == b) {
			mHasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
}
