/*
 * Holds one app entry as twelve int identifiers and status codes plus five text fields, with a
 * public no-argument constructor, a getter and setter per field, and a toString that prints every
 * field. No setter validates or converts its argument, so any int (including negatives) and any
 * String (including null) is stored as given. Ints start at 0 and Strings at null, so an unset
 * text field prints as the word null. AppRichNode extends this class and reuses these fields,
 * except brief, which it shadows with its own.
 */
package node;

import java.io.Serializable;

public class AppEasyNode implements Serializable
{
	/**
	 * Fixed version for Java serialization; changing it makes streams written with the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	// 核心字段
	private int objId = 0;
	
	private int appId = 0;
	
	private int year = 0;

	private int schooId = 0;

	private int appType = 0;

	private int iconId = 0; 
	
	private int categoryId = 0;
	
	private int viewModuleId = 0;
	
	private int createUid = 0;
	
	private int hasSub = 0;
	
	private int lifeStatus = 0;
	
	private int secretStatus = 0;
		
	private String name;

	private String slogon;
	
	private String iconUrl;
	
	private String decoUrl;
	
	private String brief;

	public AppEasyNode()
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

	public void setAppId(int appId)
	{
		this.appId = appId;
	}

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getSchooId()
	{
		return schooId;
	}

	public void setSchooId(int schooId)
	{
		this.schooId = schooId;
	}

	public int getAppType()
	{
		return appType;
	}

	public void setAppType(int appType)
	{
		this.appType = appType;
	}

	public int getIconId()
	{
		return iconId;
	}

	public void setIconId(int iconId)
	{
		this.iconId = iconId;
	}

	public int getViewModuleId()
	{
		return viewModuleId;
	}

	public void setViewModuleId(int viewModuleId)
	{
		this.viewModuleId = viewModuleId;
	}

	public int getCreateUid()
	{
		return createUid;
	}

	public void setCreateUid(int createUid)
	{
		this.createUid = createUid;
	}

	public int getHasSub()
	{
		return hasSub;
	}

	public void setHasSub(int hasSub)
	{
		this.hasSub = hasSub;
	}

	public int getLifeStatus()
	{
		return lifeStatus;
	}

	public void setLifeStatus(int lifeStatus)
	{
		this.lifeStatus = lifeStatus;
	}

	public int getSecretStatus()
	{
		return secretStatus;
	}

	public void setSecretStatus(int secretStatus)
	{
		this.secretStatus = secretStatus;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSlogon()
	{
		return slogon;
	}

	public void setSlogon(String slogon)
	{
		this.slogon = slogon;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getDecoUrl()
	{
		return decoUrl;
	}

	public void setDecoUrl(String decoUrl)
	{
		this.decoUrl = decoUrl;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	/**
	 * On an AppRichNode instance this getter and the setter below are overridden, so they read and
	 * write the subclass's own brief and leave this class's field untouched.
	 */
	public String getBrief()
	{
		return brief;
	}

	public void setBrief(String brief)
	{
		this.brief = brief;
	}
	
	@Override
	public String toString()
	{
		// All seventeen fields are appended, ints first and then strings; AppRichNode appends this
		// output after its own block.
		return "AppEasyNode [objId=" + objId + ", appId=" + appId + ", year="
				+ year + ", schooId=" + schooId + ", appType=" + appType
				+ ", iconId=" + iconId + ", categoryId=" + categoryId
				+ ", viewModuleId=" + viewModuleId + ", createUid=" + createUid
				+ ", hasSub=" + hasSub + ", lifeStatus=" + lifeStatus
				+ ", secretStatus=" + secretStatus + ", name=" + name
				+ ", slogon=" + slogon + ", iconUrl=" + iconUrl + ", decoUrl="
				+ decoUrl + ", brief=" + brief + "]";
	}
}
