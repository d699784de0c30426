package photoviews.gestures;

import android.view.MotionEvent;

/**
 * Any implementor of gesture detection in the UI
 */
public interface GestureDetector {
	
	public boolean onTouchEvent(MotionEvent event);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
