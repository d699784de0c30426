/*
 * Serializable record for one schoo: an int id and year plus nine strings, including provId, which
 * is held as a String unlike the other ids. Besides plain accessors, it offers toSelfString, which
 * returns the full toString text only when schooId is positive.
 */
package node;

import java.io.Serializable;

public class SchooNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String schooName;

	/**
	 * Defaults to 0, which toSelfString treats as not set.
	 */
	private int schooId = 0;

	private int year = 0;
	
	private String schooAbbr;

	private String pinyin;

	private String provId;

	private String solgan;
	
	private String brief;
	
	private String postImage;

	private String coverImage;

	private String appImage;

	public SchooNode()
	{
	}

	public int getSchooId()
	{
		return schooId;
	}

	public void setSchooId(int schooId)
	{
		this.schooId = schooId;
	}

	public String getSchooName()
	{
		return schooName;
	}

	public void setSchooName(String schooName)
	{
		this.schooName = schooName;
	}

	public String getSchooAbbr()
	{
		return schooAbbr;
	}

	public void setSchooAbbr(String schooAbbr)
	{
		this.schooAbbr = schooAbbr;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public String getProvId()
	{
		return provId;
	}

	public void setProvId(String provId)
	{
		this.provId = provId;
	}

	public String getSolgan()
	{
		return solgan;
	}

	public void setSolgan(String solgan)
	{
		this.solgan = solgan;
	}
	
	public String getPostImage()
	{
		return postImage;
	}

	public void setPostImage(String postImage)
	{
		this.postImage = postImage;
	}

	public String getCoverImage()
	{
		return coverImage;
	}

	public void setCoverImage(String coverImage)
	{
		this.coverImage = coverImage;
	}

	public String getAppImage()
	{
		return appImage;
	}

	public void setAppImage(String appImage)
	{
		this.appImage = appImage;
	}

	// 仅在 schooId 有效时输出描述，否则返回空串
	public String toSelfString()
	{
		// The test is strictly greater than zero: schooId 1 returns the full description, while 0
		// or -5 return "", so an unset node yields an empty string rather than text full of nulls.
		return schooId > 0 ? this.toString() : "";
	}
	
	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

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
		// All eleven fields are printed, schooId and year first, regardless of declaration order.
		return "SchooNode [schooId=" + schooId + ", year=" + year
				+ ", schooName=" + schooName + ", schooAbbr=" + schooAbbr
				+ ", pinyin=" + pinyin + ", provId=" + provId + ", solgan="
				+ solgan + ", brief=" + brief + ", postImage=" + postImage
				+ ", coverImage=" + coverImage + ", appImage=" + appImage
				+ "]";
	}
}
