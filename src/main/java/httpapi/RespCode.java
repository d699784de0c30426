package httpapi;

public class RespCode {

	/***************************************系统错误返回值**************************************/
	
	/**
	 * 响应数据转换异常，解析未完成
	 */
	public static final String ERROR_SYS_PARSE	= "SA006";
	/**仅校验Token**/
	public static final int SYS_CHECK_TOKEN_ONLY = 101;
	/**手机端出错**/
	public static final int SYS_FAILURE = 20;
	/**系统错误**/
	public static final int SYS_ERROR_CODE = 21;
	/**缺少API接口**/
	public static final int SYS_MISS_API = 22;
	/**缺少模块**/
	public static final int SYS_MISS_MODULE = 23;
	/**缺少参数**/
	public static final int SYS_MISS_PARAM = 24;
	/**系统异常**/
	public static final int SYS_EXCEPTION = 25;
	/**无网络**/
	public static final int SYS_OFFLINE_NET = 26;
	
	
	/**********************************Java中综合返回的错误码**************************************/
	/**上传又拍云失败**/
	public static final int UPLOAD_UPYUN_FAIL = 205101;
	/**上传又拍云空间出错**/
	public static final int UPLOAD_UPYUN_ERROR = 205102;
	/**上传又拍云成功**/
	public static final int UPLOAD_UPYUN_SUCCESS = 205100;
	
	/**发送附件成功**/
	public static final int UPYUN_ATTACHMENT_OK = 205103;
	/**发送附件失败**/
	public static final int UPYUN_ATTACHMENT_FAIL = 205104;
	/**发送附件出错**/
	public static final int UPYUN_ATTACHMENT_ERROR = 205105;
	
	
	
	/**************************************ADM*****************************************/
	/**成功- 按省份导入学校**/
	public static final int ADM_IMPORT_SCHOO_BY_PROV_OK = 301;
	/**成功- 按省份创建应用**/
	public static final int ADM_CREATE_APPS_BY_PROV_OK = 302;
	/**成功- 为学校添加应用**/
	public static final int ADM_ADD_APPS_FOR_THE_SCHOO_OK = 303;
	/**成功- 发布全国卡片内容**/
	public static final int ADM_POST_CARD_CONT_FOR_COUNTRY_OK = 303;
	
	
	
	/**************************************user*****************************************/
	/**成功- 用户基本登陆**/
	public static final int USER_LOGIN_BASIC_OK = 10001;
	/**成功- 用户手机注册**/
	public static final int USER_MOBILE_REG_OK = 10002;
	/**成功- 密码找回**/
	public static final int USER_FETCH_PASSWD_OK = 10003;
	/**成功- 更新用户资料**/
	public static final int USER_UPDATE_PROFILE = 10004;
	/**成功- 读取用户基本资料**/
	public static final int USER_GET_BASIC_INFO_OK = 10005;
	/**成功- 更新用户封面照片**/
	public static final int USER_UPDATE_COVER_IMG_OK = 10006;
	/**成功- 更改用户登陆密码**/
	public static final int USER_CHANGE_PASSWD_OK = 10007;
	/**成功- 访问个人主页**/
	public static final int USER_VISIT_HOME_PAGE_OK = 10008;
	
	
	
