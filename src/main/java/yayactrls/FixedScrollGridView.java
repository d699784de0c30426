/*
 * GridView that measures to the full height of all its rows, so an enclosing scroll view does the
 * scrolling.
 */
package yayactrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的网格: 放在其他列表或滚动视图里, 按全部行的高度测量.
 */
public class FixedScrollGridView extends GridView {

	public FixedScrollGridView(Context context) {
		super(context);
	}

	public FixedScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30 size bits of a measure spec, leaving the two mode bits
		// intact.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
