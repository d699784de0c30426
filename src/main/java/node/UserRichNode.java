/*
 * Bundles two UserInfoNode records with lists of UnitInfoNode, AppEasyNode and MedalNode entries
 * in one serializable holder whose fields all start as null.
 */
package node;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRichNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * defaultUnit and basicNode share the type UserInfoNode, and the class keeps no link between
	 * them. The same object may be stored in both, or the two may disagree.
	 */
	private UserInfoNode defaultUnit = null; // 用户当前班级信息
	private UserInfoNode basicNode = null; // 用户详细信息
	/**
	 * Lists are stored and returned by reference, and a null list means it was never set, which is
	 * distinct from an empty one.
	 */
	private ArrayList<UnitInfoNode> unitList = null; // 用户班级集合
	private ArrayList<AppEasyNode> appList = null; // 用户APP集合
	private ArrayList<MedalNode> honorList = null; // 用户荣誉集合

	public UserInfoNode getDefaultUnit() {
		return defaultUnit;
	}

	public void setDefaultUnit(UserInfoNode defaultUnit) {
		this.defaultUnit = defaultUnit;
	}

	public UserInfoNode getBasicNode() {
		return basicNode;
	}

	public void setBasicNode(UserInfoNode basicNode) {
		this.basicNode = basicNode;
	}

	public ArrayList<UnitInfoNode> getUnitList() {
		return unitList;
	}

	public void setUnitList(ArrayList<UnitInfoNode> unitList) {
		this.unitList = unitList;
	}

	public ArrayList<AppEasyNode> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<AppEasyNode> appList) {
		this.appList = appList;
	}

	public ArrayList<MedalNode> getHonorList() {
		return honorList;
	}

	public void setHonorList(ArrayList<MedalNode> honorList) {
		this.honorList = honorList;
	}

}
