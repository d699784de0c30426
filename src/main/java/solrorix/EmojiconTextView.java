/*
 * TextView subclass with just the two usual constructors and no behaviour of its own added.
 */
package solrorix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示含表情符号的评论文本.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
