/*
 * Serializable description of one pop-up menu entry: its label, the request code returned when it
 * is picked, an icon resource id, and enabled and checked flags. Entries start enabled and
 * unchecked unless the two-flag constructor says otherwise. Of the two flags, only checked can be
 * changed afterwards.
 */
package node;

import java.io.Serializable;

/**
 * An entry of the pop-up menu; the chosen entry's requestCode is returned as the result.
 */
public class PopMenuNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	private int requestCode;

	/**
	 * No icon when 0.
	 */
	private int iconResId;

	private boolean enabled = true;

	private boolean checked = false;

	public PopMenuNode()
	{
	}

	/**
	 * Sets both flags at once; for example, (false, true) gives a greyed-out entry shown as
	 * checked. Name and request code still need their setters.
	 */
	public PopMenuNode(boolean enabled, boolean checked)
	{
		this.enabled = enabled;
		this.checked = checked;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	public void setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
	}

	public int getIconResId()
	{
		return iconResId;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	@Override
	public String toString()
	{
		return "PopMenuNode [name=" + name + ", requestCode=" + requestCode
				+ ", iconResId=" + iconResId + ", enabled=" + enabled + ", checked=" + checked + "]";
	}
}
