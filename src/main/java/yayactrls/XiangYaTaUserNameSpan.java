package yayactrls;

import android.text.SpannableString;

import java.util.ArrayList;

import node.UserEasyNode;

/**
 * 点赞名单里昵称的链接: 点击后进入该用户的主页.
 */
public class XiangYaTaUserNameSpan extends XiangYaTaClickSpan {

	/** 昵称之间的分隔, 调用方按两个字符计算链接位置. */
	private static final String NICK_SEPARATOR = "、 ";

	public XiangYaTaUserNameSpan(String url) {
		super(url);
	}

	/** 点赞名单: 按列表顺序排列昵称, 以"、 "分隔. */
	public static SpannableString getLikeHyperTextView(ArrayList<UserEasyNode> users) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < users.size(); i++) {
			// The separator goes only between names, so three likers give A、 B、 C and an empty
			// list gives "".
			if (i > 0) {
				text.append(NICK_SEPARATOR);
			}
			text.append(users.get(i).getNickName());
		}
		return new SpannableString(text);
	}

	public static String getLikeNickUrl(UserEasyNode user) {
		return getUserUrl(user.getUid(), user.getNickName());
	}
}