	/**********************************schoo***********************************/
	/**成功- 读取各个地区年级选择器**/
	public static final int SCHO_GET_GRADES_LIST_OK = 11001;
	/**成功- 读取各个学校时间轴**/
	public static final int SCHO_GET_TIMELINE_LIST_OK = 11002;
	/**成功- 根据学校代码，查询相关年级记录**/
	public static final int SEARCH_GRADE_NAME_OK = 11003;
	/**成功- 创建新的年级或者加入年级**/
	public static final int CREATE_NEW_GRADE_OK = 11004;
	/**成功- 加入同学年级之间**/
	public static final int SCHOO_JOIN_YEAR_OK = 11005;
	/**成功- 加入本班**/
	public static final int SCHOO_JOIN_THIS_CLASS_OK = 11006;
	/**成功- 离开某个学校**/
	public static final int SCHOO_LEAVE_THE_SCHOOL_OK = 11007;
	/**成功- 设置默认选择学校**/
	public static final int SCHOO_SET_DEFAULT_SCHOO_OK = 11008;
	/**成功- 离开年级**/
	public static final int SCHOO_LEAVE_THIS_GRADE_OK = 11009;
	/**成功- 读取该年级下面的所有父房间**/
	public static final int SCHOO_GET_GRADE_ROOM_LIST_OK = 11010;
	/**成功- 创建新的房间**/
	public static final int CREATE_NEW_ROOM_OK = 11011;
	/**成功- 加入房间**/
	public static final int SCHO_JOIN_THIS_ROOM_OK = 11012;
	/**成功- 离开房间**/
	public static final int SCHO_LEAVE_AWAY_ROOM_OK = 11013;
	/**成功- 更改房间用户身份**/
	public static final int SCHO_UPDATE_HOW_IN_ROOM_ADMIN = 11014;
	/**成功- 进入有密码的房间**/
	public static final int SCHO_ENTER_ROOM_WITH_PASSWD_OK = 11015;
	/**成功- 直接进入自己的房间**/
	public static final int SCHO_JOIN_ROOM_AGAIN_OK = 11016;
	/**成功- 获取房间的用户列表**/
	public static final int SCHO_GET_ROOM_USER_LIST_OK = 11017;
	/**成功- 修改房间用户的所属身份**/
	public static final int SCHO_ROOM_SET_USER_POWER_OK = 11018;
	/**成功- 修改用户在房间的状态**/
	public static final int SCHO_UPDATE_ROOM_USER_STATUS_OK = 11019;
	/**成功- 获取房间的详细资料**/
	public static final int SCHO_GET_ROOM_NODE_DETAILS_OK = 11020;
	/**成功- 更新房间的签名地址图标**/
	public static final int SCHO_UPDATE_ROOM_DETAILS_OK = 11021;
	/**成功- 读取该年级的详细信息**/
	public static final int SCHO_GET_GRADE_DETAIL_OK = 11022;
	/**成功- 再次加入年级**/
	public static final int SCHO_DO_JOIN_GRADE_AGAIN_OK = 11023;
	/**成功- 带密码加入某个年级**/
	public static final int SCHO_JOIN_GRADE_WITH_PASSWD_OK = 11024;
	/**成功- 更改年级的加入手续**/
	public static final int SCHO_UPDATE_GRADE_HOWIN_OK = 11025;
	/**成功- 修改该年级的信息**/
	public static final int SCHO_EDIT_GRADE_DETAIL_OK = 11026;
	/**成功- 读取年级下面的用户列表**/
	public static final int SCHO_GRADE_GET_USER_LIST_OK = 11027;
	/**成功- 设置年级的管理权限**/
	public static final int SCHO_SET_GRADE_ADMIN_POWER_OK = 11028;
	/**成功- 修改该用户的当前状态**/
	public static final int SCHO_EDIT_GRADE_USER_STATUS_OK = 11029;
	/**成功- 获取某个学校的资料**/
	public static final int SCHO_GET_SCHOOL_DETAIL_OK = 11030;
	
	
	
	
	/*******************************APS内容发布功能***************************************/
	/**成功- 创建新应用**/
	public static final int APS_ADMIN_CREATE_NEW_APPS_OK = 12001;
	/**成功- 创建地方性应用**/
	public static final int APS_CREATE_PLACE_APP_OK = 12002;
	/**成功- 根据应用类别分别读取应用**/
	public static final int APS_GET_APP_PAGE_BY_TYPE_OK = 12003;
	/**成功- 读取应用的内容 - ALL View**/
	public static final int APS_GET_APP_ALL_TIMELINE_OK = 12004;
	/**成功- 读取应用的内容 - Vote View**/
	public static final int APS_GET_VOTE_TIMELINE_OK = 12005;
	/**成功- 发布文学类应用的主要内容**/
	public static final int APS_POST_LITERARY_ARTICLE_OK = 12006;
	/**成功- 读取应用节点的详细内容**/
	public static final int APS_GET_APP_NODE_DETAILS_OK = 12007;
	/**成功- 获取某个应用的节点列表**/
	public static final int APS_GET_APP_NODE_LIST_OK = 12008;
	/**成功- 新建话题应用的应用章节**/
	public static final int APS_CREATE_SOCIAL_APP_NODE = 12009;
	/**成功- 在话题应用内发布新的帖子内容**/
	public static final int APS_POST_SOCIAL_ARTICLE_OK = 12010;
	/**成功- 在交易链下某个产品发布二手信息**/
	public static final int APS_POST_SECOND_HAND_ARTICLE_OK = 12011;
	/**成功- 读取该产品下面的二手产品列表**/
	public static final int APS_GET_SECOND_TIMELINE_OK = 12012;
	/**成功- 创建语言类应用的节点**/
	public static final int APS_CREATE_LANGUAGE_NODE_OK = 12013;
	/**成功- 发布语言类应用节点 - 课程信息**/
	public static final int APS_POST_LANGUAGE_ARTICLE_OK = 12014;
	/**成功- 查看留言板主要内容列表**/
	public static final int APS_GET_GUESTBOOK_LIST_OK = 12015;
	/**成功- 更新语言类应用的信息**/
	public static final int APS_UPDATE_LANGUAGE_APP_INFO = 12016;
	/**成功- 更新应用的图片**/
	public static final int APS_UPDATE_APP_IMAGE_ONLY = 12017;
	/**成功- 更新社交类应用信息**/
	public static final int APS_UPDATE_SOCIAL_APP_INFO = 12018;
	
	
	
