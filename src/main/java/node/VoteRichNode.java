/*
 * Serializable vote: its id, title, visibility value, cap on voters, votes counted so far, whether
 * the current user has voted, start and end times, and its questions as VoteChoiceNode entries.
 * The setter stores the caller's list and the getter returns that same reference, so changes to
 * the list show through the node.
 */
package node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A vote with its questions. The start and end times are Unix seconds.
 */
public class VoteRichNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int objId;

	/**
	 * The vote JSON has no app id, so this stays 0 unless a caller sets it.
	 */
	private int appId;

	private String title;

	private int whosee;

	private int maxPeople;

	private int votedNumer;

	/**
	 * 1 when the current user has voted.
	 */
	private int ido;

	/**
	 * These are longs, so second counts beyond the int range still fit.
	 */
	private long startTime;

	private long endTime;

	/**
	 * Null until setChoiceList is called, so callers must check before iterating.
	 */
	private ArrayList<VoteChoiceNode> choiceList;

	public VoteRichNode()
	{
	}

	public int getObjId()
	{
		return objId;
	}

	public void setObjId(int objId)
	{
		this.objId = objId;
	}

	public int getAppId()
	{
		return appId;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setWhosee(int whosee)
	{
		this.whosee = whosee;
	}

	public int getMaxPeople()
	{
		return maxPeople;
	}

	public void setMaxPeople(int maxPeople)
	{
		this.maxPeople = maxPeople;
	}

	public int getVotedNumer()
	{
		return votedNumer;
	}

	public void setVotedNumer(int votedNumer)
	{
		this.votedNumer = votedNumer;
	}

	public int getIdo()
	{
		return ido;
	}

	public void setIdo(int ido)
	{
		this.ido = ido;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public ArrayList<VoteChoiceNode> getChoiceList()
	{
		return choiceList;
	}

	public void setChoiceList(ArrayList<VoteChoiceNode> choiceList)
	{
		this.choiceList = choiceList;
	}

	@Override
	public String toString()
	{
		// Concatenating choiceList calls each VoteChoiceNode's toString, so the output shows every
		// question.
		return "VoteRichNode [objId=" + objId + ", appId=" + appId + ", title=" + title
				+ ", whosee=" + whosee + ", maxPeople=" + maxPeople + ", votedNumer=" + votedNumer
				+ ", ido=" + ido + ", startTime=" + startTime + ", endTime=" + endTime
				+ ", choiceList=" + choiceList + "]";
	}
}
