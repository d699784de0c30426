/*
 * Holds one timeline entry as a mutable, serializable bean. Ids and codes are ints, text is held
 * in Strings and display flags are booleans. It also carries attachment, like and comment lists
 * and up to five nested detail nodes. Each field is written and read only through its own setter
 * and getter, with no validation, defaulting or link between fields, so any consistency between
 * them is left to the callers that fill it. toString renders the whole graph, including nested
 * nodes and list elements.
 */
package node;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeLineNode implements Serializable {
	/**
	 * Fixed at 1 so that adding or removing fields keeps streams from older builds readable under
	 * Java serialization's compatible-change rules. Changing this value makes previously
	 * serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int timeLineId; // 文章编号
	private int schooId; // 时间轴所属学校
	private int objId; // 时间轴所属对象
	private int unitId; // 时间轴所属学校范围
	private int appId; // 时间轴所属平台
	private int appType; // 时间轴类型
	private int time; // 发布时间
	private int sId; // 发布者对象
	private int year; // 发布者年份
	private int viewModId; // 展示方式id

	private int authorUid; // 原创作者uid
	private String authorNick; // 原创作者昵称
	private int subAppId; // 二级内容所属平台
	private int subObjId; // 二级原创所属对象
	private int subAppType; // 二级原创类型

	private int articleStatus; // 文章状态
	private int placeAppId; // 地点标签所属的平台

	private String placeName; // 地点标签名称

	private String appName;
	private String title; // 标题
	private String brief; // 简介
	private String memo; // 备注语
	private String deco; // 展示
	private String coverUrl; // 封面展示
	private int markId; // 标记
	private boolean isLong;
	private boolean isActive; // 是否可操作
	private boolean isFeed; // 内容是否已被流言禁封
	private boolean isNick; // 流言用户是否已被禁言、小黑屋
	private boolean isMargin; // 是否显示附属信息

	private boolean isCover; // 是否显示封面
	
	/**
	 * The three lists start as null, not empty, so getAttachList, getLikeUserList and
	 * getCommentList return null until a setter runs. Iterate them only after a null check.
	 */
	private ArrayList<AttachNode> attachList = null;
	private ArrayList<UserEasyNode> likeUserList = null;
	private ArrayList<CommentNode> commentList = null;

	/**
	 * Nested nodes also default to null and are written along with this object. Every non-null
	 * node and list element must be of a Serializable class at write time, or ObjectOutputStream
	 * throws NotSerializableException.
	 */
	private DataNode dataNode = null;

	private ActivitySelfNode activityNode = null;
	private VoteRichNode voteNode = null;
	private SecondSelfNode secondNode = null;
	private CardNode cardNode = null;

	private String keya; // 备用key
	private String keyb; // 备用key

	public int getTimeLineId() {
		return timeLineId;
	}

	public void setTimeLineId(int timeLineId) {
		this.timeLineId = timeLineId;
	}

	public int getSchooId() {
		return schooId;
	}

	public void setSchooId(int schooId) {
		this.schooId = schooId;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * These accessors keep the field's lowercase first letter, so bean introspection sees the
	 * property as sId. Renaming either method changes the property name that reflection-based
	 * mappers resolve.
	 */
	public int getsId() {
		return sId;
	}

	public void setsId(int sId) {
		this.sId = sId;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getViewModId() {
		return viewModId;
	}

	public void setViewModId(int viewModId) {
		this.viewModId = viewModId;
	}

	public int getAuthorUid() {
		return authorUid;
	}

	public void setAuthorUid(int authorUid) {
		this.authorUid = authorUid;
	}

	public String getAuthorNick() {
		return authorNick;
	}

	public void setAuthorNick(String authorNick) {
		this.authorNick = authorNick;
	}

	public int getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(int subAppId) {
		this.subAppId = subAppId;
	}

	public int getSubObjId() {
		return subObjId;
	}

	public void setSubObjId(int subObjId) {
		this.subObjId = subObjId;
	}

	public int getSubAppType() {
		return subAppType;
	}

	public void setSubAppType(int subAppType) {
		this.subAppType = subAppType;
	}

	public int getPlaceAppId() {
		return placeAppId;
	}

	public void setPlaceAppId(int placeAppId) {
		this.placeAppId = placeAppId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeco() {
		return deco;
	}

	public void setDeco(String deco) {
		this.deco = deco;
	}
	
	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getMarkId() {
		return markId;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	/**
	 * The boolean accessors reuse the field's is prefix as the getter and drop it in the setter,
	 * so bean introspection exposes this property as long, not isLong. The same holds for active,
	 * feed, nick, margin and cover.
	 */
	public boolean isLong() {
		return isLong;
	}

	public void setLong(boolean isLong) {
		this.isLong = isLong;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isFeed() {
		return isFeed;
	}

	public void setFeed(boolean isFeed) {
		this.isFeed = isFeed;
	}

	public boolean isNick() {
		return isNick;
	}

	public void setNick(boolean isNick) {
		this.isNick = isNick;
	}

	public boolean isMargin() {
		return isMargin;
	}

	public void setMargin(boolean isMargin) {
		this.isMargin = isMargin;
	}
	
	public boolean isCover() {
		return isCover;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}

	public DataNode getDataNode() {
		return dataNode;
	}

	public void setDataNode(DataNode dataNode) {
		this.dataNode = dataNode;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this node's contents. The same holds for the other list and nested-node getters.
	 */
	public ArrayList<AttachNode> getAttachList() {
		return attachList;
	}

	/**
	 * Keeps the caller's reference, so later changes to the passed list show through this node.
	 * Passing null returns it to the unset state.
	 */
	public void setAttachList(ArrayList<AttachNode> attachList) {
		this.attachList = attachList;
	}

	public ArrayList<UserEasyNode> getLikeUserList() {
		return likeUserList;
	}

	public void setLikeUserList(ArrayList<UserEasyNode> likeUserList) {
		this.likeUserList = likeUserList;
	}

	public ArrayList<CommentNode> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentNode> commentList) {
		this.commentList = commentList;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public ActivitySelfNode getActivityNode() {
		return activityNode;
	}

	public void setActivityNode(ActivitySelfNode activityNode) {
		this.activityNode = activityNode;
	}

	public VoteRichNode getVoteNode() {
		return voteNode;
	}

	public void setVoteNode(VoteRichNode voteNode) {
		this.voteNode = voteNode;
	}

	public SecondSelfNode getSecondNode() {
		return secondNode;
	}

	public void setSecondNode(SecondSelfNode secondNode) {
		this.secondNode = secondNode;
	}

	public int getArticleStatus() {
		return articleStatus;
	}

	public void setArticleStatus(int articleStatus) {
		this.articleStatus = articleStatus;
	}

	public CardNode getCardNode() {
		return cardNode;
	}

	public void setCardNode(CardNode cardNode) {
		this.cardNode = cardNode;
	}
	
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getKeya() {
		return keya;
	}

	public void setKeya(String keya) {
		this.keya = keya;
	}

	public String getKeyb() {
		return keyb;
	}

	public void setKeyb(String keyb) {
		this.keyb = keyb;
	}

	@Override
	public String toString() {
		// Null fields print as the word null, and each list expands through ArrayList.toString,
		// which calls toString on every element. The output therefore grows with the number of
		// attachments, likes and comments. Every field except serialVersionUID appears here, so a
		// new field shows up only if it is added to this chain by hand.
		return "TimeLineNode [timeLineId=" + timeLineId + ", schooId=" + schooId + ", objId=" + objId + ", unitId=" + unitId + ", appId=" + appId + ", appType=" + appType + ", time=" + time + ", sId=" + sId + ", year="
				+ year + ", viewModId=" + viewModId + ", authorUid=" + authorUid + ", authorNick=" + authorNick + ", subAppId=" + subAppId + ", subObjId=" + subObjId + ", subAppType=" + subAppType
				+ ", articleStatus=" + articleStatus + ", placeAppId=" + placeAppId + ", placeName=" + placeName + ", appName=" + appName + ", title=" + title + ", brief=" + brief + ", memo=" + memo + ", deco=" + deco + ", coverUrl=" + coverUrl + ", markId=" + markId
				+ ", isLong=" + isLong + ", isActive=" + isActive + ", isFeed=" + isFeed + ", isNick=" + isNick + ", isMargin=" + isMargin + ", isCover=" + isCover
				+ ", attachList=" + attachList + ", likeUserList=" + likeUserList + ", commentList=" + commentList
				+ ", dataNode=" + dataNode + ", activityNode=" + activityNode + ", voteNode=" + voteNode + ", secondNode=" + secondNode + ", cardNode=" + cardNode + ", keya=" + keya + ", keyb=" + keyb + "]";
	}
	
}
