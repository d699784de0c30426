/*
 * Extends the app entry with location, two time values, more status codes, display text and up to
 * three optional nested nodes, again as plain fields with getters and setters and no checks.
 * Inherited accessors keep working on the parent's fields, except getBrief and setBrief, which are
 * redirected to this class's own brief field. toString prints this class's fields and then the
 * parent's description, so one call shows the whole object.
 */
package node;

import java.io.Serializable;

public class AppRichNode extends AppEasyNode implements Serializable
{
	/**
	 * Java checks this value separately from AppEasyNode's own serialVersionUID, because each
	 * class in the hierarchy is matched against its own value on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	// 核心字段
	
	private double lat;		// 纬度值

	/**
	 * Like lat, this has no initializer and starts at 0.0, which toString cannot tell apart from a
	 * real coordinate of 0.0.
	 */
	private double lng;		// 经度值
	
	private int createTime = 0;

	private int updateTime = 0;	

	private int pushStatus = 0;
	
	private int followStatus = 0;
	
	private int teamStatus = 0;
	
	private int powerStatus = 0;
	
	private int secondParam = 0;
	
	private String address;
	
	// 与父类的 brief 字段相互独立
	private String brief;

	private String cover;
	
	private String bgImage;

	/**
	 * The three nested nodes default to null and, when set, are serialized with this object, so
	 * each set value's class must implement Serializable or writeObject throws
	 * NotSerializableException.
	 */
	private ActivitySelfNode activityNode = null;

	private SecondSelfNode secondNode = null;
	
	private VoteChoiceNode voteNode = null;
	
	public AppRichNode()
	{
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public double getLng()
	{
		return lng;
	}

	public void setLng(double lng)
	{
		this.lng = lng;
	}

	public int getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(int createTime)
	{
		this.createTime = createTime;
	}

	public int getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(int updateTime)
	{
		this.updateTime = updateTime;
	}

	public int getPushStatus()
	{
		return pushStatus;
	}

	public void setPushStatus(int pushStatus)
	{
		this.pushStatus = pushStatus;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Because this overrides the parent getter, code holding an AppEasyNode reference to this
	 * object reads this class's brief, not the parent's field.
	 */
	@Override
	public String getBrief()
	{
		return brief;
	}

	@Override
	public void setBrief(String brief)
	{
		this.brief = brief;
	}
	
	public String getCover()
	{
		return cover;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public String getBgImage()
	{
		return bgImage;
	}

	public void setBgImage(String bgImage)
	{
		this.bgImage = bgImage;
	}

	public ActivitySelfNode getActivityNode()
	{
		return activityNode;
	}

	public void setActivityNode(ActivitySelfNode activityNode)
	{
		this.activityNode = activityNode;
	}

	public SecondSelfNode getSecondNode()
	{
		return secondNode;
	}

	public void setSecondNode(SecondSelfNode secondNode)
	{
		this.secondNode = secondNode;
	}

	public VoteChoiceNode getVoteNode()
	{
		return voteNode;
	}

	public void setVoteNode(VoteChoiceNode voteNode)
	{
		this.voteNode = voteNode;
	}

	public int getFollowStatus()
	{
		return followStatus;
	}

	public void setFollowStatus(int followStatus)
	{
		this.followStatus = followStatus;
	}

	public int getTeamStatus()
	{
		return teamStatus;
	}

	public void setTeamStatus(int teamStatus)
	{
		this.teamStatus = teamStatus;
	}

	public int getPowerStatus()
	{
		return powerStatus;
	}

	public void setPowerStatus(int powerStatus)
	{
		this.powerStatus = powerStatus;
	}

	public int getSecondParam()
	{
		return secondParam;
	}

	public void setSecondParam(int secondParam)
	{
		this.secondParam = secondParam;
	}

	@Override
	public String toString()
	{
		// This class's block is followed directly by super.toString() with no separator, e.g.
		// "AppRichNode [lat=0.0, ..., voteNode=null]AppEasyNode [objId=0, ...]". Nested nodes
		// print through their own toString or as null, and the parent block's brief shows the
		// parent's field, which setBrief here never changes.
		return "AppRichNode [lat=" + lat + ", lng=" + lng + ", createTime="
				+ createTime + ", updateTime=" + updateTime + ", pushStatus="
				+ pushStatus + ", followStatus=" + followStatus
				+ ", teamStatus=" + teamStatus + ", powerStatus=" + powerStatus
				+ ", secondParam=" + secondParam + ", address=" + address
				+ ", brief=" + brief + ", cover=" + cover + ", bgImage="
				+ bgImage + ", activityNode=" + activityNode + ", secondNode="
				+ secondNode + ", voteNode=" + voteNode + "]" + super.toString();
	}
}
