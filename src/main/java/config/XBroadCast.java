/*
 * Defines the action strings used for app-wide broadcasts, plus one helper that sends them.
 * sendBroad wraps any serializable payload in an Intent under the extra key "xytvalue" and
 * broadcasts it through the given context. A receiver must register for the same action constant
 * and read the payload back under that same key.
 */
package config;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Several constants are declared after sendBroad; member order has no effect on how they are used.
 */
public class XBroadCast {
	// 更新应用时间轴;
	public static final String BC_UPDATE_APP_TIMELINE = "updateAppTimeline";
	//主界面广播,更新班级时间轴;
	public static final String BC_UPDATE_BOARD_TIMELINE = "updateBoardTimeline";
	//查看评论列表、查看评论等弹窗广播
	public static final String BC_VIEW_ALL_COMMENTS = "viewAllComments";
	//全文
	public static final String BC_READ_FULL_TEXT = "readFullText";
	//节点携带参数
	public static void sendBroad(Context mContext, String actionName, 
			Serializable mObj){
		//发送广播;
		Intent intent=new Intent();
		intent.setAction(actionName);
		// Every payload sent this way shares the one key, so a receiver tells messages apart only
		// by action, not by extra name.
		intent.putExtra("xytvalue", mObj);
		mContext.sendBroadcast(intent);
	}
	//need to login first;
	public static final String BC_NEED_LOGIN_FIRST = "needLoginFirst";
	//home用户主页
	public static final String BC_OPEN_USER_HOME_PAGE = "openUserHomePage";
	
	//home应用列表搜索
	public static final String BC_SAME_TYPE_APP_LIST = "openSameTypedAppList";
	
	public static final String BC_SEARCH_APP_NAME = "searchAppName";
	//app效果图详情
	public static final String BC_OPEN_APP_CONT_LIST = "openAppContListScreen";
	//网页查看页面
	public static final String BC_VIEW_HTML_PAGE = "viewHtmlPage";
	//inform something when do sth
	public static final String BC_INFORM_SOMETHING = "informSomething";
	//等待界面关闭
	public static final String BC_CLOSE_WAITING_SCREEN = "closeWaitingScreen";
	//关闭地理圈圈消息发送界面;
	public static final String CLOSE_PLACE_UGC_SCREEN = "closePlaceUgcScreen";
	//登录注册界面,关闭全部 登入、注册 等 页面;
	public static final String CLOSE_LOGIN_SCREEN = "closeLoginScreen";
	//更新下载
	public static final String BC_DOWNLOAD_APK = "downloadApk"; 
	//搜索文章
	public static final String BC_SEARCH_ARTICLE = "searchArticle";
	
	/**
	 * The action value "closeAndRestart" does not follow the constant's name, so receivers must
	 * match on the constant rather than retyping a string.
	 */
	public static final String BC_FINISH_RESTART = "closeAndRestart";
	
}
