/*
 * Binds a list of TimeLineNode entries into recycled list rows, each drawn either as a card (app
 * type 51) built by ViewBuilder or as a full post with avatar, author, time, status tags, photo
 * grid, brief, comments and like names. getView stores the child views in a TimelineViewHolder
 * when a row is first inflated, then on every bind resets visibility and listeners for that row's
 * data. Navigation clicks go out as XBroadCast broadcasts or a direct activity start. Like and
 * comment taps post Messages to the handler given at construction, with the row position in arg1
 * and the order set by initDefaultOrders in what. The list is held by reference and swapped
 * through forceRefresh.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import util.LogUtil;
import util.StringUtil;

import yayactrls.FixedScrollGridView;
import yayactrls.FixedScrollListView;
import yayactrls.XiangYaTaUserNameSpan;

/**
 * 时间线列表 
 * 
 */
public class TimelineAdapter extends BaseAdapter {
	/**
	 * The four ORDER_ values are message codes; the like and comment buttons use 104 and 105 once
	 * initDefaultOrders has run, and the handler's owner switches on them.
	 */
	public static final int ORDER_DO_LIKE_ACTION = 104;//点赞
	public static final int ORDER_OPEN_REVIEW_INPUT_SCREEN = 105;//回帖
	public static final int ORDER_REPLY_TO_SOMEONE = 106;
	public static final int ORDER_LONG_PRESS = 107;//长按点赞列表
	private DisplayImageOptions avatarOpts;// 图片显示模式
	private ImageLoader mImageLoader;// 图片加载
	/**
	 * Loaded once from resources so each bind of a long post reuses the same string.
	 */
	private String mReadFull;//"阅读全文"
	/**
	 * Receives every Message built by sendActionMessage; it is also handed to each row's
	 * CmntTimeLineAdapter.
	 */
	private Handler mHandler;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Held by reference, not copied, so getCount and getView always read whatever list was last
	 * passed to the constructor or to forceRefresh.
	 */
	private ArrayList<TimeLineNode> mTimeList;
	/**
	 * Both orders stay 0, the int default, until initDefaultOrders runs, so like and comment taps
	 * before that send messages whose what is 0.
	 */
	private int commentOrder;//评论点击事件
	private int likeOrder;//点赞点击事件
	public TimelineAdapter(Context ctx, ArrayList<TimeLineNode> mData, Handler tHandler) {
		context = ctx;
		mTimeList = mData;
		mHandler = tHandler;
		mInflater = LayoutInflater.from(ctx);
		// Avatar options are sized from 36 dp converted to pixels, so the cached avatar bitmaps
		// match the row's avatar size on any screen density.
		int mPixel = AppUtil.dipToPixels(ctx, 36);
		mImageLoader = ImageLoader.getInstance();
		avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
		mReadFull = ctx.getResources().getString(R.string.do_full_text);
	}
	/**
	 * Replaces the held list and redraws, for callers that rebuild the list instead of changing it
	 * in place.
	 */
	public void forceRefresh(ArrayList<TimeLineNode> mList) {
		mTimeList = mList;
		notifyDataSetChanged();
	}
	public void initDefaultOrders() {
		this.commentOrder = TimelineAdapter.ORDER_OPEN_REVIEW_INPUT_SCREEN;
		this.likeOrder = TimelineAdapter.ORDER_DO_LIKE_ACTION;
	}
	@Override
	public int getCount() {
		return mTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null only for an empty list; any position outside the range of a non-empty list
		// still throws from ArrayList.get.
		return (mTimeList.size() > 0) ? mTimeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Passing null as the inflate root is what the lint suppression covers; rows then get their
	 * layout params from the list when added.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimelineViewHolder holder;
		// Only a new row pays for inflation and the findViewById lookups; a recycled row takes its
		// holder back from the tag, so every view below may still show the previous row's state.
		if (convertView == null) {
			holder = new TimelineViewHolder();
			convertView = mInflater.inflate(R.layout.item_timeline_norm, null);
			holder.imgDeco = (ImageView) convertView.findViewById(R.id.timeline_item_app_deco);//左边装饰
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.timeline_item_avatar_author);//头像
			holder.txtAuthor = (TextView) convertView.findViewById(R.id.timeline_item_nick_auth);//作者姓名
			holder.txtSaveTime = (TextView) convertView.findViewById(R.id.timeline_item_time_txt);//更新日期
			holder.imgMaintIcon = (ImageView) convertView.findViewById(R.id.timeline_item_mainion);//主角
			holder.txtBrief = (TextView) convertView.findViewById(R.id.timeline_item_brief);//概要
			holder.txtReadFull = (TextView) convertView.findViewById(R.id.timeline_item_full_cont);//阅读全文
			holder.attachGrid = (FixedScrollGridView) convertView.findViewById(R.id.timeline_item_photo_gv);//附件内容
			holder.txtAppName = (TextView) convertView.findViewById(R.id.timeline_item_app_name);//主类型
			holder.txtPlcName = (TextView) convertView.findViewById(R.id.timeline_item_placename);//地点类型
			holder.feedLayout = (LinearLayout) convertView.findViewById(R.id.timeline_item_feed_lay);//点赞和回帖整个布局
			holder.likeUserNames = (TextView) convertView.findViewById(R.id.timeline_item_like);//谁赞了
			holder.splitLine = convertView.findViewById(R.id.timeline_item_rev_like_split);//点赞和回帖总分界线
			holder.cmntListView = (FixedScrollListView) convertView.findViewById(R.id.timeline_item_comment_lv);//回帖列表
			holder.txtAllReviews = (TextView) convertView.findViewById(R.id.timeline_item_cmnt_allthem);//查看所有回帖
			holder.txtDoLike = (TextView) convertView.findViewById(R.id.timeline_item_dolike_txt);//点赞
			holder.txtDoComment = (TextView) convertView.findViewById(R.id.timeline_item_tocomnt);//回帖
			holder.typedLayout = (LinearLayout) convertView.findViewById(R.id.timeline_typed_lay);//区分是列表还是Card的layout
			holder.nickLay = (RelativeLayout) convertView.findViewById(R.id.timeline_item_nick_lay);//头像和姓名所在的layout
			holder.aNameLay = (LinearLayout) convertView.findViewById(R.id.timeline_item_aname_lay);//主类型和副类型所在的layout
			holder.doLay = (RelativeLayout) convertView.findViewById(R.id.timeline_item_do_lay);//点赞布局
			holder.dividerView = convertView.findViewById(R.id.timeline_item_divider_lay);//分隔线布局
			holder.cardlay = (LinearLayout) convertView.findViewById(R.id.timeline_item_cards_lay);//首页推送Card的布局
			holder.txtKeyA = (TextView) convertView.findViewById(R.id.timeline_item_a_txt);//第一个状态串
			holder.txtKeyB = (TextView) convertView.findViewById(R.id.timeline_item_b_txt);//第二个状态串
			convertView.setTag(holder);
		} else {
			holder = (TimelineViewHolder) convertView.getTag();
		}
		// Final so that the click listeners created in this bind capture this row's node, not
		// whichever node the recycled view shows later.
		final TimeLineNode mNode = mTimeList.get(position);
		//----------------------------------------
		//先都去掉，再根据情况打开
		holder.cardlay.removeAllViews();
		// Card rows hide every part of the normal post and show only the card container; normal
		// rows do the reverse, so a recycled view never mixes both styles.
		boolean isCard = (mNode.getAppType() == 51);
		if (isCard) {
			LogUtil.ShowLog("Card=======" + mNode.toString());
			holder.nickLay.setVisibility(View.GONE);
			holder.aNameLay.setVisibility(View.GONE);
			holder.feedLayout.setVisibility(View.GONE);
			holder.doLay.setVisibility(View.GONE);
			holder.txtBrief.setVisibility(View.GONE);
			holder.txtReadFull.setVisibility(View.GONE);
			holder.attachGrid.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.GONE);
			holder.typedLayout.setVisibility(View.GONE);
			holder.cardlay.setVisibility(View.VISIBLE);
			// If ViewBuilder returns null, the card container stays visible but empty, since it
			// was cleared before the branch.
			View cardView = ViewBuilder.getCardView(mNode, context, mInflater);
			if (cardView != null) {
				holder.cardlay.addView(cardView);
			} else {
				LogUtil.ShowLog("getCardView. cardView null.");
			}
		} else {
			holder.nickLay.setVisibility(View.VISIBLE);
			holder.aNameLay.setVisibility(View.VISIBLE);
			holder.feedLayout.setVisibility(View.VISIBLE);
			holder.doLay.setVisibility(View.VISIBLE);
			holder.txtBrief.setVisibility(View.VISIBLE);
			holder.txtReadFull.setVisibility(View.VISIBLE);
			holder.attachGrid.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.typedLayout.setVisibility(View.VISIBLE);
			holder.cardlay.setVisibility(View.GONE);
			
			// 用户头像
			String avatarUrl = AppUtil.getAvatarUrl(mNode.getAuthorUid(), true);
			// The image loader binds the URL to this ImageView, so a recycled avatar view is
			// repointed to the new author's image rather than keeping the old one.
			mImageLoader.displayImage(avatarUrl, holder.imgAvatar, avatarOpts);
			// 作者
			holder.txtAuthor.setText(mNode.getAuthorNick());
			holder.txtAuthor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAuthorHomePage(mNode);
				}
			});
			// 更新时间
			holder.txtSaveTime.setText(CalendarUtil.getHumanDate(mNode.getTime(),context));
			// Fills or hides the two status tags from keya and keyb according to the app type.
			buildKeyTextView(mNode, holder.txtKeyA,holder.txtKeyB);// 添加非常规类型显示线
			// 显示标
			holder.imgMaintIcon.setVisibility(View.VISIBLE);
			if (mNode.getMarkId() == 2) {
				holder.imgMaintIcon.setBackgroundResource(R.drawable.mt_cool);
			} else if (mNode.getMarkId() == 3) {
				holder.imgMaintIcon.setBackgroundResource(R.drawable.mt_hot);
			} else if (mNode.getMarkId() == 5) {
				holder.imgMaintIcon.setBackgroundResource(R.drawable.mt_recomd);
			} else {
				holder.imgMaintIcon.setVisibility(View.GONE);
			}
			
			// 主类型，点击后进入内容列表
			holder.txtAppName.setText(mNode.getAppName());
			// 副类型，点击后进入内容列表，需要单独配置
			holder.txtPlcName.setText("");
			// Cleared before the branches so that a row with neither a sub type nor a place does
			// not keep the click listener of an earlier row shown in this view.
			holder.txtPlcName.setOnClickListener(null);
			// A sub app type above 0 takes precedence over the place; only without it is the place
			// name shown, opened as app type 50.
			if (mNode.getSubAppType() > 0) {
				final String subName = ViewBuilder.getAppNameByType(mNode.getSubAppType(),context);
				holder.txtPlcName.setText(subName);
				holder.txtPlcName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AppEasyNode mFatherApp = new AppEasyNode();
						mFatherApp.setSchooId(mNode.getSchooId());
						mFatherApp.setAppId(mNode.getSubAppId());
						mFatherApp.setAppType(mNode.getSubAppType());
						mFatherApp.setName(subName);
						XBroadCast.sendBroad(context,"openAppContListScreen", mFatherApp);
					}
				});
			} else {
				if (mNode.getPlaceAppId() > 0) {
					holder.txtPlcName.setText(mNode.getPlaceName());
					holder.txtPlcName.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppEasyNode mPlaceApp = new AppEasyNode();
							mPlaceApp.setSchooId(mNode.getSchooId());
							mPlaceApp.setAppId(mNode.getPlaceAppId());
							mPlaceApp.setAppType(50);
							mPlaceApp.setName(mNode.getPlaceName());
							XBroadCast.sendBroad(context,"openAppContListScreen", mPlaceApp);
						}
					});
				} 
			}
			// 图片附件
			if (mNode.getAttachList() != null && mNode.getAttachList().size() > 0) {
				int num = mNode.getAttachList().size();
				holder.attachGrid.setVisibility(View.VISIBLE);
				// Three columns by default; one photo gets 1 column and two or four photos get 2,
				// so 4 photos form a 2×2 block while 5 photos fill 3 columns over two lines.
				holder.attachGrid.setNumColumns(3);
				if (num == 1) {
					holder.attachGrid.setNumColumns(1);
				} else if (num == 2){
					holder.attachGrid.setNumColumns(2);
				} else if (num == 4){
					holder.attachGrid.setNumColumns(2);
				} 
				// A new grid adapter is built on every bind, so the grid always shows this node's
				// attachment list.
				NineGridPhotoAdapter mPhotoAdapter = new NineGridPhotoAdapter(context, mNode.getAttachList());
				holder.attachGrid.setAdapter(mPhotoAdapter);
				holder.attachGrid.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// pos is the tapped cell's index in the attachment list and becomes the
						// start position in the photo viewer.
						openPhotoAttachView(mNode, pos);
					}
				});
			} else {
				holder.attachGrid.setVisibility(View.GONE);
			}
			// 概要
			holder.txtBrief.setText(mNode.getBrief());
			// 阅读全文。如果是长文新闻显示加载全文之类的按钮，内容显示摘要
			if (mNode.isLong()) {
				holder.txtReadFull.setVisibility(View.VISIBLE);
				// " ..." and the title link are added only for a non-empty title. Otherwise the
				// read-full text shows only the plain link text.
				holder.txtReadFull.setText(mReadFull);
				if (mNode.getTitle().length() > 0) {
					holder.txtBrief.setText(mNode.getBrief() + " ...");
					holder.txtReadFull.setText(mReadFull + "《"+ mNode.getTitle() + "》");
				}
				holder.txtReadFull.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						XBroadCast.sendBroad(context,"readFullText", mNode);
					}
				});
			} else {
				holder.txtReadFull.setVisibility(View.GONE);
			}
			// 点赞、回帖交界的总线是否打开
			holder.feedLayout.setVisibility(View.VISIBLE);
			holder.splitLine.setVisibility(View.GONE);
			// 我的点赞用户和评论列表
			ArrayList<UserEasyNode> likeUsers = mNode.getLikeUserList();
			ArrayList<CommentNode> commList = mNode.getCommentList();
			if ((isEmptyLikeUser(likeUsers)) && (isEmptyComments(commList))) {
				holder.feedLayout.setVisibility(View.GONE);
			}
			if (!isEmptyComments(commList) && (!isEmptyLikeUser(likeUsers))) {
				holder.splitLine.setVisibility(View.VISIBLE);
			}
	
			// 附加现有回帖，满100条时显示查看所有回帖
			holder.txtAllReviews.setVisibility(View.GONE);
			if (!isEmptyComments(commList)) {
				// The comment adapter gets the shared handler and this row's position, so its own
				// messages can be tied back to this timeline entry.
				CmntTimeLineAdapter mReview = new CmntTimeLineAdapter(context, commList,mHandler, position);
				holder.cmntListView.setAdapter(mReview);
				holder.cmntListView.setVisibility(View.VISIBLE);
				if (commList.size() == 100) {
					holder.txtAllReviews.setVisibility(View.VISIBLE);
					holder.txtAllReviews.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							XBroadCast.sendBroad(context,"viewAllComments", mNode);
						}
					});
				}
			} else {
				holder.cmntListView.setVisibility(View.GONE);
			}
	
			// 显示点赞谁的名称
			if (!isEmptyLikeUser(likeUsers)) {
				// The spannable text comes prebuilt with all nick names; the loop below only lays
				// a clickable span over each name.
				SpannableString spString = XiangYaTaUserNameSpan.getLikeHyperTextView(likeUsers);
				int num = likeUsers.size();// 下面再加OnClick监听事件
				int mLastPos = 0;
				for (int i = 0; i < num; i++) {
					UserEasyNode mUser = likeUsers.get(i);
					String mSpanUrl = XiangYaTaUserNameSpan.getLikeNickUrl(mUser);
					// Offsets assume each nick is followed by a two-character separator, so nicks
					// "Ann" and "Bo" get spans [0,3) and [5,7); a separator of any other length
					// would shift every later span.
					int end = mLastPos + mUser.getNickName().length();
					spString.setSpan(new XiangYaTaUserNameSpan(mSpanUrl),mLastPos, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mLastPos = end + 2;// 加上顿号的位置
				}
				holder.likeUserNames.setVisibility(View.VISIBLE);
				holder.likeUserNames.setText(spString);
				holder.likeUserNames.setHighlightColor(0xFF888888);
				// LinkMovementMethod is what makes the spans receive taps; without it the names
				// would render but not respond.
				holder.likeUserNames.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				holder.likeUserNames.setVisibility(View.GONE);
			}
	
			// 点击进入作者的个人主页
			holder.imgAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAuthorHomePage(mNode);
				}
			});
	
			// 点击进入主类型列表
			holder.txtAppName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppEasyNode mApp = new AppEasyNode();
					mApp.setSchooId(mNode.getSchooId());
					mApp.setAppId(mNode.getAppId());
					mApp.setAppType(mNode.getAppType());
					mApp.setName(mNode.getAppName());
					mApp.setYear(mNode.getYear());
					LogUtil.ShowLog("To view app="+mApp.toString());
					XBroadCast.sendBroad(context,"openAppContListScreen", mApp);
				}
			});
			// 点赞按钮
			holder.txtDoLike.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position is captured per bind, so the message reports the row index in the
					// current list; obj is null and arg2 is 0 for these buttons.
					sendActionMessage(null, position, likeOrder, 0);
				}
			});
			// 评论按钮
			holder.txtDoComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendActionMessage(null, position, commentOrder, 0);
				}
			});
		}
		//======end of if, for Card=====
		return convertView;
	}

	// 横向多个属性的显示
	public void buildKeyTextView(final TimeLineNode mNode, TextView txtKeyA,TextView txtKeyB) {
		boolean isANull = StringUtil.isEmpty(mNode.getKeya());
		boolean isBNull = StringUtil.isEmpty(mNode.getKeyb());
		// Stops any rotation started for an earlier row, because only status 2 below starts it
		// again.
		txtKeyB.clearAnimation();
		if (isANull && isBNull) {
			txtKeyA.setVisibility(View.GONE);
			txtKeyB.setVisibility(View.GONE);
		} else {
			int mAppType = mNode.getAppType();
			// Types 56 and 61 treat keya and keyb as start and end for CalendarUtil.getTimeStatus;
			// status 1 leaves tag A blank and shows a still badge in B, status 2 labels A and
			// spins B, any other status hides both.
			if (mAppType == 56) {// 按起止时间显示状态
				txtKeyB.setVisibility(View.VISIBLE);
				txtKeyA.setVisibility(View.VISIBLE);
				int mStatus = CalendarUtil.getTimeStatus(mNode.getKeya(),mNode.getKeyb());
				// Clears the background and colour that a type 57 row may have left on tag A.
				txtKeyA.setBackgroundResource(0);
				txtKeyA.setTextColor(context.getResources().getColor(R.color.gray_norm));
				txtKeyB.setText("");
				if (mStatus == 1) {
					txtKeyA.setText("");
					txtKeyB.setBackgroundResource(R.drawable.app_key_pending);
				} else if (mStatus == 2) {
					txtKeyA.setText(context.getResources().getString(R.string.card_typed_now) + "  ");
					txtKeyB.setBackgroundResource(R.drawable.app_key_now);
					Animation rotation = AnimationUtils.loadAnimation(context,R.anim.rotating_only);
					txtKeyB.startAnimation(rotation);
				} else {
					txtKeyA.setVisibility(View.GONE);
					txtKeyB.setVisibility(View.GONE);
				}
			} else if (mAppType == 57) {// 金额和档位
				txtKeyB.setVisibility(View.VISIBLE);
				txtKeyA.setVisibility(View.VISIBLE);
				if ((!isANull) && (!isBNull)) {
					String mTxta = "  " + mNode.getKeya() + "元  ";
					txtKeyA.setText(mTxta);
					txtKeyA.setTextColor(context.getResources().getColor(R.color.gray_hard));
					txtKeyA.setBackgroundResource(R.drawable.efc_trim_right_frame);
					// keyb is resolved by StringUtil.getArrayValue, so B shows the array entry it
					// picks rather than keyb itself.
					String[] mArray = context.getResources().getStringArray(R.array.xyt_howold_hands);
					String mTxtb = "  "+ StringUtil.getArrayValue(mArray, mNode.getKeyb()) + "  ";
					txtKeyB.setText(mTxtb);
					txtKeyB.setBackgroundResource(R.drawable.efc_trim_left_box);
					txtKeyB.setTextColor(context.getResources().getColor(R.color.white));
				} else if (isANull && (!isBNull)) {
					txtKeyA.setVisibility(View.GONE);
					String[] mArray = context.getResources().getStringArray(R.array.xyt_howold_hands);
					String mTxtb = "  "+ StringUtil.getArrayValue(mArray, mNode.getKeyb()) + "  ";
					txtKeyB.setText(mTxtb);
					txtKeyB.setBackgroundResource(R.drawable.efc_trim_no_box);
					txtKeyB.setTextColor(context.getResources().getColor(R.color.white));
				} else if ((!isANull) && isBNull) {
					String mTxta = "  " + mNode.getKeya() + "元  ";
					txtKeyA.setText(mTxta);
					txtKeyA.setTextColor(context.getResources().getColor(R.color.gray_hard));
					txtKeyA.setBackgroundResource(R.drawable.efc_trim_no_frame);
					txtKeyB.setVisibility(View.GONE);
				}
			} else if (mAppType == 61) {// 按起止时间显示状态
				txtKeyB.setVisibility(View.VISIBLE);
				txtKeyA.setVisibility(View.VISIBLE);
				int mStatus = CalendarUtil.getTimeStatus(mNode.getKeya(),mNode.getKeyb());
				txtKeyA.setBackgroundResource(0);
				txtKeyA.setTextColor(context.getResources().getColor(R.color.gray_norm));
				txtKeyB.setText("");
				if (mStatus == 1) {
					txtKeyA.setText("");
					txtKeyB.setBackgroundResource(R.drawable.app_key_wait);
				} else if (mStatus == 2) {
					txtKeyA.setText(context.getResources().getString(R.string.card_typed_now) + "  ");
					txtKeyB.setBackgroundResource(R.drawable.app_key_now);
					Animation rotation = AnimationUtils.loadAnimation(context,R.anim.rotating_only);
					txtKeyB.startAnimation(rotation);
				} else {
					txtKeyA.setVisibility(View.GONE);
					txtKeyB.setVisibility(View.GONE);
				}
			} else {
				txtKeyA.setVisibility(View.GONE);
				txtKeyB.setVisibility(View.GONE);
			}
		}
	}

	// 判断用户列表中是否有效
	public static boolean isEmptyLikeUser(ArrayList<UserEasyNode> mUsers) {
		// null and an empty list count the same, so callers need no separate null check.
		return (mUsers == null || mUsers.size() == 0);
	}

	// 判断回帖列表是否有效
	public static boolean isEmptyComments(ArrayList<CommentNode> mComms) {
		return (mComms == null || mComms.size() == 0);
	}

	// 获取评论参数列表
	public static String getCommentParamIds(TimeLineNode mNode) {
		// Joins the school id, app id, app type and object id with underscores; for example 3, 12,
		// 57 and 900 give "3_12_57_900".
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mNode.getSchooId()).append("_")
				.append(mNode.getAppId()).append("_")
				.append(mNode.getAppType()).append("_")
				.append(mNode.getObjId());
		return stringBuffer.toString();
	}

	// 进入作者个人主页
	private void openAuthorHomePage(TimeLineNode mNode) {
		UserEasyNode mEasyUser = new UserEasyNode();
		mEasyUser.setUid(mNode.getAuthorUid());
		mEasyUser.setNickName(mNode.getAuthorNick());
		XBroadCast.sendBroad(context, "openUserHomePage", mEasyUser);
	}

	// 查看图片
	private void openPhotoAttachView(final TimeLineNode mNode, int pos) {
		// The viewer gets the whole attachment list, the tapped index as its start, and false for
		// its mode flag.
		Intent intent = new Intent(context, PhotoListViewActivity.class);
		intent.putExtra("xytparam", mNode.getAttachList());
		intent.putExtra("xytvalue", pos);
		intent.putExtra("xytmodes", false);
		context.startActivity(intent);
	}

	// 消息传递的设置
	protected void sendActionMessage(Object mNode, int position, int msgOrder,int subIndex) {
		// Fields map as what = order code, obj = payload, arg1 = row position and arg2 = sub
		// index, which the handler must read back the same way.
		Message msg = new Message();
		msg.what = msgOrder;
		msg.obj = mNode;
		msg.arg1 = position;
		msg.arg2 = subIndex;
		mHandler.sendMessage(msg);
	}

}
