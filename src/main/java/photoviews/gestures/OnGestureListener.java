package photoviews.gestures;

/**
 * A callback to be invoked when a gesture has been detected.
 */
public interface OnGestureListener {
    /**
     * Callback for when a drag is detected.
     * 
     * @param dx The change of movement in the x dimension.
     * @param dy The change of movement in the y dimension.
     */
	public void onDrag(float dx, float dy);

    /**
     * Callback for when a fling is detected.
     *
     * @param startX The X coordinate of the starting touch.
     * @param startY The Y coordinate of the starting touch.
     * @param velocityX Initial velocity in the X dimension.
     * @param velocityY Initial velocity in the Y dimension.
     */
	public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for when a scale movement is detected.
     *
     * @param scaleFactor The relative scale factor since the last scale event.
     * @param focusX The X coordinate of the current gesture's focal point.
     * @param focusY The Y coordinate of the current gesture's focal point.
     */
	public void onScale(float scaleFactor, float focusX, float focusY);
}
