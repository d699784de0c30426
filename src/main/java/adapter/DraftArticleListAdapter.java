/*
 * Lists a user's saved articles as timeline-style cards and turns taps into either broadcasts or
 * Handler messages. getView binds a recycled card to one TimeLineNode: avatar, author, date,
 * title, brief, an optional read-full link, a sub-app and place label, a photo grid sized by photo
 * count, a like line with one clickable span per liker, and a nested comment list. The nested
 * list's own adapter reports comment taps through the same Handler. Profile, place, full-text and
 * all-comments actions go out through XBroadCast. Like, comment and manage taps go to the Handler
 * with a what taken from the order fields, which initDefaultOrders must set first.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DraftArticleListAdapter extends BaseAdapter
{
    public static final int ORDER_DO_LIKE_ACTION = 304;
    public static final int ORDER_OPEN_REVIEW_INPUT_SCREEN = 305;
    public static final int ORDER_REPLY_TO_SOMEONE = 306;
    public static final int ORDER_LONG_PRESS = 307;
    public static final int ORDER_MANAGER_MENUS = 308;

    /**
     * Message codes sent for the like, comment and manage taps; they stay 0 until
     * initDefaultOrders assigns the ORDER_ constants.
     */
    private int likeOrder;
    private int commentOrder;
    private int manageOrder;

    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<TimeLineNode> mTimeList;

    /** 时光轴匹配的列表Adapter的代理 */
    private Handler mHandler;

    /**
     * Read-full label loaded once from resources in the constructor and reused for every row.
     */
    private String mReadFull;

    private ImageLoader mImageLoader;
    private DisplayImageOptions avatarOpts;

    public DraftArticleListAdapter(Context ctx, ArrayList<TimeLineNode> mData, Handler tHandler)
    {
        context = ctx;
        mTimeList = mData;
        mHandler = tHandler;
        mInflater = LayoutInflater.from(ctx);

        // The 36 dp avatar size is converted to pixels for the current screen so the avatar
        // display options are built for that pixel size.
        int mPixel = AppUtil.dipToPixels(ctx, 36);
        mImageLoader = ImageLoader.getInstance();
        avatarOpts = XytApp.getInstance().getAvatarOptions(mPixel);
        mReadFull = ctx.getResources().getString(R.string.do_full_text);
    }

    /**
     * Swaps in a new list and redraws; the adapter keeps this reference, so it is the list that
     * getCount and getView read from then on.
     */
    public void forceRefresh(ArrayList<TimeLineNode> mList)
    {
        mTimeList = mList;
        notifyDataSetChanged();
    }

    public void initDefaultOrders()
    {
        commentOrder = ORDER_OPEN_REVIEW_INPUT_SCREEN;
        likeOrder = ORDER_DO_LIKE_ACTION;
        manageOrder = ORDER_MANAGER_MENUS;
    }

    @Override
    public int getCount()
    {
        return mTimeList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null when the list is empty instead of indexing into it.
        return (mTimeList.size() > 0) ? mTimeList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final TimeLineNode mNode = mTimeList.get(position);

        final TimelineViewHolder holder;
        // Only a fresh row is inflated and has its views cached in a holder tag; a reused row
        // takes its holder from the tag, and every view below is rebound so nothing from the
        // previous row survives.
        if (convertView == null)
        {
            holder = new TimelineViewHolder();

            convertView = mInflater.inflate(R.layout.item_draft_article_list, null);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.itemdraft_title);

            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.itemdraft_avatar);

            holder.txtAuthor = (TextView) convertView.findViewById(R.id.itemdraft_nick);
            holder.txtSaveTime = (TextView) convertView.findViewById(R.id.itemdraft_time);

            holder.txtBrief = (TextView) convertView.findViewById(R.id.itemdraft_brief);
            holder.attachGrid = (FixedScrollGridView) convertView.findViewById(R.id.itemdraft_photogv);

            holder.aNameLay = (LinearLayout) convertView.findViewById(R.id.itemdraft_place_lay);
            holder.txtReadFull = (TextView) convertView.findViewById(R.id.itemdraft_readfull);
            holder.txtPlcName = (TextView) convertView.findViewById(R.id.itemdraft_place);

            holder.feedLayout = (LinearLayout) convertView.findViewById(R.id.itemdraft_feed_lay);
            holder.likeUserNames = (TextView) convertView.findViewById(R.id.itemdraft_like);
            holder.splitLine = convertView.findViewById(R.id.itemdraft_like_split);
            holder.cmntListView = (FixedScrollListView) convertView.findViewById(R.id.itemdraft_commentlv);
            holder.txtAllReviews = (TextView) convertView.findViewById(R.id.itemdraft_allcomnt);

            holder.txtDoLike = (TextView) convertView.findViewById(R.id.itemdraft_dolike_txt);
            holder.txtDoComment = (TextView) convertView.findViewById(R.id.itemdraft_tocomnt);
            holder.txtAppName = (TextView) convertView.findViewById(R.id.itemdraft_manage_txt);
            convertView.setTag(holder);

        } else
        {
            holder = (TimelineViewHolder) convertView.getTag();
        }

        // 作者头像
        String avatarUrl = AppUtil.getAvatarUrl(mNode.getAuthorUid(), true);
        mImageLoader.displayImage(avatarUrl, holder.imgAvatar, avatarOpts);

        // 根据文章状态显示审核文字
        String mCheckText = "";
        // Maps the article status to a review label from the adm_post_ strings: 1 pass, 2 inner, 3
        // wait, 4 doing, 5 refused, 7 deleted. Any other code, such as 0 or 6, leaves the label
        // empty, which also clears the old text on a reused row.
        if(mNode.getArticleStatus() == 1)
        {
            mCheckText = context.getResources().getString(R.string.adm_post_pass);
        }else if(mNode.getArticleStatus() == 2)
        {
            mCheckText = context.getResources().getString(R.string.adm_post_inner);
        }else if(mNode.getArticleStatus() == 3){
            mCheckText = context.getResources().getString(R.string.adm_post_wait);
        }else if(mNode.getArticleStatus() == 4){
            mCheckText = context.getResources().getString(R.string.adm_post_doing);
        }else if(mNode.getArticleStatus() == 5){
            mCheckText = context.getResources().getString(R.string.adm_post_refused);
        }else if(mNode.getArticleStatus() == 7){
            mCheckText = context.getResources().getString(R.string.adm_post_deleted);
        }
        holder.txtAppName.setText(mCheckText);
        holder.txtAppName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the status label asks the Handler for this row's manage menu; obj is
                // null and arg2 is 0, so arg1 alone identifies the article.
                sendActionMessage(null, position, manageOrder, 0);
            }
        });

        holder.txtAuthor.setText(mNode.getAuthorNick());
        holder.txtAuthor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAuthorHomePage(mNode);
            }
        });

        // 显示时间
        holder.txtSaveTime.setText(CalendarUtil.getHumanDate(mNode.getTime(), context));

        // 展示标题
        holder.txtTitle.setText(mNode.getTitle());
        holder.txtTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The title and the read-full link both broadcast readFullText with the whole
                // node.
                XBroadCast.sendBroad(context, "readFullText", mNode);
            }
        });

        // 文章摘要
        holder.txtBrief.setText(mNode.getBrief());

        // 文章全文
        if (mNode.isLong())
        {
            holder.txtReadFull.setVisibility(View.VISIBLE);

            // With an empty title the brief gets no trailing ellipsis and the read-full text
            // carries no title.
            holder.txtReadFull.setText(mReadFull);
            if (mNode.getTitle().length() > 0)
            {
                holder.txtBrief.setText(mNode.getBrief() + " ...");
                holder.txtReadFull.setText(mReadFull + "《" + mNode.getTitle() + "》");
            }

            holder.txtReadFull.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    XBroadCast.sendBroad(context, "readFullText", mNode);
                }
            });

        } else
        {
            holder.txtReadFull.setVisibility(View.GONE);
        }

        // 应用的专业名称 + 地点
        String subName = "";
        // A sub-app name is shown only for a positive sub-app type whose id differs from the main
        // app id, so a node whose sub-app is the app itself adds no name.
        if (mNode.getSubAppType() > 0 && mNode.getAppId() != mNode.getSubAppId())
        {
            subName = ViewBuilder.getAppNameByType(mNode.getSubAppType(), context);
        }

        // Clears any listener left over from a recycled row, because the place click below is
        // attached only when this node has a place.
        holder.txtPlcName.setOnClickListener(null);
        if (mNode.getPlaceAppId() > 0)
        {
            // The place is appended after a " · " separator, so with no sub-app name the label
            // begins with the separator itself.
            subName = subName + " · " + mNode.getPlaceName();
            holder.txtPlcName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppEasyNode mPlaceApp = new AppEasyNode();
                    mPlaceApp.setSchooId(mNode.getSchooId());
                    mPlaceApp.setAppId(mNode.getPlaceAppId());
                    // The place opens as an app of type 50 within the node's school, using the
                    // place app id and name.
                    mPlaceApp.setAppType(50);
                    mPlaceApp.setName(mNode.getPlaceName());
                    XBroadCast.sendBroad(context, "openAppContListScreen", mPlaceApp);
                }
            });
        }
        holder.txtPlcName.setText(subName);
        if (!StringUtil.isNull(subName) || mNode.isLong())
        {
            holder.aNameLay.setVisibility(View.VISIBLE);
        } else
        {
            holder.aNameLay.setVisibility(View.GONE);
        }

        // 照片组的处理
        if (mNode.getAttachList() != null && mNode.getAttachList().size() > 0)
        {
            int num = mNode.getAttachList().size();
            holder.attachGrid.setVisibility(View.VISIBLE);
            // The grid uses three columns by default; one photo takes the full width and two or
            // four photos use two columns. For example, four photos lay out as a 2×2 block, while
            // three or five fill rows of three.
            holder.attachGrid.setNumColumns(3);
            if (num == 1)
            {
                holder.attachGrid.setNumColumns(1);

            } else if (num == 2 || num == 4)
            {
                holder.attachGrid.setNumColumns(2);
            }

            // A new photo adapter is built on every bind, so a recycled grid never keeps another
            // row's photos.
            NineGridPhotoAdapter mPhotoAdapter = new NineGridPhotoAdapter(context, mNode.getAttachList());
            holder.attachGrid.setAdapter(mPhotoAdapter);
            holder.attachGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Here position is the photo's index inside the grid, shadowing the row index,
                    // and the viewer opens at that photo.
                    openPhotoAttachView(mNode, position);
                }
            });

        } else
        {
            holder.attachGrid.setVisibility(View.GONE);
        }

        // 赞和评论列表
        holder.feedLayout.setVisibility(View.VISIBLE);
        holder.splitLine.setVisibility(View.GONE);
        ArrayList<UserEasyNode> likeUsers = mNode.getLikeUserList();
        ArrayList<CommentNode> commList = mNode.getCommentList();

        if (isEmptyLikeUser(likeUsers) && isEmptyComments(commList))
        {
            holder.feedLayout.setVisibility(View.GONE);

        }

        if (!isEmptyComments(commList) && !isEmptyLikeUser(likeUsers))
        {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        // Hidden first so that the view-all link shows only on rows meeting the 100-comment check
        // below.
        holder.txtAllReviews.setVisibility(View.GONE);
        if (!isEmptyComments(commList))
        {
            // The nested adapter gets this row's position as its parent index, so comment taps
            // reach mHandler with arg1 naming this article and arg2 naming the comment.
            CmntTimeLineAdapter mReview = new CmntTimeLineAdapter(context, commList, mHandler, position);
            holder.cmntListView.setVisibility(View.VISIBLE);
            holder.cmntListView.setAdapter(mReview);

            // 评论恰好100条时显示查看全部评论
            if (commList.size() == 100)
            {
                holder.txtAllReviews.setVisibility(View.VISIBLE);
                holder.txtAllReviews.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        XBroadCast.sendBroad(context, "viewAllComments", mNode);
                    }
                });
            }

        } else
        {
            holder.cmntListView.setVisibility(View.GONE);
        }

        if (!isEmptyLikeUser(likeUsers))
        {
            SpannableString spString = XiangYaTaUserNameSpan.getLikeHyperTextView(likeUsers);

            int mLastPos = 0;
            // 按昵称长度计算每个链接的位置, 昵称之间隔两个字符
            int num = likeUsers.size();
            for (int i = 0; i < num; i++)
            {
                UserEasyNode mUser = likeUsers.get(i);
                String mSpanUrl = XiangYaTaUserNameSpan.getLikeNickUrl(mUser);
                // For likers "Ann" and "Bo" the spans cover 0–3 and 5–7, which relies on
                // getLikeHyperTextView joining nicknames with exactly two characters.
                int start = mLastPos;
                int end = mLastPos + mUser.getNickName().length();
                spString.setSpan(new XiangYaTaUserNameSpan(mSpanUrl), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLastPos = end + 2;
            }

            holder.likeUserNames.setVisibility(View.VISIBLE);
            holder.likeUserNames.setText(spString);
            holder.likeUserNames.setHighlightColor(Color.GRAY);
            // 赞和评论列表的文本可以互动
            holder.likeUserNames.setMovementMethod(LinkMovementMethod.getInstance());

        } else
        {
            holder.likeUserNames.setVisibility(View.GONE);
        }

        holder.imgAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAuthorHomePage(mNode);
            }
        });

        holder.txtDoLike.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 点赞
                sendActionMessage(null, position, likeOrder, 0);
            }
        });

        holder.txtDoComment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 发评论
                sendActionMessage(null, position, commentOrder, 0);
            }
        });

        return convertView;
    }

    // 点赞用户列表为null或为空
    public static boolean isEmptyLikeUser(ArrayList<UserEasyNode> mUsers)
    {
        return (mUsers == null || mUsers.size() == 0);
    }

    // 评论列表为null或为空
    public static boolean isEmptyComments(ArrayList<CommentNode> mComms)
    {
        return (mComms == null || mComms.size() == 0);
    }

    // 拼接评论参数: 学校ID_应用ID_应用类型_对象ID
    public static String getCommentParamIds(TimeLineNode mNode)
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mNode.getSchooId()).append("_");
        stringBuffer.append(mNode.getAppId()).append("_");
        stringBuffer.append(mNode.getAppType()).append("_");
        stringBuffer.append(mNode.getObjId());
        // For school 3, app 12, type 50 and object 987 this yields "3_12_50_987".
        return stringBuffer.toString();
    }

    private void openAuthorHomePage(TimeLineNode mNode)
    {
        // Only the uid and nickname are filled in, so the openUserHomePage receiver gets nothing
        // else about the author.
        UserEasyNode mEasyUser = new UserEasyNode();
        mEasyUser.setUid(mNode.getAuthorUid());
        mEasyUser.setNickName(mNode.getAuthorNick());
        XBroadCast.sendBroad(context, "openUserHomePage", mEasyUser);
    }

    private void openPhotoAttachView(TimeLineNode mNode, int pos)
    {
        // 打开照片预览页面
        Intent intent = new Intent(context, PhotoListViewActivity.class);
        // 需要序列化此对象
        intent.putExtra("xytparam", mNode.getAttachList());
        // The viewer is started from the adapter's context and receives the tapped photo's index
        // as its starting position under xytvalue.
        intent.putExtra("xytvalue", pos);
        context.startActivity(intent);
    }

    protected void sendActionMessage(Object mNode, int position, int msgOrder, int subIndex)
    {
        // Packs a tap into a Handler message, with the order code in what, the row in arg1 and a
        // sub-index in arg2; every caller in this class passes null and 0.
        Message msg = new Message();
        msg.what = msgOrder;
        msg.obj = mNode;
        msg.arg1 = position;
        msg.arg2 = subIndex;
        mHandler.sendMessage(msg);
    }

}
