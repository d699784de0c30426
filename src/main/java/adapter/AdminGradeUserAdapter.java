/*
 * Feeds a list view with GradeNode members, one row per member: an avatar loaded by the shared
 * ImageLoader, a nickname, a role icon and an agree button. Inflated rows are reused through a
 * holder kept in the view tag, so getView has to set every text, visibility and listener again on
 * each call. The agree button does no work itself. It posts a message to the Handler given at
 * construction, and that message carries only the row position, so the receiver must look the
 * index up in the same list this adapter shows. refreshForce replaces the whole list and redraws.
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

import node.GradeNode;

import util.AppUtil;

public class AdminGradeUserAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Stored by reference as given, so changes the owner makes to this list appear on the next
     * redraw.
     */
    private ArrayList<GradeNode> mUserList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions avatarOpts;
    private Handler mHandler;
    /**
     * The Message.what code for agree taps. It has to differ from the codes of any other sender
     * using the same handler, such as the room adapter, or the receiver cannot tell the taps
     * apart.
     */
    public static final int ROOM_USER_ADMIN_MSG_AGREE= 15102902;

    public AdminGradeUserAdapter(Context ctx, ArrayList<GradeNode> mArrayList, Handler mHandlerParam)
    {
        mInflater= LayoutInflater.from(ctx);
        mUserList= mArrayList;
        mHandler= mHandlerParam;
        mImageLoader= ImageLoader.getInstance();
        // The avatar options are built for a 50 dp image, converted to pixels for the density of
        // this context.
        int mPixel= AppUtil.dipToPixels(ctx, 50);
        avatarOpts= XytApp.getInstance().getAvatarOptions(mPixel);
    }

    public void refreshForce(ArrayList<GradeNode> mData)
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
        // Returns null for an empty list. Otherwise the position must be inside the list.
        return mUserList.size() > 0 ? mUserList.get(position) : null;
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
        UserAdminViewHolder holder;
        // A null convertView means there is no recycled row. Inflate one and cache its children in
        // a holder so later binds skip findViewById.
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
        GradeNode mUserNode= mUserList.get(position);
        String mAvatarUrl= AppUtil.getAvatarUrl(mUserNode.getMemberUid(), true);
        mImageLoader.displayImage(mAvatarUrl, holder.imgAvatar, avatarOpts);
        holder.txtNick.setText(mUserNode.getMemberNick());

        // A new listener is set on every bind because a recycled row may have served another
        // position. The captured position makes the tap report this row.
        holder.txtAgree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendActionMessageBack(position);
            }
        });

        // Visibility is reset first because a recycled row may have been hidden last time. Power 1
        // shows the master icon and 2 shows the slave icon. Any other value hides the icon with
        // INVISIBLE, so it keeps its space.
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

        // Agree is shown only when grade status is not 1 and power is 0 or less. For example,
        // status 0 with power 0 shows it, while status 1, or power 2, removes it with GONE.
        if (mUserNode.getGradeStatus()!= 1&& mUserNode.getPower()<= 0)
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
        // obj holds the position boxed as an Integer. sendMessage queues it on the handler's
        // looper, so the receiver runs later, possibly after refreshForce has swapped the list.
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
