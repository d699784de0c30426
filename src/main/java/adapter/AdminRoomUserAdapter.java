/*
 * Binds RoomNode members of a room to the same row layout the grade adapter uses: avatar,
 * nickname, role icon and an agree button. Rows are recycled through a holder in the view tag, so
 * every bind resets texts, visibilities and the click listener. A tap on agree posts this
 * adapter's own message code, with the row position as its object, to the Handler supplied by the
 * owner, which then acts on that index in its list. refreshForce swaps in a new list and redraws.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import config.XytApp;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.RoomNode;

import util.AppUtil;

public class AdminRoomUserAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so the owner and this adapter read the same list.
     */
    private ArrayList<RoomNode> mUserList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions avatarOpts;
    private Handler mHandler;
    /**
     * Message.what value for agree taps from this adapter. It must stay distinct from other codes
     * handled by the same handler, such as the grade adapter's.
     */
    public final static int ROOM_USER_ADMIN_MSG_AGREE= 15102901;

    public AdminRoomUserAdapter(Context ctx, ArrayList<RoomNode> mArrayList, Handler mHandlerParam)
    {
        mInflater= LayoutInflater.from(ctx);
        mUserList= mArrayList;
        mHandler= mHandlerParam;
        mImageLoader= ImageLoader.getInstance();
        // The 50 dp avatar size is converted to pixels before the shared avatar options are
        // requested.
        int mPixel= AppUtil.dipToPixels(ctx, 50);
        avatarOpts= XytApp.getInstance().getAvatarOptions(mPixel);
    }

    public void refreshForce(ArrayList<RoomNode> mData)
    {
        mUserList= mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mUserList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Gives null when the list is empty. For a non-empty list the position must be in range.
        return mUserList.size() > 0 ? mUserList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserAdminViewHolder holder;
        // Without a recycled view, inflate a row and cache its child views in a holder stored as
        // the tag.
        if (convertView == null)
        {
            holder= new UserAdminViewHolder();
            convertView= mInflater.inflate(R.layout.item_admin_members, null);
            holder.imgAvatar= (ImageView)convertView.findViewById(R.id.useradmin_avatar_img);
            holder.txtNick= (TextView)convertView.findViewById(R.id.useradmin_nick_txt);
            holder.txtAgree= (TextView)convertView.findViewById(R.id.useradmin_agree_txt);
            holder.imgMaster= (ImageView)convertView.findViewById(R.id.useradmin_master_img);
            convertView.setTag(holder);
        }
        else
        {
            holder= (UserAdminViewHolder)convertView.getTag();
        }
        RoomNode mUserNode= mUserList.get(position);
        String mAvatarUrl= AppUtil.getAvatarUrl(mUserNode.getMemberUid(), true);
        mImageLoader.displayImage(mAvatarUrl, holder.imgAvatar, avatarOpts);
        holder.txtNick.setText(mUserNode.getMemberNick());

        // The listener is replaced on every bind so a recycled row reports its current position,
        // not an earlier one.
        holder.txtAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendActionMessageBack(position);
            }
        });

        // The icon is made visible again because a reused row may have been hidden. Power 1 shows
        // master, 2 shows slave, and anything else is INVISIBLE, so the layout spacing stays
        // fixed.
        holder.imgMaster.setVisibility(View.VISIBLE);
        if (mUserNode.getPower()== 1)
        {
            holder.imgMaster.setBackgroundResource(R.drawable.icn_adm_master);
        }
        else if (mUserNode.getPower()== 2)
        {
            holder.imgMaster.setBackgroundResource(R.drawable.icn_adm_slave);
        }
        else
        {
            holder.imgMaster.setVisibility(View.INVISIBLE);
        }

        // Agree appears only when the join mode from getHowIn is not 1 and power is 0 or below.
        // For example, howIn 0 with power 0 shows it, while howIn 1, or power 1, hides it with
        // GONE.
        if (mUserNode.getHowIn()!= 1 && mUserNode.getPower()<= 0)
        {
            holder.txtAgree.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.txtAgree.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void sendActionMessageBack(int pos)
    {
        // The position is boxed into obj. The handler receives it asynchronously on its looper
        // thread.
        Message msg= new Message();
        msg.what= ROOM_USER_ADMIN_MSG_AGREE;
        msg.obj= pos;
        mHandler.sendMessage(msg);
    }

    public class UserAdminViewHolder
    {
        ImageView imgAvatar;
        TextView txtNick, txtAgree;
        ImageView imgMaster;
    }
}
