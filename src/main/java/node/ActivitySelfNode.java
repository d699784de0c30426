/*
 * Serializable value object for an activity post: a start and end date in Unix seconds, a year
 * limit and a cap on participants. Each is a plain int that stays 0 until its setter fills it.
 */
package node;

import java.io.Serializable;

/**
 * Details of an activity post. The dates are Unix seconds; maxNumber 0 means no limit.
 */
public class ActivitySelfNode implements Serializable
{
	/**
	 * An explicit version id keeps Java serialization of stored or passed instances matching while
	 * the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int startDate;

	private int endDate;

	private int limitYear;

	private int maxNumber;

	public ActivitySelfNode()
	{
	}

	public int getStartDate()
	{
		return startDate;
	}

	public void setStartDate(int startDate)
	{
		this.startDate = startDate;
	}

	public int getEndDate()
	{
		return endDate;
	}

	public void setEndDate(int endDate)
	{
		this.endDate = endDate;
	}

	public void setLimitYear(int limitYear)
	{
		this.limitYear = limitYear;
	}

	public int getMaxNumber()
	{
		return maxNumber;
	}

	public void setMaxNumber(int maxNumber)
	{
		this.maxNumber = maxNumber;
	}

	@Override
	public String toString()
	{
		return "ActivitySelfNode [startDate=" + startDate + ", endDate=" + endDate
				+ ", limitYear=" + limitYear + ", maxNumber=" + maxNumber + "]";
	}
}
