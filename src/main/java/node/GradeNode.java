/*
 * Serializable record that combines grade fields with member fields (memberUid, memberNick, power)
 * in one object: identifiers, two time values, status codes and descriptive strings. Each of its
 * seventeen fields has a getter and setter that store the argument unchanged, and toString prints
 * all of them in declaration order. Ints start at 0 and strings at null.
 */
package node;

import java.io.Serializable;

public class GradeNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * objId and gradeId are separate fields, and nothing here keeps them in step, so each must be
	 * set on its own.
	 */
	private int objId = 0;

	private int gradeId = 0;
	
	private int schooId = 0;

	private int year = 0;
	
	/**
	 * saveTime and editTime are plain ints with no unit or conversion applied; whatever the caller
	 * stores is returned as is.
	 */
	private int saveTime = 0;
	
	private int editTime = 0;

	private int gradeStatus = 0;

	private int howIn = 0;

	private int contStatus = 0;

	/**
	 * gradeAuthorUid and memberUid are independent: setting one never changes the other, and both
	 * default to 0.
	 */
	private int gradeAuthorUid = 0;

	private int memberUid = 0;
	
	/**
	 * power is a plain int with no range check, so any value, including a negative one, is stored.
	 */
	private int power = 0;

	private String gradeName;

	private String gradeAbbr;

	private String gradeImage;

	private String gradeBrief;
	
	private String memberNick;

	public GradeNode()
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

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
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

	public int getGradeStatus()
	{
		return gradeStatus;
	}

	public void setGradeStatus(int gradeStatus)
	{
		this.gradeStatus = gradeStatus;
	}

	public int getHowIn()
	{
		return howIn;
	}

	public void setHowIn(int howIn)
	{
		this.howIn = howIn;
	}

	public int getContStatus()
	{
		return contStatus;
	}

	public void setContStatus(int contStatus)
	{
		this.contStatus = contStatus;
	}

	public int getGradeAuthorUid()
	{
		return gradeAuthorUid;
	}

	public void setGradeAuthorUid(int gradeAuthorUid)
	{
		this.gradeAuthorUid = gradeAuthorUid;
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

	public String getGradeName()
	{
		return gradeName;
	}

	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}

	public String getGradeAbbr()
	{
		return gradeAbbr;
	}

	public void setGradeAbbr(String gradeAbbr)
	{
		this.gradeAbbr = gradeAbbr;
	}

	public String getGradeImage()
	{
		return gradeImage;
	}

	public void setGradeImage(String gradeImage)
	{
		this.gradeImage = gradeImage;
	}

	public String getGradeBrief()
	{
		return gradeBrief;
	}

	public void setGradeBrief(String gradeBrief)
	{
		this.gradeBrief = gradeBrief;
	}

	public String getMemberNick()
	{
		return memberNick;
	}

	public void setMemberNick(String memberNick)
	{
		this.memberNick = memberNick;
	}

	@Override
	public String toString()
	{
		// Output follows declaration order, so a fresh node prints "GradeNode [objId=0, gradeId=0,
		// ..., memberNick=null]".
		return "GradeNode [objId=" + objId + ", gradeId=" + gradeId
				+ ", schooId=" + schooId + ", year=" + year + ", saveTime="
				+ saveTime + ", editTime=" + editTime + ", gradeStatus="
				+ gradeStatus + ", howIn=" + howIn + ", contStatus="
				+ contStatus + ", gradeAuthorUid=" + gradeAuthorUid
				+ ", memberUid=" + memberUid + ", power=" + power
				+ ", gradeName=" + gradeName + ", gradeAbbr=" + gradeAbbr
				+ ", gradeImage=" + gradeImage + ", gradeBrief=" + gradeBrief
				+ ", memberNick=" + memberNick + "]";
	}
}
