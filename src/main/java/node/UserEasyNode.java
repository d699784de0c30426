package node;

import java.io.Serializable;

/**
 * A light user reference: a liker, a team member or the target of a user home page.
 */
public class UserEasyNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int uid;

	private String nickName;

	private String sign;

	/**
	 * Team rank: 1 is the master, 2 a deputy.
	 */
	private int objPower;

	/**
	 * Team membership: 1 is an accepted member, 5 a removed one.
	 */
	private int objStatus;

	public UserEasyNode()
	{
	}

	public int getUid()
	{
		return uid;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	public int getObjPower()
	{
		return objPower;
	}

	public void setObjPower(int objPower)
	{
		this.objPower = objPower;
	}

	public int getObjStatus()
	{
		return objStatus;
	}

	public void setObjStatus(int objStatus)
	{
		this.objStatus = objStatus;
	}

	@Override
	public String toString()
	{
		return "UserEasyNode [uid=" + uid + ", nickName=" + nickName + ", sign=" + sign
				+ ", objPower=" + objPower + ", objStatus=" + objStatus + "]";
	}
}
