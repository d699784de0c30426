/*
 * Draws a vertical strip of 30 labels: three localized tabs, A to Z, then "#". Each label gets an
 * equal slice of the view's height. A touch maps the finger's y position to a slice, and the
 * listener hears only when the finger enters a different slice from the last one reported.
 */
package citylistindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import droid.tatayaya.com.R;

/**
 * 城市列表右侧的字母索引条: 定位、热门、全部三个标签, 然后是A到Z和#.
 * 手指按下或滑过时把所在的标签告诉监听者.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListenerEvent {
		void onTouchingLetterChanged(String s);
	}

	private final String[] letters;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListenerEvent listener;
	/**
	 * Index of the last reported label; it is -1 between touches so the next press always reports.
	 */
	private int choose = -1;

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		letters = new String[3 + 26 + 1];
		letters[0] = context.getString(R.string.citylist_pos);
		letters[1] = context.getString(R.string.citylist_hot);
		letters[2] = context.getString(R.string.citylist_all);
		for (int i = 0; i < 26; i++) {
			letters[3 + i] = String.valueOf((char) ('A' + i));
		}
		letters[letters.length - 1] = "#";
		paint.setColor(context.getResources().getColor(R.color.gray_norm));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListenerEvent listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float slot = (float) getHeight() / letters.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			// Subtracting half of descent plus ascent centres the text in its slot. With a height
			// of 600, each slot is 20 and "A" (i 3) is centred at 70.
			float y = slot * i + slot / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a height of 600, a y of 75 gives 3.75, cut to 3, which is "A". Truncation
			// toward zero also maps a touch less than one slot above the top to 0.
			int index = (int) (event.getY() / getHeight() * letters.length);
			if (index >= 0 && index < letters.length && index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
			}
			return true;
		default:
			choose = -1;
			return true;
		}
	}
}
