/*
 * Groups up to four detail nodes in one serializable holder, each null until set, with plain
 * pass-through accessors.
 */
package node;

import java.io.Serializable;

public class UnitRichNode implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Two fields share the type RoomNode and two share GradeNode. The compiler cannot catch a room
	 * node stored in the student slot or a grade node stored in the member slot, so callers must
	 * choose the setter by meaning.
	 */
	private RoomNode roomDetail = null; // 班级信息
	private RoomNode studentDetail = null; // 学生名单
	private GradeNode gradeDetail = null; // 年级信息
	private GradeNode memberDetail = null; // 教职工名单

	public RoomNode getRoomDetail() {
		return roomDetail;
	}

	public void setRoomDetail(RoomNode roomDetail) {
		this.roomDetail = roomDetail;
	}

	public GradeNode getGradeDetail() {
		return gradeDetail;
	}

	public void setGradeDetail(GradeNode gradeDetail) {
		this.gradeDetail = gradeDetail;
	}

	public RoomNode getStudentDetail() {
		return studentDetail;
	}

	public void setStudentDetail(RoomNode studentDetail) {
		this.studentDetail = studentDetail;
	}

	public GradeNode getMemberDetail() {
		return memberDetail;
	}

	public void setMemberDetail(GradeNode memberDetail) {
		this.memberDetail = memberDetail;
	}

}