	/**************直播中心*****************************/
	/**成功- 读取某个用户的所在学校的时间轴内容**/
	public static final int LIVE_GET_SCHOO_TIMELINE_LIST_OK = 13001;
	/**成功- 读取每日积分排行**/
	public static final int LIVE_GET_PLACE_TOP_RANK_LIST_OK = 13003;
	/** 成功- 读取某个应用或者子应用的详细内容 (自己主应用)**/
	public static final int LIVE_GET_APP_CONT_DETAIL_SELF_OK = 13004;
	/** 成功- 读取某个应用或者子应用的详细内容 (存在子应用)**/
	public static final int LIVE_GET_APP_CONT_DETAIL_SUB_APP_OK = 13005;
	/**成功- 发布活动类应用的主要内容**/
	public static final int LIVE_POST_ACTIVITY_ARTICLE_OK = 13006;
	/**成功- 发布留言板内容（阐述）**/
	public static final int LIVE_POST_BOARD_ARTICLE_OK = 13007;
	/**成功- 读取主应用的所有内容**/
	public static final int LIVE_GET_APP_CONT_LIST_OK = 13008;
	
	
	
	/*****************************UGC页面****************************************/
	/**成功- 发布时间轴的评论内容**/
	public static final int UGC_POST_TIMELINE_COMMENT_OK = 14001;
	/**成功- 对进行点赞操作**/
	public static final int UGC_DO_LIKE_TIMELINE_ACTION_OK = 14002;
	
	
	
	
	/*****************************APPA app* *******************************************/
	/**成功- 发布在地方应用的帖子**/
	public static final int APPA_POST_PLACE_ARTICLE_OK = 15001;
	
	
	
	/**************************** App B ****************************/
	/**创建轻应用**/
	public static final int APPB_CREATE_LITE_APP_OK = 16001;
	/**更新应用的基本资料**/
	public static final int APPB_UPDATE_LITE_APP_INFO_OK = 16003;
	/**发布留言板文章**/
	public static final int APPB_POST_GUESTBOOK_CONT_OK = 16002;
	
	
/********************************APPD: Vote Team*************************************/
	/**发布文章到投票应用**/
	public static final int APPD_POST_VOTE_ARTICLE_OK = 18001;
	/**发布用户投票记录**/
	public static final int APPD_POST_USER_VOTED_OK = 18002;
	/**获取投票结果的列表**/
	public static final int APPD_GET_VOTED_RESULT_LIST_OK = 18003;
	/**获取用户投票的备注信息**/
	public static final int APPD_GET_MEMO_VOTED_LIST_OK = 18004;

	
	
	/***************************Feed阅读器内容操作*************************************/
	/**成功- 读取应用的团队成员列表**/
	public static final int FEED_GET_TEAM_USER_LIST_OK = 31001;
	/**成功- 获取某个随机应用的团队成员的数目**/
	public static final int FEED_GET_TEAM_USER_COUNT_OK = 31002;
	/**成功- 关注一个应用**/
	public static final int FEED_FOLLOW_THIS_APP_OK = 31003;
	/**成功- 加入到该应用的团队**/
	public static final int FEED_JOIN_APP_TEAM_OK = 31004;
	/**成功- 设为或者删除团队成员**/
	public static final int FEED_SET_TEAM_USER_STATUS_OK = 31005;
	/**成功- 设置为管理员或者撤销管理员身份**/
	public static final int FEED_SET_ADMIN_POWER_STATUS_OK = 31006;
	/**成功- 读取草稿的列表**/
	public static final int FEED_GET_DRAFT_ARTICLE_LIST_OK = 31007;
	/**成功- 更新草稿的状态**/
	public static final int FEED_UPDATE_DRAFT_ARTICLE_STATUS_OK = 31008;
	/**得到关注的APP相关信息**/
	public static final int FEED_FOLLOW_THIS_APP_GET_INFO_ONLY_OK = 31009;
	
}
