/*
 * Holds the child views of one timeline row, looked up once by TimelineAdapter.getView and kept as
 * the row's tag so that later binds of a recycled row reuse them without new lookups.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yayactrls.FixedScrollGridView;
import yayactrls.FixedScrollListView;

/**
 * 时间线封装器
 * 
 */
public class TimelineViewHolder {
	LinearLayout typedLayout,aNameLay,cardlay;
	RelativeLayout nickLay,doLay;
	TextView txtTitle, txtSaveTime, txtAppName, txtPlcName, txtAuthor, txtBrief, txtReadFull, txtAllReviews, txtDoLike, txtDoComment,txtKeyA,txtKeyB;
	ImageView imgDeco, imgAvatar, imgMaintIcon;
	FixedScrollListView cmntListView;// 加入滚动
	FixedScrollGridView attachGrid;// 加入滚动
	View splitLine, dividerView;
	TextView likeUserNames;
	LinearLayout feedLayout;
}
