/*
 * Binds guestbook TimeLineNode entries to item_guestbook_norm rows. Each row shows the author
 * avatar and nick, replaced by a fixed anonymous name and default avatar when the article status
 * is 1, plus the readable time, brief, a photo grid, liker names as clickable spans and a nested
 * comment list. Rows reuse a TimelineViewHolder kept in the view tag, so every bind must reset
 * each widget's text, visibility and listeners. Like and comment taps reach the shared Handler as
 * Message objects, while author, photo and view-all taps go out as XBroadCast broadcasts or a
 * PhotoListViewActivity intent.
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

import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.CommentNode;
import node.TimeLineNode;
import node.UserEasyNode;

import util.AppUtil;
import util.CalendarUtil;

import yayactrls.FixedScrollGridView;
import yayactrls.FixedScrollListView;
import yayactrls.XiangYaTaUserNameSpan;

/**
 *
 *寄语祝福界面列表
 */
public class GuestBookAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Read on every getCount and getView call; it is replaced only through forceRefresh, which
	 * also tells the list view to redraw.
	 */
	private ArrayList<TimeLineNode> mTimeList;
	
	/**
	 * Receives every like and comment message from sendActionMessage, and is also handed to each
	 * row's CmntTimeLineAdapter, so one Handler serves both levels.
	 */
	private Handler mHandler;
	
	private LayoutInflater mInflater;
	
	private ImageLoader mImageLoader;
	
	private DisplayImageOptions avatarOpts;
	
	/**
	 * Loaded once in the constructor and used for every row whose article status is 1.
	 */
	private String mAnoyName;  //匿名名称
	/**
	 * Message.what codes this adapter can post; the like and comment ones are the defaults
	 * installed by initDefaultOrders.
	 */
	public final static int ORDER_DO_LIKE_ACTION = 174;
	public final static int ORDER_OPEN_REVIEW_INPUT_SCREEN = 175;
	public final static int ORDER_REPLY_TO_SOMEONE = 176;
	public final static int ORDER_LONG_PRESS = 177;
	/**
	 * Both stay 0 until initDefaultOrders or a setter runs. The click listeners read these fields
	 * when tapped, not when bound, so a later setter call also changes rows already on screen.
	 */
	private int commentOrder;
	private int likeOrder;
	
	/**
	 * 构造函数
	 * @param ctx
	 * @param mData
	 */
	public GuestBookAdapter(Context ctx,ArrayList<TimeLineNode> mData,Handler tHandler){
		context = ctx;
		mTimeList = mData;
		mHandler = tHandler;
		
		mInflater = LayoutInflater.from(ctx);
		// Avatar size is 36dp converted to this device's pixels, then passed to the app-wide
		// avatar display options.
		int mPixel = AppUtil.dipToPixels(ctx, 36);
		mImageLoader = ImageLoader.getInstance();
		mAnoyName = ctx.getResources().getString(R.string.gbok_anoy);
		
		avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
	}
	
	//强制刷新适配器
	public void forceRefresh(ArrayList<TimeLineNode> mList){
		// Keeps the caller's list reference instead of copying it, so the caller's later edits to
		// that list show up on the next redraw.
		mTimeList = mList;
		this.notifyDataSetChanged();
	}
	
	public void initDefaultOrders(){
		commentOrder = ORDER_OPEN_REVIEW_INPUT_SCREEN;
		likeOrder = ORDER_DO_LIKE_ACTION;
	}
	
	public void setLikeOrder(int likeOrder) {
		this.likeOrder = likeOrder;
	}

	public void setCommentOrder(int commentOrder) {
		this.commentOrder = commentOrder;
	}

	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; an out-of-range position on a non-empty list
		// still throws from ArrayList.get.
		if(mTimeList.size() > 0)
			return mTimeList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same node can get a different id after forceRefresh
		// reorders the list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so every listener created below acts on this row's node, not on whatever node the
		// recycled view shows later.
		final TimeLineNode mNode = mTimeList.get(position);
		
		TimelineViewHolder holder;
		// findViewById runs only when a row is first inflated. Recycled rows take the cached
		// holder from the tag, which is why each branch below sets or clears every widget it
		// touches.
		if(convertView == null){
			holder = new TimelineViewHolder();
			convertView = mInflater.inflate(R.layout.item_guestbook_norm, null);
			
			holder.imgAvatar = (ImageView)convertView.findViewById(R.id.gbok_avatar_author);
			holder.txtAuthor = (TextView)convertView.findViewById(R.id.gbok_nick_auth);
			holder.txtSaveTime = (TextView)convertView.findViewById(R.id.gbok_time_txt);
			holder.txtBrief = (TextView)convertView.findViewById(R.id.gbok_item_brief);
			holder.attachGrid = (FixedScrollGridView)convertView.findViewById(R.id.gbok_item_photo_gv);
			
			holder.feedLayout = (LinearLayout)convertView.findViewById(R.id.gbok_item_feed_lay);
			holder.likeUserNames = (TextView)convertView.findViewById(R.id.gbok_item_like);
			holder.splitLine = convertView.findViewById(R.id.gbok_rev_like_split);
			holder.cmntListView = (FixedScrollListView)convertView.findViewById(R.id.gbok_item_comment_lv);
			holder.txtAllReviews = (TextView)convertView.findViewById(R.id.gbok_item_cmnt_all);
			
			holder.txtDoLike = (TextView)convertView.findViewById(R.id.gbok_item_dolike_txt);
			holder.txtDoComment = (TextView)convertView.findViewById(R.id.gbok_item_tocomnt);
			
			convertView.setTag(holder);
		}
		else{
			holder = (TimelineViewHolder)convertView.getTag();
		}
		/* 1,如果是匿名文章  */
		if(mNode.getArticleStatus() == 1){
			//1.1,设置匿名昵称与默认头像
			holder.txtAuthor.setText(mAnoyName);
			// Cancels any pending avatar load for this recycled ImageView, so a late download for
			// the previous author cannot replace the default image.
			mImageLoader.cancelDisplayTask(holder.imgAvatar);
			holder.imgAvatar.setImageResource(R.drawable.avatar_dft_rond);
			//复用的条目不能保留上一个作者的点击事件
			holder.txtAuthor.setOnClickListener(null);
			holder.imgAvatar.setOnClickListener(null);
		}
		else{
			//1.1,设置作者头像
			String avatarUrl = AppUtil.getAvatarUrl(mNode.getAuthorUid(), true);
			mImageLoader.displayImage(avatarUrl, holder.imgAvatar, avatarOpts);
			//1.2,设置作者昵称
			holder.txtAuthor.setText(mNode.getAuthorNick());
			// The name and the avatar both open the same home page. They are set on every bind so
			// a recycled row points at the current node.
			holder.txtAuthor.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					openAuthorHomePage(mNode);
				}
			});
			holder.imgAvatar.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					openAuthorHomePage(mNode);
				}
			});
		}
		
		//2,发表的时间
		holder.txtSaveTime.setText(CalendarUtil.getHumanDate(mNode.getTime(), context));
		
		//3,附件压缩图
		if(mNode.getAttachList() != null && mNode.getAttachList().size() > 0 ){
			// A new NineGridPhotoAdapter is built on every bind. The grid's item index is passed
			// unchanged to openPhotoAttachView as the starting photo.
			holder.attachGrid.setVisibility(View.VISIBLE);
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
		//4,设置主题文章摘要
		holder.txtBrief.setText(mNode.getBrief());
		
		
		//5.1,设置赞赏或评论用户信息 
		holder.feedLayout.setVisibility(View.VISIBLE);
		// Defaults come first, then the two checks decide. If there are neither likes nor
		// comments, the whole feed area is hidden. If there are both, the divider shows. If there
		// is only one, the feed shows without the divider.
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
			// The row position goes to the comment adapter along with the shared Handler, so its
			// messages can identify the parent row.
			CmntTimeLineAdapter mReview = new CmntTimeLineAdapter(context,commList,mHandler,position);
			holder.cmntListView.setAdapter(mReview);
			holder.cmntListView.setVisibility(View.VISIBLE);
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
		//5.2, 设置点赞姓名区
		if(!isEmptyLikeUser(likeUsers)){
			//文本连接超链接
			SpannableString spString = XiangYaTaUserNameSpan.getLikeHyperTextView(likeUsers);
			// Each span starts where the last one ended plus 2. For nicks "Ann" and "Bo" the spans
			// cover [0,3) and [5,7). They line up with the names only if getLikeHyperTextView puts
			// exactly two characters after each name.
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
			holder.likeUserNames.setMovementMethod(LinkMovementMethod.getInstance());  
		}
		else{
			holder.likeUserNames.setVisibility(View.GONE);
		}
		//5.3, 设置点击事件
		holder.txtDoLike.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends no obj, 0 in arg2 and the row position in arg1, so the Handler must find
				// the node by position in its own list.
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
	 * Null and empty lists are treated the same, so callers never need a separate null check.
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
		// Only the uid and nick are filled in before the node is sent with the openUserHomePage
		// broadcast.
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
		// The whole attachment list goes under "xytparam" and the tapped index under "xytvalue".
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
		// what is the action code, obj the target (null from the row buttons), arg1 the row
		// position and arg2 the comment index, or 0 when there is none.
		Message msg = new Message();
		msg.what = msgOrder;
		msg.obj = mNode;
		msg.arg1  = position;
		msg.arg2 = subIndex;
		mHandler.sendMessage(msg);
	}

}
