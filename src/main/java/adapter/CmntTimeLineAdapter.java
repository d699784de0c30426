/*
 * Renders each comment of one timeline entry as a single tappable text line and reports taps back
 * through a Handler supplied by the caller. getView binds a recycled row to a comment and lays
 * clickable spans over the author nickname and, for a reply, over the replied-to nickname. A click
 * sends a message with what 106 and a long click sends one with what 107. Both carry the owning
 * entry's index in arg1 and the comment's index in arg2.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import droid.tatayaya.com.R;

import solrorix.EmojiconTextView;

import java.util.ArrayList;

import node.CommentNode;

import util.LogUtil;

import yayactrls.XiangYaTaClickSpan;

public class CmntTimeLineAdapter extends BaseAdapter
{
    public static final int TAPPED_COMMENT_NODE_MSG = 1511101;
    /**
     * Index of the entry in the outer list that owns these comments; it is copied into arg1 of
     * every message so the Handler can tell which entry's comment was tapped.
     */
    private int mParentPosition;
    private LayoutInflater mInflater;
    private ArrayList<CommentNode> commentList;

    private Handler mHandler;


    /**
     * Stores the caller's list reference rather than a copy; parentIndex is the row of the
     * enclosing timeline entry.
     */
    public CmntTimeLineAdapter(Context ctx, ArrayList<CommentNode> mList, Handler tHandler, int parentIndex)
    {
        commentList = mList;
        mHandler = tHandler;
        mParentPosition = parentIndex;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount()
    {
        return commentList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null for a null or empty list instead of indexing into it.
        return (commentList != null && commentList.size() > 0) ? commentList.get(position) : null;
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
        CommentViewHolder holder;
        // Rows are reused: only a fresh row is inflated and has its text view cached in the tag
        // holder, while a reused row gets its holder back from the tag and all content below is
        // rebound.
        if(convertView == null)
        {
            holder = new CommentViewHolder();

            convertView = mInflater.inflate(R.layout.item_timeline_comment, null);

            holder.txtComments = (EmojiconTextView) convertView.findViewById(R.id.item_tline_comments_txt);

            convertView.setTag(holder);

        }else{
            holder = (CommentViewHolder)convertView.getTag();
        }

        final CommentNode tmp = commentList.get(position);

        // 为评论昵称添加点击监听
        final int authNameLength = tmp.getNickName().length();
        SpannableString spString = XiangYaTaClickSpan.getCommentHyperText(tmp);
        String mAuthorUrl = XiangYaTaClickSpan.getCommentNickUrl(tmp);
        XiangYaTaClickSpan authClickSpan = new XiangYaTaClickSpan(mAuthorUrl);
        // The author span runs from 0 up to the nickname length, which relies on the hyper text
        // starting with the author nickname.
        spString.setSpan(authClickSpan, 0, authNameLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 为评论回复的人名添加点击作用
        if (tmp.getToUid() > 0)
        {
            String mToUrl = XiangYaTaClickSpan.getToCommentNickUrl(tmp);
            // The replied-to nickname is taken to begin two characters after the author nickname;
            // for author "Amy" and target "Bob" the spans cover 0–3 and 5–8.
            int start = authNameLength + 2;
            int end = start + tmp.getToNickName().length();
            XiangYaTaClickSpan toClickSpan = new XiangYaTaClickSpan(mToUrl);
            spString.setSpan(toClickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.txtComments.setText(spString);
        holder.txtComments.setHighlightColor(Color.GRAY);
        // LinkMovementMethod lets the spans receive taps; without it the text would display but
        // its name links would not respond.
        holder.txtComments.setMovementMethod(LinkMovementMethod.getInstance());





        holder.txtComments.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                LogUtil.ShowLog("CommentTimeLineAdapter.setOnLongClickListener=" + position);
                Message msg = new Message();
                msg.arg1 = mParentPosition;
                msg.arg2 = position;
                // A long press sends what 107, and returning true consumes it so no plain click
                // follows on release.
                msg.what = 107;
                mHandler.sendMessage(msg);
                return true;
            }
        });


        holder.txtComments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message msg = new Message();
                msg.arg1 = mParentPosition;
                msg.arg2 = position;
                // A plain tap sends what 106 with the same parent and comment indexes as the long
                // press.
                msg.what = 106;
                mHandler.sendMessage(msg);
            }
        });



        return convertView;
    }

    public class CommentViewHolder
    {
        // 评论昵称和评论内容
        EmojiconTextView txtComments;
    }

}
