/*
 * Holds a flat user record as a serializable bean: numeric ids, profile and session strings, the
 * current school, grade and room ids with their names, and further int values such as an enter
 * year and an edit time. Accessors copy values in and out unchanged, and toString lists every
 * field.
 */
package node;

import java.io.Serializable;

public class UserInfoNode implements Serializable {
	/**
	 * Kept at 1; changing it stops instances serialized under the earlier value from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private int provID;

	private String nick;
	private String sign;
	private String token;
	private String deviceID;
	private String coverUrl;

	/**
	 * Id accessors here end in ID, as in getSchooID, while UnitInfoNode uses getSchooId.
	 * Bean-based copying between the two classes therefore matches no id property by name, and the
	 * ids must be copied field by field.
	 */
	private int schooID;
	private int gradeID;
	private int roomID;

	private String schooName;
	private String gradeName;
	private String roomName;

	private int schooIn;
	private int gradeIn;
	private int roomIn;
	private int enterYear;
	private int editTime;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getProvID() {
		return provID;
	}

	public void setProvID(int provID) {
		this.provID = provID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getSchooID() {
		return schooID;
	}

	public void setSchooID(int schooID) {
		this.schooID = schooID;
	}

	public int getGradeID() {
		return gradeID;
	}

	public void setGradeID(int gradeID) {
		this.gradeID = gradeID;
	}

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public String getSchooName() {
		return schooName;
	}

	public void setSchooName(String schooName) {
		this.schooName = schooName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getSchooIn() {
		return schooIn;
	}

	public void setSchooIn(int schooIn) {
		this.schooIn = schooIn;
	}

	public int getGradeIn() {
		return gradeIn;
	}

	public void setGradeIn(int gradeIn) {
		this.gradeIn = gradeIn;
	}

	public int getRoomIn() {
		return roomIn;
	}

	public void setRoomIn(int roomIn) {
		this.roomIn = roomIn;
	}

	public int getEnterYear() {
		return enterYear;
	}

	public void setEnterYear(int enterYear) {
		this.enterYear = enterYear;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getEditTime() {
		return editTime;
	}

	public void setEditTime(int editTime) {
		this.editTime = editTime;
	}

	@Override
	public String toString() {
		// Unset Strings print as null and unset ints print as 0. The output cannot tell an id that
		// was never set from one set to 0.
		return "UserInfoNode [uid=" + uid + ", provID=" + provID + ", nick=" + nick + ", sign=" + sign + ", token=" + token + ", deviceID=" + deviceID + ", coverUrl=" + coverUrl + ", schooID=" + schooID
				+ ", gradeID=" + gradeID + ", roomID=" + roomID + ", schooName=" + schooName + ", gradeName=" + gradeName + ", roomName=" + roomName + ", schooIn=" + schooIn + ", gradeIn=" + gradeIn + ", roomIn="
				+ roomIn + ", enterYear=" + enterYear + ", editTime=" + editTime + "]";
	}

}
