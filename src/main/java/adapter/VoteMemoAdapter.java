/*
 * Lists the memo text of each VoteChoiceNode, one row per node, inflating a row layout only for
 * new rows and keeping its text view in a VoteMemoViewHolder tag; forceRefresh swaps the whole
 * list reference and redraws.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import droid.tatayaya.com.R;

import java.util.ArrayList;

import node.VoteChoiceNode;

/**
 * 留言备注
 *
 */
public class VoteMemoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<VoteChoiceNode> memoList;
	public VoteMemoAdapter(Context ctx,ArrayList<VoteChoiceNode> mData){
		memoList = mData;
		mInflater = LayoutInflater.from(ctx);
	}
	public void forceRefresh(ArrayList<VoteChoiceNode> mData){
		memoList = mData;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return memoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; an out-of-range position on a non-empty list
		// throws from ArrayList.get.
		return (memoList.size()>0)?memoList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VoteMemoViewHolder holder;
		if(convertView ==null){
			holder = new VoteMemoViewHolder();
			convertView = mInflater.inflate(R.layout.item_vote_memo_lv,null);
			holder.txtMemo = (TextView)convertView.findViewById(R.id.vote_rets_memo_lst);
			convertView.setTag(holder);
		}else{
			holder = (VoteMemoViewHolder) convertView.getTag();
		}
		//填充数据
	   	VoteChoiceNode mNode = memoList.get(position);
		// Each bind overwrites the text, so a recycled row never keeps the previous node's memo.
		holder.txtMemo.setText(mNode.getMemo());
	   	return convertView;
	}
	/**
	 * Inner and non-static, so each holder keeps a reference to its adapter; it caches only the
	 * memo view.
	 */
	public class VoteMemoViewHolder{
		TextView txtMemo;
	}
}
