/*
 * Serializable record for one room, holding sixteen fields. It ties the room to a grade and a
 * schoo by int id only, and carries an author uid, two time values, howIn and genderId. It also
 * holds a member's uid, nick and power, plus name, drom, image and brief text. Getters and setters
 * pass values through unchanged; ints start at 0 and strings at null.
 */
package node;

import java.io.Serializable;

public class RoomNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int objId = 0;

	private int roomId = 0;
	
	/**
	 * gradeId and schooId are stored as bare ints, and no GradeNode or SchooNode is referenced, so
	 * a consistent pairing depends only on the values the caller sets.
	 */
	private int gradeId = 0;
	
	private int schooId = 0;
	
	private int roomAuthorUid = 0;
	
	/**
	 * saveTime and editTime are stored as given, with no unit conversion.
	 */
	private int saveTime = 0;
	
	private int editTime = 0;
	
	private int howIn = 0;
	
	/**
	 * genderId is a plain int code with default 0; no values are defined or checked in this class.
	 */
	private int genderId = 0;
	
	private int memberUid = 0;
	
	private int power = 0;
	
	private String memberNick;
	
	private String roomName;
	
	private String drom;
	
	private String roomImage;
	
	private String roomBrief;

	public RoomNode()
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

	public int getRoomId()
	{
		return roomId;
	}

	public void setRoomId(int roomId)
	{
		this.roomId = roomId;
	}

	public int getGradeId()
	{
		return gradeId;
	}

	public void setGradeId(int gradeId)
	{
		this.gradeId = gradeId;
	}

	public int getSchooId()
	{
		return schooId;
	}

	public void setSchooId(int schooId)
	{
		this.schooId = schooId;
	}

	public int getRoomAuthorUid()
	{
		return roomAuthorUid;
	}

	public void setRoomAuthorUid(int roomAuthorUid)
	{
		this.roomAuthorUid = roomAuthorUid;
	}

	public int getSaveTime()
	{
		return saveTime;
	}

	public void setSaveTime(int saveTime)
	{
		this.saveTime = saveTime;
	}

	public int getEditTime()
	{
		return editTime;
	}

	public void setEditTime(int editTime)
	{
		this.editTime = editTime;
	}

	public int getHowIn()
	{
		return howIn;
	}

	public void setHowIn(int howIn)
	{
		this.howIn = howIn;
	}

	public int getMemberUid()
	{
		return memberUid;
	}

	public void setMemberUid(int memberUid)
	{
		this.memberUid = memberUid;
	}

	public int getPower()
	{
		return power;
	}

	public void setPower(int power)
	{
		this.power = power;
	}

	public String getMemberNick()
	{
		return memberNick;
	}

	public void setMemberNick(String memberNick)
	{
		this.memberNick = memberNick;
	}

	public String getRoomName()
	{
		return roomName;
	}

	public void setRoomName(String roomName)
	{
		this.roomName = roomName;
	}

	public String getDrom()
	{
		return drom;
	}

	public void setDrom(String drom)
	{
		this.drom = drom;
	}

	public String getRoomImage()
	{
		return roomImage;
	}

	public void setRoomImage(String roomImage)
	{
		this.roomImage = roomImage;
	}

	public String getRoomBrief()
	{
		return roomBrief;
	}

	public void setRoomBrief(String roomBrief)
	{
		this.roomBrief = roomBrief;
	}

	public int getGenderId()
	{
		return genderId;
	}

	public void setGenderId(int genderId)
	{
		this.genderId = genderId;
	}
	
	@Override
	public String toString()
	{
		// Unlike declaration order, objId is printed after memberUid rather than first, so
		// anything reading this output must not assume objId leads. All sixteen fields are
		// included.
		return "RoomNode [roomId=" + roomId + ", gradeId=" + gradeId
				+ ", schooId=" + schooId + ", roomAuthorUid=" + roomAuthorUid
				+ ", saveTime=" + saveTime + ", editTime=" + editTime
				+ ", howIn=" + howIn + ", genderId=" + genderId
				+ ", memberUid=" + memberUid + ", objId=" + objId
				+ ", power=" + power + ", memberNick=" + memberNick
				+ ", roomName=" + roomName + ", drom=" + drom + ", roomImage="
				+ roomImage + ", roomBrief=" + roomBrief + "]";
	}
}
