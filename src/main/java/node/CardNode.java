/*
 * Carries the data for one card as seven int fields and nine String fields, with a getter and
 * setter for each, a no-argument constructor and a toString listing all sixteen. Nothing in the
 * class relates the fields to one another or checks them: ints default to 0, strings to null, and
 * setters store whatever they receive. It holds no reference to the other node classes. The
 * for-prefixed ints are plain numbers, so any link to another record depends only on matching
 * values.
 */
package node;

import java.io.Serializable;

/**
 * 
 * 卡片数据
 * 
 */
public class CardNode implements Serializable
{
	/**
	 * Fixed serialization version; keep it unchanged so that cards serialized earlier can still be
	 * read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int forSchooId = 0;
	
	private int forUnitId = 0;
	
	private int forObjId = 0;

	private int forAppId = 0;
	
	private int forAppType = 0;
	
	private int cardSubType = 0;
	
	private int themeId = 0;
	
	private String iconUrl;
	
	private String coverUrl;
	
	private String title;
	
	private String brief;
	
	private String slogon;
	
	private String appName;
	
	/**
	 * Three separate link strings are kept, and no method here picks one of linkUrl, iosUrl or
	 * droidUrl, so any choice among them is made outside this class.
	 */
	private String linkUrl;
	
	private String iosUrl;
	
	private String droidUrl;
	
	public CardNode()
	{
	}

	public int getForSchooId()
	{
		return forSchooId;
	}

	public void setForSchooId(int forSchooId)
	{
		this.forSchooId = forSchooId;
	}

	public int getForUnitId()
	{
		return forUnitId;
	}

	public void setForUnitId(int forUnitId)
	{
		this.forUnitId = forUnitId;
	}

	public int getForObjId()
	{
		return forObjId;
	}

	public void setForObjId(int forObjId)
	{
		this.forObjId = forObjId;
	}

	public int getForAppId()
	{
		return forAppId;
	}

	public void setForAppId(int forAppId)
	{
		this.forAppId = forAppId;
	}

	public int getForAppType()
	{
		return forAppType;
	}

	public void setForAppType(int forAppType)
	{
		this.forAppType = forAppType;
	}

	public int getCardSubType()
	{
		return cardSubType;
	}

	public void setCardSubType(int cardSubType)
	{
		this.cardSubType = cardSubType;
	}

	public int getThemeId()
	{
		return themeId;
	}

	public void setThemeId(int themeId)
	{
		this.themeId = themeId;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getCoverUrl()
	{
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getBrief()
	{
		return brief;
	}

	public void setBrief(String brief)
	{
		this.brief = brief;
	}

	public String getSlogon()
	{
		return slogon;
	}

	public void setSlogon(String slogon)
	{
		this.slogon = slogon;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public String getIosUrl()
	{
		return iosUrl;
	}

	public void setIosUrl(String iosUrl)
	{
		this.iosUrl = iosUrl;
	}

	public String getDroidUrl()
	{
		return droidUrl;
	}

	public void setDroidUrl(String droidUrl)
	{
		this.droidUrl = droidUrl;
	}

	@Override
	public String toString()
	{
		// Unset strings appear as the text null, e.g. a fresh card prints "CardNode [forSchooId=0,
		// ..., droidUrl=null]".
		return "CardNode [forSchooId=" + forSchooId + ", forUnitId="
				+ forUnitId + ", forObjId=" + forObjId
				+ ", forAppId=" + forAppId + ", forAppType=" + forAppType
				+ ", cardSubType=" + cardSubType + ", themeId=" + themeId
				+ ", iconUrl=" + iconUrl + ", coverUrl=" + coverUrl
				+ ", title=" + title + ", brief=" + brief + ", slogon="
				+ slogon + ", appName=" + appName + ", linkUrl=" + linkUrl
				+ ", iosUrl=" + iosUrl + ", droidUrl=" + droidUrl + "]";
	}
}
