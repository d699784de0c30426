/*
 * Builds the rows of a post timeline from TimeLineNode entries. Each row shows a title, a brief,
 * the author's avatar and nick, a time, comment and like counts, an optional read-full link, an
 * optional place tag and a photo grid. Rows are recycled through a holder in the view tag, so each
 * bind resets every visibility and listener that an earlier post may have set. Taps leave this
 * adapter in two ways. The author, read-full and place taps go out as named broadcasts through
 * XBroadCast. Photo taps start the photo viewer, and comment, like and reply taps start the detail
 * screen.
 */
package adapter;

import aaabc.ContentDetailActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import config.XBroadCast;
import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.AppEasyNode;
import node.TimeLineNode;
import node.UserEasyNode;

import util.AppUtil;
import util.CalendarUtil;
import util.StringUtil;

import yayactrls.FixedScrollGridView;

public class BoardTimelineAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<TimeLineNode> mBoardsList;

    private ImageLoader mImageLoader;
    private Context context;
    /**
     * The current year, captured once when the adapter is built, used to decide whether post times
     * show a year.
     */
    private String currentYear;
    private DisplayImageOptions avatarOpts;

    /**
     * The read-full label from resources, reused as the start of the link text on long posts.
     */
    private String mReadFull;

    public BoardTimelineAdapter(Context ctx, ArrayList<TimeLineNode> mData)
    {
        context= ctx;
        mBoardsList= mData;
        mInflater= LayoutInflater.from(ctx);
        mImageLoader= ImageLoader.getInstance();
        // The avatar options are sized to 36 dp in pixels.
        int mPixel= AppUtil.dipToPixels(ctx, 36);
        mImageLoader= ImageLoader.getInstance();

        currentYear= CalendarUtil.getYear()+ "";
        avatarOpts= XytApp.getInstance().getAvatarOptions(mPixel);
        mReadFull= ctx.getResources().getString(R.string.do_full_text);
    }

    public void forceRefresh(ArrayList<TimeLineNode> mList)
    {
        mBoardsList= mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mBoardsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for an empty list, otherwise the post at the position.
        return mBoardsList.size()> 0? mBoardsList.get(position): null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BoardTimelineViewHolder holder;
        if (convertView== null)
        {
            holder= new BoardTimelineViewHolder();
            convertView= mInflater.inflate(R.layout.item_board_timeline, null);

            holder.txtTitle= (TextView)convertView.findViewById(R.id.item_boardline_title);
            holder.gridPhotos= (FixedScrollGridView)convertView.findViewById(R.id.item_boardline_photos_gv);
            holder.txtBrief= (TextView)convertView.findViewById(R.id.item_boardline_brief);
            holder.txtReadFull= (TextView)convertView.findViewById(R.id.item_boardline_readfull);
            holder.txtPlaceName= (TextView)convertView.findViewById(R.id.item_boardline_placename);

            holder.imgAvatar= (ImageView)convertView.findViewById(R.id.item_boardline_avatar);
            holder.txtNick= (TextView)convertView.findViewById(R.id.item_boardline_nick);
            holder.txtTime= (TextView)convertView.findViewById(R.id.item_boardline_time);

            holder.txtComments= (TextView)convertView.findViewById(R.id.item_boardline_comnts);
            holder.txtLiked= (TextView)convertView.findViewById(R.id.item_boardline_likes);
            holder.txtToDo= (TextView)convertView.findViewById(R.id.item_boardline_tocomnt);

            holder.fullLay= (LinearLayout)convertView.findViewById(R.id.item_boardline_cont_place_lay);
            convertView.setTag(holder);
        }
        else
        {
            holder= (BoardTimelineViewHolder)convertView.getTag();
        }

        final TimeLineNode mNode= mBoardsList.get(position);
        // A null or empty title, as judged by StringUtil.isNull, falls back to the default board
        // title string.
        if (StringUtil.isNull(mNode.getTitle()))
        {
            holder.txtTitle.setText(context.getResources().getString(R.string.app_dft_board));
        }
        else
        {
            holder.txtTitle.setText(mNode.getTitle());
        }
        holder.txtBrief.setText(mNode.getBrief());
        holder.txtNick.setText(mNode.getAuthorNick());
        // The nick and the avatar both open the author's home page through the same broadcast.
        holder.txtNick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAuthorHomePage(mNode);
            }
        });

        String mYear= CalendarUtil.getFormatedTime(mNode.getTime(), "yyyy");
        String mTime= CalendarUtil.getFormatedTime(mNode.getTime(), "M月d日HH:mm");
        // Posts from the current year show month, day and time with no year. Any other year
        // switches to yyyy-MM-dd HH:mm. For example, with currentYear 2023 a post from 2022 shows
        // its full date.
        if (!mYear.equals(currentYear))
        {
            mTime= CalendarUtil.getFormatedTime(mNode.getTime(), "yyyy-MM-dd HH:mm");
        }
        holder.txtTime.setText(mTime);
        // Counts are turned into strings by concatenation, because setText with a bare int would
        // be read as a resource id.
        holder.txtComments.setText(mNode.getDataNode().getCommentNum()+ "");
        holder.txtLiked.setText(mNode.getDataNode().getLikeNum()+ "");

        String avatarUrl= AppUtil.getAvatarUrl(mNode.getAuthorUid(), true);
        mImageLoader.displayImage(avatarUrl, holder.imgAvatar, avatarOpts);
        holder.imgAvatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openAuthorHomePage(mNode);
            }
        });

        //长文
        if (mNode.isLong())
        {
            holder.txtReadFull.setVisibility(View.VISIBLE);
            // With a title, the brief gets an ellipsis and the link names the title, for example
            // the label followed by 《title》. Without a title, only the label is shown.
            if (mNode.getTitle()!= null&& mNode.getTitle().length()> 0)
            {
                holder.txtBrief.setText(mNode.getBrief()+ " ...");
                holder.txtReadFull.setText(mReadFull+ "《"+ mNode.getTitle()+ "》");
            }
            else holder.txtReadFull.setText(mReadFull);

            holder.txtReadFull.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The whole node goes out with the readFullText broadcast, so the receiver
                    // gets the title, brief and data together.
                    XBroadCast.sendBroad(context, "readFullText", mNode);
                }
            });
        }
        else
        {
            holder.txtReadFull.setVisibility(View.GONE);
        }

        //标签
        holder.txtPlaceName.setOnClickListener(null);
        // The place listener is cleared first so a recycled row never keeps an older post's tap. A
        // place app id above 0 makes the tag visible and clickable.
        if (mNode.getPlaceAppId()> 0)
        {
            holder.txtPlaceName.setText(mNode.getPlaceName());
            holder.txtPlaceName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Builds a minimal place entry from the post's school id, place app id and
                    // name, with app type 50, for the openAppContListScreen broadcast.
                    AppEasyNode mPlaceApp= new AppEasyNode();
                    mPlaceApp.setSchooId(mNode.getSchooId());
                    mPlaceApp.setAppId(mNode.getPlaceAppId());
                    mPlaceApp.setAppType(50);
                    mPlaceApp.setName(mNode.getPlaceName());
                    XBroadCast.sendBroad(context, "openAppContListScreen", mPlaceApp);
                }
            });
        }
        else holder.txtPlaceName.setText("");

        holder.fullLay.setVisibility(View.VISIBLE);
        // The row that holds the read-full link and place tag is hidden only when the post is not
        // long and has place id 0. A negative place id keeps the row but leaves the tag empty.
        if (!mNode.isLong()&& mNode.getPlaceAppId()== 0) holder.fullLay.setVisibility(View.GONE);

        //图片
        if (mNode.getAttachList()!= null&& mNode.getAttachList().size()> 0)
        {
            // Column count follows the photo count. 1 photo gives 1 column, 2 or 4 give 2 columns,
            // and anything else gives 3, so 4 photos form a 2 by 2 grid and 5 photos fill 3
            // columns.
            int num= mNode.getAttachList().size();
            holder.gridPhotos.setVisibility(View.VISIBLE);
            holder.gridPhotos.setNumColumns(3);
            if (num== 1) holder.gridPhotos.setNumColumns(1);
            else if (num== 2|| num== 4)
            {
                holder.gridPhotos.setNumColumns(2);
            }
            // A new photo adapter is made on each bind because a recycled grid may still hold
            // another post's images.
            NineGridPhotoAdapter mPhotoAdapter= new NineGridPhotoAdapter(context, mNode.getAttachList());
            holder.gridPhotos.setAdapter(mPhotoAdapter);
            holder.gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int imgIndex, long id)
                {
                    // imgIndex is the tapped cell, passed on so the viewer opens at that photo.
                    openPhotoAttachView(mNode, imgIndex);
                }
            });
        }
        else
        {
            holder.gridPhotos.setVisibility(View.GONE);
        }

        // Comment, like and reply all open the same detail screen for this post.
        holder.txtComments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFeedActionScreenOnly(mNode);
            }
        });

        holder.txtLiked.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFeedActionScreenOnly(mNode);
            }
        });

        holder.txtToDo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFeedActionScreenOnly(mNode);
            }
        });
        return convertView;
    }

    private void openPhotoAttachView(TimeLineNode mNode, int pos)
    {
        Intent intent= new Intent(context, PhotoListViewActivity.class);
        // The viewer gets the post's attachment list under xytparam and the start index under
        // xytvalue.
        intent.putExtra("xytparam", mNode.getAttachList());
        intent.putExtra("xytvalue", pos);
        context.startActivity(intent);
    }

    /**
     * Only the uid and nick are copied into the node sent with the openUserHomePage broadcast.
     */
    private void openAuthorHomePage(TimeLineNode mNode)
    {
        UserEasyNode mEasyUser= new UserEasyNode();
        mEasyUser.setUid(mNode.getAuthorUid());
        mEasyUser.setNickName(mNode.getAuthorNick());
        XBroadCast.sendBroad(context, "openUserHomePage", mEasyUser);
    }

    private void openFeedActionScreenOnly(TimeLineNode mNode)
    {
        Intent intent= new Intent(context, ContentDetailActivity.class);
        intent.putExtra("xytparam", mNode);
        // xytopts set to true is sent with the post to ContentDetailActivity on every comment,
        // like or reply tap.
        intent.putExtra("xytopts", true);
        context.startActivity(intent);
    }

    public class BoardTimelineViewHolder
    {
        TextView txtTitle, txtBrief, txtReadFull, txtPlaceName;
        TextView txtNick, txtTime, txtComments, txtLiked, txtToDo;
        FixedScrollGridView gridPhotos;
        ImageView imgAvatar;
        LinearLayout fullLay;
    }
}
