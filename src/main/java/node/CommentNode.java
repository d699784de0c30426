/*
 * Serializable record of one comment on a timeline item: who wrote it, when, its text, and, for a
 * reply, whom it answers. XiangYaTaClickSpan reads these fields to build the shown comment line
 * and the nickname links.
 */
package node;

import java.io.Serializable;

/**
 * A comment on a timeline item. toUid is 0 for a plain comment and the replied user's id
 * for a reply.
 */
public class CommentNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int commentId;

	private int schooId;

	private int time;

	private String comment;

	private int uid;

	private String nickName;

	/**
	 * XiangYaTaClickSpan treats only a value above 0 as a reply. In that case it adds toNickName
	 * to the comment text; otherwise toNickName is not shown.
	 */
	private int toUid;

	private String toNickName;

	public CommentNode()
	{
	}

	public void setCommentId(int commentId)
	{
		this.commentId = commentId;
	}

	public void setSchooId(int schooId)
	{
		this.schooId = schooId;
	}

	public void setTime(int time)
	{
		this.time = time;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public int getToUid()
	{
		return toUid;
	}

	public void setToUid(int toUid)
	{
		this.toUid = toUid;
	}

	public String getToNickName()
	{
		return toNickName;
	}

	public void setToNickName(String toNickName)
	{
		this.toNickName = toNickName;
	}

	@Override
	public String toString()
	{
		return "CommentNode [commentId=" + commentId + ", schooId=" + schooId + ", time=" + time
				+ ", comment=" + comment + ", uid=" + uid + ", nickName=" + nickName
				+ ", toUid=" + toUid + ", toNickName=" + toNickName + "]";
	}
}
