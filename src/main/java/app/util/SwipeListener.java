/*
 * Turns fling gestures into swipe callbacks on a GestureBase handler. onFling compares the
 * movement on each axis, picks the larger one, and calls the matching swipe method only when both
 * distance and speed pass 100; otherwise it calls onNoSwipe.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeListener extends GestureDetector.SimpleOnGestureListener {

	final GestureBase swipeHandler;

	SwipeListener(GestureBase swipeHandler){
		this.swipeHandler = swipeHandler;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, so the gesture detector keeps tracking it and can
		// later call onFling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean result = false;

		try {
			
			float diffY = e2.getY() - e1.getY();
		    float diffX = e2.getX() - e1.getX();

		    // The larger movement decides the axis; for example diffX 150 and diffY -40 count as
		    // horizontal.
		    if (Math.abs(diffX) > Math.abs(diffY)) {
		        // With diffX 150 and velocityX 300 this is a right swipe; with diffX -80 it falls
		        // through to onNoSwipe.
		        if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
		            if (diffX > 0) {
		                result = swipeHandler.onSwipeRight();
		            } else {
		            	result = swipeHandler.onSwipeLeft();
		            }
		        } else {
		        	result = swipeHandler.onNoSwipe();
		        }
		    } else {
		        // Screen y grows downward, so a positive diffY means a downward swipe.
		        if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
		            if (diffY > 0) {
		            	result = swipeHandler.onSwipeDown();
		            } else {
		            	result = swipeHandler.onSwipeUp();
		            }
		        } else {
		        	result = swipeHandler.onNoSwipe();
		        }
		    }

		} catch (Exception exception) {
		    // Any exception is printed and the method returns false, the starting value of result.
		    exception.printStackTrace();
		}

		return result;

	}

}
