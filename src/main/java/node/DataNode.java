/*
 * Serializable set of three counters for a timeline item: comments, likes and views. Each is a
 * plain int that starts at 0 until a setter fills it.
 */
package node;

import java.io.Serializable;

/**
 * Counters of a timeline item.
 */
public class DataNode implements Serializable
{
	/**
	 * The version id keeps serialized counters readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int commentNum;

	private int likeNum;

	private int viewNum;

	public DataNode()
	{
	}

	public int getCommentNum()
	{
		return commentNum;
	}

	public void setCommentNum(int commentNum)
	{
		this.commentNum = commentNum;
	}

	public int getLikeNum()
	{
		return likeNum;
	}

	public void setLikeNum(int likeNum)
	{
		this.likeNum = likeNum;
	}

	public void setViewNum(int viewNum)
	{
		this.viewNum = viewNum;
	}

	@Override
	public String toString()
	{
		return "DataNode [commentNum=" + commentNum + ", likeNum=" + likeNum
				+ ", viewNum=" + viewNum + "]";
	}
}
