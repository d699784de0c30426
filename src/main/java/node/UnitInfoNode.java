/*
 * Carries one school, grade and room combination as a serializable bean: numeric ids, a year, two
 * member counts and three status codes, plus optional nested school, grade and room nodes. Getters
 * and setters pass values straight through with no checks. The nested nodes can therefore disagree
 * with schooId, gradeId and roomId unless the caller keeps them aligned.
 */
package node;

import java.io.Serializable;

public class UnitInfoNode implements Serializable {
	/**
	 * Kept at 1; changing it stops instances serialized under the earlier value from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private int dbId; // 学校年级班级ID
	private int schooId; // 学校编号
	private int gradeId; // 年级编号
	private int roomId; // 班级编号
	private int year; // 常规班级对应入学年份
	/**
	 * Stored as an int rather than a boolean, and nothing here limits it to 0 and 1. Because the
	 * getter is named getIsDefault, bean introspection names the property isDefault.
	 */
	private int isDefault; // 是否为默认班级
	private int gradeCount; // 年级成员数量
	private int roomCount; // 班级成员数量
	private int schooStatus; // 学校认证状态
	private int gradeStatus; // 年级认证状态
	private int roomStatus; // 班级认证状态

	/**
	 * All three nested nodes default to null and stay null unless set, so readers must check them
	 * before dereferencing.
	 */
	private SchooNode schooNode = null;
	private GradeNode gradeNode = null;
	private RoomNode roomNode = null;

	public int getDbId() {
		return dbId;
	}

	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	public int getSchooId() {
		return schooId;
	}

	public void setSchooId(int schooId) {
		this.schooId = schooId;
	}

	public int getGradeId() {
		return gradeId;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getGradeCount() {
		return gradeCount;
	}

	public void setGradeCount(int gradeCount) {
		this.gradeCount = gradeCount;
	}

	public int getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}

	public GradeNode getGradeNode() {
		return gradeNode;
	}

	public void setGradeNode(GradeNode gradeNode) {
		this.gradeNode = gradeNode;
	}

	public RoomNode getRoomNode() {
		return roomNode;
	}

	public void setRoomNode(RoomNode roomNode) {
		this.roomNode = roomNode;
	}

	public int getGradeStatus() {
		return gradeStatus;
	}

	public void setGradeStatus(int gradeStatus) {
		this.gradeStatus = gradeStatus;
	}

	public int getSchooStatus() {
		return schooStatus;
	}

	public void setSchooStatus(int schooStatus) {
		this.schooStatus = schooStatus;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	public SchooNode getSchooNode() {
		return schooNode;
	}

	public void setSchooNode(SchooNode schooNode) {
		this.schooNode = schooNode;
	}

	@Override
	public String toString() {
		// A null node prints as "null". Non-null nodes print through their own toString.
		return "UnitInfoNode [dbId=" + dbId + ", schooId=" + schooId + ", gradeId=" + gradeId + ", roomId=" + roomId + ", year=" + year + ", isDefault=" + isDefault + ", gradeCount=" + gradeCount
				+ ", roomCount=" + roomCount + ", schooStatus=" + schooStatus + ", gradeStatus=" + gradeStatus + ", roomStatus=" + roomStatus + ", schooNode=" + schooNode + ", gradeNode=" + gradeNode + ", roomNode=" + roomNode + "]";
	}

}
