/*
 * Serializable record for one attachment: an id, an int type, an upload flag and three strings,
 * each with a getter and setter and no validation.
 */
package node;

import java.io.Serializable;

/**
 *
 * 附属资料。
 */
public class AttachNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int attachID;
	
	private int type;
	
	private boolean uploaded = false;
	
	/**
	 * locName and url start as empty strings rather than null, so String methods can be called on
	 * them before a setter runs; info has no initializer and starts as null.
	 */
	private String locName = "";
	
	private String url = "";

	private String info;
	
	public AttachNode()
	{
	}
	
	public int getAttachID()
	{
		return attachID;
	}

	public void setAttachID(int attachID)
	{
		this.attachID = attachID;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getLocName()
	{
		return locName;
	}

	public void setLocName(String locName)
	{
		this.locName = locName;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean isUploaded()
	{
		return uploaded;
	}

	public void setUploaded(boolean uploaded)
	{
		this.uploaded = uploaded;
	}
	
	@Override
	public String toString()
	{
		return "AttachNode [attachID=" + attachID + ", type=" + type
				+ ", uploaded=" + uploaded + ", locName=" + locName + ", url="
				+ url + ", info=" + info + "]";
	}
}
