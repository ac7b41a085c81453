package app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that hands the touches of its view to a GestureDetector; SwipeListener calls
 * back one of the swipe methods, which subclasses override. Each returns whether it handled the
 * fling.
 */
public class GestureBase implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public GestureBase(Context context) {
		gestureDetector = new GestureDetector(context, new SwipeListener(this));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onSwipeRight() {
		return false;
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeUp() {
		return false;
	}

	public boolean onSwipeDown() {
		return false;
	}

	public boolean onNoSwipe() {
		return false;
	}
}
