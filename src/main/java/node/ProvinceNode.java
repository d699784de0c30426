package node;

import java.io.Serializable;

/**
 * A province row of the province list. provCode is its two-digit code.
 */
public class ProvinceNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * The province list is sorted on its first letter. Header rows use "0" (located), "1" (hot)
	 * and "2" (all).
	 */
	private String pinyin;

	private String provCode;

	public ProvinceNode()
	{
	}

	public ProvinceNode(String name, String pinyin)
	{
		this.name = name;
		this.pinyin = pinyin;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPinyin()
	{
		return pinyin;
	}

	public void setPinyin(String pinyin)
	{
		this.pinyin = pinyin;
	}

	public String getProvCode()
	{
		return provCode;
	}

	public void setProvCode(String provCode)
	{
		this.provCode = provCode;
	}

	@Override
	public String toString()
	{
		return "ProvinceNode [name=" + name + ", pinyin=" + pinyin + ", provCode=" + provCode + "]";
	}
}
