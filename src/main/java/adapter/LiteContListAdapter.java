/*
 * Binds TimeLineNode entries to item_lite_contlist rows. Each row shows the title, author, time,
 * brief, an optional read-full link, the sub-app or place name, a photo grid sized by photo count,
 * liker names as clickable spans and a nested comment list. Rows reuse a TimelineViewHolder kept
 * in the view tag, so each bind resets the visibility, text and listeners left by the previous
 * node. Title, read-full, author, place and view-all taps go out as XBroadCast broadcasts or a
 * PhotoListViewActivity intent. Like and comment taps become Handler messages whose what code
 * stays 0 until initDefaultOrders installs the 204/205 defaults.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import brisaro.PhotoListViewActivity;

import config.ViewBuilder;
import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppEasyNode;
import node.CommentNode;
import node.TimeLineNode;
import node.UserEasyNode;

import util.AppUtil;
import util.CalendarUtil;
import util.StringUtil;

import yayactrls.FixedScrollGridView;
import yayactrls.FixedScrollListView;
import yayactrls.XiangYaTaUserNameSpan;

/**
 *
 *精简版文章列表
 */
public class LiteContListAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Read on every getCount and getView call and replaced only through forceRefresh.
	 */
	private ArrayList<TimeLineNode> mTimeList;
	
	/**
	 * Gets the like and comment messages from sendActionMessage and is shared with each row's
	 * CmntTimeLineAdapter.
	 */
	private Handler mHandler;
	
	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions avatarOpts;
	
	/**
	 * Loaded once in the constructor; it starts the read-full link text on long nodes.
	 */
	private String mReadFull;  //完整阅读

	/**
	 * These codes differ from GuestBookAdapter's 174–177, so a Handler fed by both can tell which
	 * adapter posted a message.
	 */
	public final static int ORDER_DO_LIKE_ACTION = 204;
	public final static int ORDER_OPEN_REVIEW_INPUT_SCREEN = 205;
	public final static int ORDER_REPLY_TO_SOMEONE = 206;
	public final static int ORDER_LONG_PRESS = 207;
	/**
	 * There are no setters here, so both stay 0 until initDefaultOrders runs. The listeners read
	 * them when tapped.
	 */
	private int commentOrder;
	private int likeOrder;
	
	/**
	 * 构造函数
	 * @param ctx
	 * @param mData
	 */
	public LiteContListAdapter(Context ctx,ArrayList<TimeLineNode> mData,Handler tHandler){
		context = ctx;
		mTimeList = mData;
		mHandler = tHandler;
		
		mInflater = LayoutInflater.from(ctx);
		// Avatar size is 36dp converted to this device's pixels for the shared avatar display
		// options.
		int mPixel = AppUtil.dipToPixels(ctx, 36);
		mImageLoader = ImageLoader.getInstance();
		
		avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
		
		mReadFull = ctx.getResources().getString(R.string.do_full_text);
	}
	
	//强制刷新适配器
	public void forceRefresh(ArrayList<TimeLineNode> mList){
		// Stores the caller's list reference rather than a copy, then asks the list view to
		// redraw.
		mTimeList = mList;
		this.notifyDataSetChanged();
	}
	
	public void initDefaultOrders(){
		commentOrder = ORDER_OPEN_REVIEW_INPUT_SCREEN;
		likeOrder = ORDER_DO_LIKE_ACTION;
	}
	
	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; an out-of-range position on a non-empty list still
		// throws from ArrayList.get.
		if(mTimeList.size() > 0)
			return mTimeList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when forceRefresh reorders the nodes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so every listener below is tied to this row's node.
		final TimeLineNode mNode = mTimeList.get(position);
		
		TimelineViewHolder holder;
		// Views are looked up only on first inflation. Recycled rows reuse the holder from the
		// tag, so the code below must reset every widget whose state depends on the node.
		if(convertView == null){
			holder = new TimelineViewHolder();
			convertView = mInflater.inflate(R.layout.item_lite_contlist, null);
			
			holder.txtTitle = (TextView)convertView.findViewById(R.id.item_litecontls_title);
			
			holder.imgAvatar = (ImageView)convertView.findViewById(R.id.item_litecontls_avatar);
			holder.txtAuthor = (TextView)convertView.findViewById(R.id.item_litecontls_nick);
			holder.txtSaveTime = (TextView)convertView.findViewById(R.id.item_litecontls_time);
			holder.txtBrief = (TextView)convertView.findViewById(R.id.item_litecontls_brief);
			holder.attachGrid = (FixedScrollGridView)convertView.findViewById(R.id.item_litecontls_photogv);
			holder.aNameLay = (LinearLayout)convertView.findViewById(R.id.item_litecontls_place_lay);
			holder.txtReadFull = (TextView)convertView.findViewById(R.id.item_litecontls_readfull);
			holder.txtPlcName = (TextView)convertView.findViewById(R.id.item_litecontls_place);
			holder.feedLayout = (LinearLayout)convertView.findViewById(R.id.item_litecontls_feed_lay);
			holder.likeUserNames = (TextView)convertView.findViewById(R.id.item_litecontls_like);
			holder.splitLine = convertView.findViewById(R.id.item_litecontls_like_split);
			holder.cmntListView = (FixedScrollListView)convertView.findViewById(R.id.item_litecontls_commentlv);
			holder.txtAllReviews = (TextView)convertView.findViewById(R.id.item_litecontls_allcomnt);
			
			holder.txtDoLike = (TextView)convertView.findViewById(R.id.item_litecontls_dolike_txt);
			holder.txtDoComment = (TextView)convertView.findViewById(R.id.item_litecontls_tocomnt);
			
			convertView.setTag(holder);
		}
		else{
			holder = (TimelineViewHolder)convertView.getTag();
		}
		//1,设置作者头像
		String avatarUrl = AppUtil.getAvatarUrl(mNode.getAuthorUid(), true);
		// There is no anonymous case in this adapter: the author's avatar is always requested.
		mImageLoader.displayImage(avatarUrl, holder.imgAvatar, avatarOpts);
		//1.2,设置作者昵称
		holder.txtAuthor.setText(mNode.getAuthorNick());
		// Re-bound on every call so a recycled row opens the current author, not the previous one.
		holder.txtAuthor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openAuthorHomePage(mNode);
			}
		});

		//2,发表的时间
		holder.txtSaveTime.setText(CalendarUtil.getHumanDate(mNode.getTime(), context));
		
		//3,文章标题设置
		holder.txtTitle.setText(mNode.getTitle());
		// Tapping the title sends the same readFullText broadcast as the read-full link.
		holder.txtTitle.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//阅读全文
				XBroadCast.sendBroad(context, "readFullText", mNode);
			}
		});
		
		//4,设置主题文章摘要
		holder.txtBrief.setText(mNode.getBrief());
		//5,完整阅读控制
		if(mNode.isLong()){
			// For short nodes the link is hidden, and the brief set just above stays unchanged.
			holder.txtReadFull.setVisibility(View.VISIBLE);
			// With an empty title the brief is not suffixed with " ..." and the link shows the
			// label alone.
			if(mNode.getTitle().length() > 0){
				// This replaces the brief set above. For example, brief "Hello" with title "Trip"
				// shows "Hello ..." and the link reads the label followed by 《Trip》.
				holder.txtBrief.setText(mNode.getBrief() + " ...");
				holder.txtReadFull.setText(mReadFull + "《" + mNode.getTitle() + "》");
			}
			else{
				holder.txtReadFull.setText(mReadFull);
			}
			// Set only inside the long branch; the link is hidden otherwise, so a stale listener
			// cannot be tapped.
			holder.txtReadFull.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					XBroadCast.sendBroad(context, "readFullText", mNode);
				}
			});
		}
		else{
			holder.txtReadFull.setVisibility(View.GONE);
		}
		//6,设置所属应用或地点
		String subName = "";
		// Cleared first so a recycled row whose new node has neither sub app nor place keeps no
		// tap action from the previous node.
		holder.txtPlcName.setOnClickListener(null);
		// The sub-app type is checked first: when a node has both a sub app and a place, only the
		// app name and its link are used.
		if(mNode.getSubAppType() > 0){
			subName = ViewBuilder.getAppNameByType(mNode.getSubAppType(), context);  //字串
			// Copied to a final local so the listener can capture the resolved name.
			final String mStringName = subName;
			holder.txtPlcName.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					AppEasyNode mFatherApp = new AppEasyNode();
					mFatherApp.setSchooId(mNode.getSchooId());
					mFatherApp.setAppId(mNode.getSubAppId());
					mFatherApp.setAppType(mNode.getSubAppType());
					mFatherApp.setName(mStringName);
					XBroadCast.sendBroad(context, "openAppContListScreen", mFatherApp);
				}
			});
		}
		else if(mNode.getPlaceAppId() > 0){
			subName = mNode.getPlaceName();
			holder.txtPlcName.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					AppEasyNode mPlaceApp = new AppEasyNode();
					mPlaceApp.setSchooId(mNode.getSchooId());
					mPlaceApp.setAppId(mNode.getPlaceAppId());
					// A place link always opens with app type 50 and the node's place app id
					// instead of its sub-app fields.
					mPlaceApp.setAppType(50);
					mPlaceApp.setName(mNode.getPlaceName());
					XBroadCast.sendBroad(context, "openAppContListScreen", mPlaceApp);
				}
			});
		}
		holder.txtPlcName.setText(subName);
		// The layout is hidden only when StringUtil.isNull reports the name as empty and the node
		// is not long. A long node keeps it visible even with no name, and a short node with a
		// place still shows it.
		if(StringUtil.isNull(subName)&& (!mNode.isLong())){
			holder.aNameLay.setVisibility(View.GONE);
		}
		else{
			holder.aNameLay.setVisibility(View.VISIBLE);
		}
		
		//7,附件压缩图
		if(mNode.getAttachList() != null && mNode.getAttachList().size() > 0 ){
			// Column rule: 1 photo gives 1 column, 2 or 4 photos give 2 columns, and any other
			// count gives 3. For example, 4 photos form a 2×2 grid, while 5 fill a row of 3 and a
			// row of 2.
			int num = mNode.getAttachList().size();
			holder.attachGrid.setVisibility(View.VISIBLE);
			//设置默认
			holder.attachGrid.setNumColumns(3);
			if(num == 1){
				holder.attachGrid.setNumColumns(1);
			}
			else if((num==2) || (num==4)){
				holder.attachGrid.setNumColumns(2);
			}
			//生成适配器
			NineGridPhotoAdapter mPhotoAdapter = new NineGridPhotoAdapter(context,mNode.getAttachList());
			holder.attachGrid.setAdapter(mPhotoAdapter);
			holder.attachGrid.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					openPhotoAttachView(mNode,position);
				}
			});
		}
		else{
			holder.attachGrid.setVisibility(View.GONE);
		}

		//8.1,设置赞赏或评论用户信息 
		holder.feedLayout.setVisibility(View.VISIBLE);
		// Both are reset before the checks. No likes and no comments hide the feed area, both
		// together show the divider, and only one shows the feed without the divider.
		holder.splitLine.setVisibility(View.GONE);
		ArrayList<UserEasyNode> likeUsers = mNode.getLikeUserList();
		ArrayList<CommentNode> commList = mNode.getCommentList();
		//如果同时无赞赏和无评论就隐藏所有
		if(isEmptyLikeUser(likeUsers) && isEmptyComments(commList)){
			holder.feedLayout.setVisibility(View.GONE);
		}
		//如果同时有赞赏和有评论就必须画出分割线
		if(!isEmptyComments(commList) && !isEmptyLikeUser(likeUsers)){
			holder.splitLine.setVisibility(View.VISIBLE);
		}
		
		holder.txtAllReviews.setVisibility(View.GONE);
		//设置评论
		if(!isEmptyComments(commList)){  
			// Receives the row position and the shared Handler so comment-level messages can
			// identify the parent row.
			CmntTimeLineAdapter mReview = new CmntTimeLineAdapter(context,commList,mHandler,position);
			holder.cmntListView.setVisibility(View.VISIBLE);
			holder.cmntListView.setAdapter(mReview);
			//显示全部评论
			if(commList.size() == 100){
				holder.txtAllReviews.setVisibility(View.VISIBLE);
				holder.txtAllReviews.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						XBroadCast.sendBroad(context, "viewAllComments", mNode);  //android显示评论所有的
					}
				});
			}
		}
		else{
			holder.cmntListView.setVisibility(View.GONE);
		}
		//8.2, 设置点赞姓名区
		if(!isEmptyLikeUser(likeUsers)){
			//文本连接超链接
			SpannableString spString = XiangYaTaUserNameSpan.getLikeHyperTextView(likeUsers);
			// Span offsets advance by nick length plus 2. Nicks "Ann" and "Bo" get [0,3) and
			// [5,7), which matches the names only if getLikeHyperTextView adds two characters
			// after each one.
			int num = likeUsers.size();
			int mLastPos = 0; //上次开始
			for(int i=0; i<num; i++){
				UserEasyNode mUser = likeUsers.get(i);
				String mSpanUrl = XiangYaTaUserNameSpan.getLikeNickUrl(mUser);
				int end = mLastPos + mUser.getNickName().length();
				spString.setSpan(new XiangYaTaUserNameSpan(mSpanUrl), mLastPos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mLastPos = end + 2; //2个空格结束
			}
			holder.likeUserNames.setVisibility(View.VISIBLE);    
			holder.likeUserNames.setText(spString);
			holder.likeUserNames.setHighlightColor(Color.GRAY);  //文字点击选中颜色
			// LinkMovementMethod is what makes the spans respond to taps inside the TextView.
			holder.likeUserNames.setMovementMethod(LinkMovementMethod.getInstance());  
		}
		else{
			holder.likeUserNames.setVisibility(View.GONE);
		}
		//8.3, 设置点击事件
		holder.imgAvatar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openAuthorHomePage(mNode);
			}
		});
		holder.txtDoLike.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends the row position in arg1, 0 in arg2 and no obj; the receiver finds the
				// node by position.
				sendActionMessage(null,position,likeOrder,0);
			}
		});
		holder.txtDoComment.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				sendActionMessage(null,position,commentOrder,0);
			}
		});
		return convertView;
	}
	
	/**
	 * Null and empty lists are treated alike.
	 */
	public static boolean isEmptyLikeUser(ArrayList<UserEasyNode> mUsers){
		return ((mUsers == null) || (mUsers.size() == 0));
	}
	public static boolean isEmptyComments(ArrayList<CommentNode> mComms){
		return ((mComms == null) || (mComms.size() == 0));
	}
	/**
	 * 生成评论的请求参数字串
	 * 用下滑链接(_)链接
	 * @param mNode
	 * @return
	 */
	public static String getCommentParamIds(TimeLineNode mNode){
		// Joins school id, app id, app type and object id with underscores; for example, 3, 12, 7
		// and 900 give "3_12_7_900".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mNode.getSchooId()).append("_")
		.append(mNode.getAppId()).append("_")
		.append(mNode.getAppType()).append("_")
		.append(mNode.getObjId());
		return stringBuffer.toString();
	}
	
	/**
	 * 1,点击头像
	 * @param mNode  //父文章对象
	 */
	private void openAuthorHomePage(TimeLineNode mNode){
		// Only the uid and nick are copied into the node sent with openUserHomePage.
		UserEasyNode mEasyUser = new UserEasyNode();
		mEasyUser.setUid(mNode.getAuthorUid());
		mEasyUser.setNickName(mNode.getAuthorNick());
		XBroadCast.sendBroad(context, "openUserHomePage", mEasyUser); 
	}
	
	/**
	 * 打开点击的图片
	 * @param mNode
	 */
	private void openPhotoAttachView(TimeLineNode mNode,int pos){
		// Passes the full attachment list as "xytparam" and the tapped index as "xytvalue".
		Intent intent = new Intent(context,PhotoListViewActivity.class);
		intent.putExtra("xytparam", mNode.getAttachList());
		intent.putExtra("xytvalue", pos);
		context.startActivity(intent);
	}
	
	/**
	 * 发送消息
	 * @param mNode  //被评论对象
	 * @param position
	 * @param msgOrder //命令
	 * @param subIndex //评论序号，没有则为用零表示
	 */
	protected void sendActionMessage(Object mNode,int position,int msgOrder,int subIndex){
		// what holds the action code, obj the target (null from row buttons), arg1 the row
		// position and arg2 the comment index, or 0.
		Message msg = new Message();
		msg.what = msgOrder;
		msg.obj = mNode;
		msg.arg1  = position;
		msg.arg2 = subIndex;
		mHandler.sendMessage(msg);
	}
	
	
}
