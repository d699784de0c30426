package yayactrls;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;

import config.XBroadCast;

import node.CommentNode;
import node.UserEasyNode;

/**
 * 评论里昵称的链接: 点击后进入该用户的主页.
 * 链接串为"user://" + uid + "/" + 昵称.
 */
public class XiangYaTaClickSpan extends ClickableSpan {

	private static final String USER_URL = "user://";

	private final String mUrl;

	public XiangYaTaClickSpan(String url) {
		mUrl = url;
	}

	/** 评论文本: "作者回复对象：内容", 没有回复对象时为"作者：内容". 作者与对象之间固定两个字. */
	public static SpannableString getCommentHyperText(CommentNode comment) {
		StringBuilder text = new StringBuilder(comment.getNickName());
		if (comment.getToUid() > 0) {
			text.append("回复").append(comment.getToNickName());
		}
		text.append("：");
		if (comment.getComment() != null) {
			text.append(comment.getComment());
		}
		return new SpannableString(text);
	}

	public static String getCommentNickUrl(CommentNode comment) {
		return getUserUrl(comment.getUid(), comment.getNickName());
	}

	public static String getToCommentNickUrl(CommentNode comment) {
		return getUserUrl(comment.getToUid(), comment.getToNickName());
	}

	static String getUserUrl(int uid, String nick) {
		return USER_URL + uid + "/" + nick;
	}

	@Override
	public void onClick(View widget) {
		if (mUrl == null || !mUrl.startsWith(USER_URL)) {
			return;
		}
		String body = mUrl.substring(USER_URL.length());
		int cut = body.indexOf('/');
		if (cut <= 0) {
			return;
		}
		UserEasyNode node = new UserEasyNode();
		node.setUid(Integer.parseInt(body.substring(0, cut)));
		// Everything after the first slash becomes the nick, so a nick containing "/" stays whole.
		node.setNickName(body.substring(cut + 1));
		XBroadCast.sendBroad(widget.getContext(), XBroadCast.BC_OPEN_USER_HOME_PAGE, node);
	}
}
