/*
 * Maps numeric app type codes to display strings and icon drawables, and builds timeline card
 * views from TimeLineNode data. getCardView accepts only nodes whose app type is 51. It picks a
 * layout by the node's view mod id, fills the layout's text views, requests one remote image
 * through the Universal Image Loader singleton, and attaches a click handler chosen by the node's
 * article status. Each click handler passes work on by calling XBroadCast.sendBroad with the
 * context, an action name and either a node or a string as payload. The class holds no fields, so
 * its static methods share no state and can be called in any order.
 */
package config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import droid.tatayaya.com.R;

import node.AppEasyNode;
import node.TimeLineNode;

import util.AppUtil;
import util.LogUtil;

import yayactrls.SquareLayout;

/**
 * Suppresses the lint warning about inflating with a null parent, which getCardView does for every
 * layout. The root layout params from each XML file are therefore dropped, and the container's
 * defaults apply once the caller adds the returned view.
 */
@SuppressLint("InflateParams")
public class ViewBuilder
{

    /**
     * Resolves an app type code to a string from the context's resources, so context must be
     * non-null. Codes 50, 53 to 58 and 61 each map to their own string, and every other code,
     * including 51 and 63, keeps R.string.ui_scho_app. Example: 57 fails the test for 50, walks
     * the inner chain past 56, 53, 54 and 55, matches 57 and returns R.string.app_second.
     */
    @SuppressWarnings("deprecation")
    public static String getAppNameByType(int appType, Context context)
    {
        //默认   普通通知
        String mAppName = context.getResources().getString(R.string.ui_scho_app);

        // The default string above is fetched before this test, so a matched code costs two
        // getString calls. Testing 50 apart from the inner chain does not change any result,
        // because each code matches at most one branch.
        if (appType == 50)
        {
            //地点信息
            mAppName = context.getResources().getString(R.string.app_place);
        } else
        {
            if (appType == 56)
            {
                //活动信息
                mAppName = context.getResources().getString(R.string.app_huodong);
            } else if (appType == 53)
            {
                //校园公告
                mAppName = context.getResources().getString(R.string.app_board);
            } else if (appType == 54)
            {
                //文艺信息
                mAppName = context.getResources().getString(R.string.app_liter);
            } else if (appType == 55)
            {
                //缘聊上线
                mAppName = context.getResources().getString(R.string.app_social);
            } else if (appType == 57)
            {
                //二手闲置
                mAppName = context.getResources().getString(R.string.app_second);
            } else if (appType == 61)
            {
                //问卷调查
                mAppName = context.getResources().getString(R.string.app_vote);
            } else if (appType == 58)
            {
                //学期英语
                mAppName = context.getResources().getString(R.string.app_language);
            }
        }

        // Holds either the default text or the text of the single branch that replaced it; no
        // branch runs after another has matched.
        return mAppName;
    }

    /**
     * 根据传入的Type获得相应APP的图标
     *
     * @param mAppType 传入的业务类型
     * @return 返回的业务图标
     */
    public static int getAppTypeIconResID(int mAppType)
    {
        //默认   普通通知
        int mResID = R.drawable.ic_launcher;

        // Seven codes map to app_sc_* drawables. Any other code, such as 61 (which has a name in
        // getAppNameByType), 51 or 63, keeps R.drawable.ic_launcher. Example: 54 fails the tests
        // for 53, 56 and 58 and then matches, giving R.drawable.app_sc_liter.
        if (mAppType == 53)
        {
            //校园公告
            mResID = R.drawable.app_sc_board;
        } else if (mAppType == 56)
        {
            //活动
            mResID = R.drawable.app_sc_huodong;
        } else if (mAppType == 58)
        {
            //学期英语
            mResID = R.drawable.app_sc_language;
        } else if (mAppType == 54)
        {
            //文艺
            mResID = R.drawable.app_sc_liter;
        } else if (mAppType == 50)
        {
            //地点
            mResID = R.drawable.app_sc_place;
        } else if (mAppType == 57)
        {
            //二手
            mResID = R.drawable.app_sc_second;
        } else if (mAppType == 55)
        {
            //缘聊
            mResID = R.drawable.app_sc_social;
        }

        // The result is a compile-time R.drawable id, so unlike getAppNameByType this lookup needs
        // no context.
        return mResID;
    }

    /**
     * Reports whether a code is in a fixed set of ten app types by a linear scan. Example: 63 is
     * compared with each entry until it matches at index 9, returning true; 52 is compared with
     * all ten and returns false.
     */
    public static boolean isExistedAppType(int mCurrType)
    {
        boolean isExisting = false;

        // The set includes 51, the only app type getCardView builds a card for, and 63, for which
        // neither the name lookup nor the icon lookup has its own branch. The array is rebuilt on
        // every call.
        int[] mTypes = new int[]
                {
                        50, 51, 53,
                        54, 55, 56,
                        57, 58, 61, 63
                };

        int num = mTypes.length;
        for (int i = 0; i < num; i++)
        {
            if (mCurrType == mTypes[i])
            {
                isExisting = true;
                // Stops at the first match. The entries are distinct, so a later match could not
                // change the result anyway.
                break;
            }
        }

        return isExisting;
    }

    /**
     * Builds a detached card view for a timeline node. It returns null when the node is null, when
     * its app type is not 51, or when its view mod id has no case below. Work runs in one pass:
     * the switch inflates a layout and sets its text, the shared tail requests the image and wires
     * the click listener, and the view is then returned unattached.
     */
    @SuppressWarnings("deprecation")
    public static View getCardView(final TimeLineNode mTimeNode, final Context context, LayoutInflater mInflater)
    {
        // Declared final and left unassigned, so the compiler checks that every switch case,
        // default included, assigns it exactly once. A new case that skips this assignment will
        // not compile.
        final View mCardView;
        // The null test comes first, so the short-circuit keeps getAppType from running on a null
        // node. Both rejection reasons log the same message and return null.
        if (mTimeNode == null || mTimeNode.getAppType() != 51)
        {
            LogUtil.ShowLog("getCardView Null Node");
            return null;
        } else
        {
            // 10 dp converted to pixels by AppUtil.dipToPixels. It is computed for every accepted
            // node but used only by cases with a margin branch, and only when isMargin is true.
            int marginPix = AppUtil.dipToPixels(context, 10);
            // Final for the same definite-assignment reason as mCardView. It is set to null for
            // the text-only mods and for unknown mods, which skips the image request later.
            final ImageView imgObject;
            // Stays null unless a case reads getCoverUrl or getDeco. A null here, including a null
            // returned by those getters, also skips the image request.
            String mImageUrl = null;

            // Each view mod id selects its own layout and its own view ids. Adding a mod means
            // adding its layout, its ids, assignments to both final locals, and a break.
            switch (mTimeNode.getViewModId())
            {
                // Mods 21 and 22 are text only: they show the brief and request no image.
                case 21:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_21, null);
                    imgObject = null;

                    TextView txtBrief21 = (TextView) mCardView.findViewById(R.id.cardview_mod21_txt);

                    txtBrief21.setText(mTimeNode.getBrief());
                    break;
                case 22:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_22, null);
                    imgObject = null;

                    TextView txtBrief22 = (TextView) mCardView.findViewById(R.id.cardview_mod22_txt);

                    txtBrief22.setText(mTimeNode.getBrief());
                    break;
                // Mods 25, 28, 29 and 32 show the memo and request the cover image; of these, only
                // 25 also shows the title.
                case 25:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_25, null);

                    TextView txtTitle25 = (TextView) mCardView.findViewById(R.id.cardview_mod25_brand_txt);
                    TextView txtSlogon25 = (TextView) mCardView.findViewById(R.id.cardview_mod25_spreadtxt);

                    txtTitle25.setText(mTimeNode.getTitle());
                    txtSlogon25.setText(mTimeNode.getMemo());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod25_img);
                    mImageUrl = mTimeNode.getCoverUrl();

                    break;
                case 28:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_28, null);

                    TextView txtSlogon28 = (TextView) mCardView.findViewById(R.id.cardview_mod28_spreadtxt);
                    txtSlogon28.setText(mTimeNode.getMemo());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod28_img);
                    mImageUrl = mTimeNode.getCoverUrl();

                    break;
                case 29:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_29, null);

                    TextView txtSlogon29 = (TextView) mCardView.findViewById(R.id.cardview_mod29_spreadtxt);
                    txtSlogon29.setText(mTimeNode.getMemo());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod29_img);
                    mImageUrl = mTimeNode.getCoverUrl();

                    break;
                // Mods 30, 31, 63 and 64 take their image path from getDeco rather than
                // getCoverUrl, so these layouts show nothing in the icon when the node has no deco
                // value.
                case 30:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_30, null);

                    TextView txtTitle30 = (TextView) mCardView.findViewById(R.id.cardview_mod30_titletxt);
                    TextView txtBrief30 = (TextView) mCardView.findViewById(R.id.cardview_mod30_spreadtxt);

                    txtTitle30.setText(mTimeNode.getTitle());
                    txtBrief30.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod30_icon);
                    mImageUrl = mTimeNode.getDeco();
                    break;
                case 31:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_31, null);

                    TextView txtBrief31 = (TextView) mCardView.findViewById(R.id.cardview_mod31_spreadtxt);
                    txtBrief31.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod31_icon);
                    mImageUrl = mTimeNode.getDeco();
                    break;
                case 32:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_32, null);

                    TextView txtSlogon32 = (TextView) mCardView.findViewById(R.id.cardview_mod32_spreadtxt);
                    txtSlogon32.setText(mTimeNode.getMemo());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod32_img);
                    mImageUrl = mTimeNode.getCoverUrl();
                    break;
                // Mods 51 to 53, 55 to 57 and 59 to 62 share one shape: title, brief, cover image
                // and an optional margin.
                case 51:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_51, null);
                    TextView txtTitle51 = (TextView) mCardView.findViewById(R.id.cardview_mod51_titletxt);
                    TextView txtBrief51 = (TextView) mCardView.findViewById(R.id.cardview_mod51_contxt);

                    txtTitle51.setText(mTimeNode.getTitle());
                    txtBrief51.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod51_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    // When isMargin is true, the square container and the text block each get
                    // marginPix on all four sides. Example: if marginPix came to 30, content
                    // inside each container would be inset by 60 pixels in width and in height.
                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod51_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod51_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 52:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_52, null);
                    TextView txtTitle52 = (TextView) mCardView.findViewById(R.id.cardview_mod52_titletxt);
                    TextView txtBrief52 = (TextView) mCardView.findViewById(R.id.cardview_mod52_contxt);

                    txtTitle52.setText(mTimeNode.getTitle());
                    txtBrief52.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod52_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod52_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod52_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 53:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_53, null);
                    TextView txtTitle53 = (TextView) mCardView.findViewById(R.id.cardview_mod53_titletxt);
                    TextView txtBrief53 = (TextView) mCardView.findViewById(R.id.cardview_mod53_contxt);

                    txtTitle53.setText(mTimeNode.getTitle());
                    txtBrief53.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod53_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod53_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod53_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                // Mods 54 and 58 show only the brief with the cover image and have no margin
                // branch, so isMargin has no effect on them.
                case 54:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_54, null);
                    TextView txtBrief54 = (TextView) mCardView.findViewById(R.id.cardview_mod54_contxt);

                    txtBrief54.setText(mTimeNode.getBrief());
                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod54_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    break;

                case 55:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_55, null);
                    TextView txtTitle55 = (TextView) mCardView.findViewById(R.id.cardview_mod55_titletxt);
                    TextView txtBrief55 = (TextView) mCardView.findViewById(R.id.cardview_mod55_contxt);

                    txtTitle55.setText(mTimeNode.getTitle());
                    txtBrief55.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod55_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod55_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod55_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 56:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_56, null);
                    TextView txtTitle56 = (TextView) mCardView.findViewById(R.id.cardview_mod56_titletxt);
                    TextView txtBrief56 = (TextView) mCardView.findViewById(R.id.cardview_mod56_contxt);

                    txtTitle56.setText(mTimeNode.getTitle());
                    txtBrief56.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod56_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod56_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod56_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 57:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_57, null);
                    TextView txtTitle57 = (TextView) mCardView.findViewById(R.id.cardview_mod57_titletxt);
                    TextView txtBrief57 = (TextView) mCardView.findViewById(R.id.cardview_mod57_contxt);

                    txtTitle57.setText(mTimeNode.getTitle());
                    txtBrief57.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod57_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod57_lay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod57_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 58:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_58, null);
                    TextView txtBrief58 = (TextView) mCardView.findViewById(R.id.cardview_mod58_contxt);

                    txtBrief58.setText(mTimeNode.getBrief());
                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod58_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    break;

                case 59:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_59, null);
                    TextView txtTitle59 = (TextView) mCardView.findViewById(R.id.cardview_mod59_titletxt);
                    TextView txtBrief59 = (TextView) mCardView.findViewById(R.id.cardview_mod59_contxt);

                    txtTitle59.setText(mTimeNode.getTitle());
                    txtBrief59.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod59_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        // Mods 59 to 62 look up the square container by a squarelay id instead of
                        // the lay id used by mods 51 to 57.
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod59_squarelay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod59_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 60:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_60, null);
                    TextView txtTitle60 = (TextView) mCardView.findViewById(R.id.cardview_mod60_titletxt);
                    TextView txtBrief60 = (TextView) mCardView.findViewById(R.id.cardview_mod60_contxt);

                    txtTitle60.setText(mTimeNode.getTitle());
                    txtBrief60.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod60_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod60_squarelay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod60_txt_lay);
                        // The two setPadding calls run in the opposite order to the other cases.
                        // Each call touches a different view, so the outcome is the same.
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 61:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_61, null);
                    TextView txtTitle61 = (TextView) mCardView.findViewById(R.id.cardview_mod61_titletxt);
                    TextView txtBrief61 = (TextView) mCardView.findViewById(R.id.cardview_mod61_contxt);

                    txtTitle61.setText(mTimeNode.getTitle());
                    txtBrief61.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod61_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod61_squarelay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod61_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                case 62:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_62, null);
                    TextView txtTitle62 = (TextView) mCardView.findViewById(R.id.cardview_mod62_titletxt);
                    TextView txtBrief62 = (TextView) mCardView.findViewById(R.id.cardview_mod62_contxt);

                    txtTitle62.setText(mTimeNode.getTitle());
                    txtBrief62.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod62_img);

                    mImageUrl = mTimeNode.getCoverUrl();

                    if (mTimeNode.isMargin())
                    {
                        SquareLayout mSquare = (SquareLayout) mCardView.findViewById(R.id.cardview_mod62_squarelay);
                        LinearLayout mLayout = (LinearLayout) mCardView.findViewById(R.id.cardview_mod62_txt_lay);
                        mLayout.setPadding(marginPix, marginPix, marginPix, marginPix);
                        mSquare.setPadding(marginPix, marginPix, marginPix, marginPix);
                    }

                    break;

                // Mods 63 and 64 use brieftxt and icon view ids and take the image from getDeco,
                // as mods 30 and 31 do.
                case 63:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_63, null);
                    TextView txtTitle63 = (TextView) mCardView.findViewById(R.id.cardview_mod63_titletxt);
                    TextView txtBrief63 = (TextView) mCardView.findViewById(R.id.cardview_mod63_brieftxt);

                    txtTitle63.setText(mTimeNode.getTitle());
                    txtBrief63.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod63_icon);
                    mImageUrl = mTimeNode.getDeco();
                    break;
                case 64:
                    mCardView = mInflater.inflate(R.layout.card_viewmod_64, null);
                    TextView txtTitle64 = (TextView) mCardView.findViewById(R.id.cardview_mod64_titletxt);
                    TextView txtBrief64 = (TextView) mCardView.findViewById(R.id.cardview_mod64_brieftxt);

                    txtTitle64.setText(mTimeNode.getTitle());
                    txtBrief64.setText(mTimeNode.getBrief());

                    imgObject = (ImageView) mCardView.findViewById(R.id.cardview_mod64_icon);

                    mImageUrl = mTimeNode.getDeco();
                    break;
                // An unknown mod id produces no view. The listener block below is skipped and null
                // is returned, with no log entry for this case.
                default:
                    mCardView = null;
                    imgObject = null;
                    break;
            }

            //根据网络资源请求图片填充空间
            if (imgObject != null && mImageUrl != null)
            {
                // The node's relative path is appended directly to a fixed host prefix with no
                // separator added, so the stored path must supply its own leading slash. The
                // loader fills imgObject asynchronously after this method returns.
                ImageLoader.getInstance().displayImage(
                        "http://pics.example" + mImageUrl,
                        imgObject);
            }

            //添加卡片点击事件
            final int mCardSubType = mTimeNode.getArticleStatus();

            // Only a positive article status on a built view gets past this test. Zero or negative
            // values, and null views from unknown mods, get no listener. Example: status 45 on mod
            // 28 attaches the download handler, while status 42 logs a message and attaches
            // nothing.
            if (mCardSubType > 0 && mCardView != null)
            {
                LogUtil.ShowLog("卡片事件类型." + mCardSubType);
                // The three handlers below capture mTimeNode and context, so both stay referenced
                // for as long as the view keeps its listener.
                if (mCardSubType == 44)
                {
                    //新闻事件，可以跳转到新闻界面进行查看
                    mCardView.setOnClickListener(new View.OnClickListener()
                    {
                        // The copy is built when the card is tapped, so it reflects the node's
                        // field values at click time, not at build time. Fields not set here, such
                        // as memo, view mod id and article status, keep whatever a new
                        // TimeLineNode starts with.
                        @Override
                        public void onClick(View v)
                        {
                            //复制对象
                            TimeLineNode tmpNode = new TimeLineNode();
                            // The copy takes its app type from getPlaceAppId rather than from the
                            // card's own app type, which is always 51 at this point.
                            tmpNode.setAppType(mTimeNode.getPlaceAppId());
                            tmpNode.setAppId(mTimeNode.getAppId());
                            tmpNode.setsId(mTimeNode.getsId());
                            tmpNode.setAppName(mTimeNode.getAppName());
                            tmpNode.setTitle(mTimeNode.getTitle());
                            tmpNode.setBrief(mTimeNode.getBrief());

                            tmpNode.setObjId(mTimeNode.getObjId());
                            tmpNode.setLikeUserList(mTimeNode.getLikeUserList());
                            tmpNode.setCommentList(mTimeNode.getCommentList());
                            tmpNode.setAttachList(mTimeNode.getAttachList());

                            tmpNode.setTime(mTimeNode.getTime());
                            tmpNode.setAuthorUid(mTimeNode.getAuthorUid());
                            tmpNode.setAuthorNick(mTimeNode.getAuthorNick());
                            tmpNode.setCoverUrl(mTimeNode.getCoverUrl());
                            tmpNode.setSchooId(mTimeNode.getSchooId());

                            tmpNode.setSubAppId(mTimeNode.getSubAppId());
                            tmpNode.setSubAppType(mTimeNode.getSubAppType());
                            tmpNode.setSubObjId(mTimeNode.getSubObjId());

                            //获取完整文本
                            XBroadCast.sendBroad(
                                    context,
                                    "readFullText",
                                    tmpNode);
                        }
                    });
                } else if (mCardSubType == 45)
                {
                    //下载安装包
                    mCardView.setOnClickListener(new View.OnClickListener()
                    {
                        // Reads getPlaceName when the card is tapped and sends it as a plain
                        // string payload with the downloadApk action.
                        @Override
                        public void onClick(View v)
                        {
                            String mUrl = mTimeNode.getPlaceName();
                            XBroadCast.sendBroad(
                                    context,
                                    "downloadApk",
                                    mUrl);
                        }
                    });
                } else if (mCardSubType == 41)
                {
                    //打开网页
                    mCardView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The node is reduced to an AppEasyNode. Its app type is the card's
                            // own 51, its name is the title, and getPlaceName fills its icon URL
                            // field, all read at click time.
                            AppEasyNode mEasyNode = new AppEasyNode();
                            mEasyNode.setAppId(mTimeNode.getAppId());
                            mEasyNode.setAppType(mTimeNode.getAppType());
                            mEasyNode.setObjId(mTimeNode.getObjId());
                            mEasyNode.setSchooId(mTimeNode.getSchooId());
                            mEasyNode.setName(mTimeNode.getTitle());
                            mEasyNode.setIconUrl(mTimeNode.getPlaceName());

                            XBroadCast.sendBroad(
                                    context,
                                    "viewHtmlPage",
                                    mEasyNode);
                        }
                    });
                }
            }

            // May be null for an unknown view mod id, so callers must check the result before
            // adding it to a layout.
            return mCardView;
        }
    }

    /**
     * Returns a new array of 25 numbered drawables in order, so index i holds icon number i + 1.
     * Example: index 0 gives icn_num_01 and index 24 gives icn_num_25, and any index of 25 or more
     * throws. Each call builds a fresh array, so a caller that changes its array does not affect
     * other callers.
     */
    public static int[] getVoteNumberIndex()
    {
        return new int[]{R.drawable.icn_num_01, R.drawable.icn_num_02, R.drawable.icn_num_03, R.drawable.icn_num_04, R.drawable.icn_num_05,
                R.drawable.icn_num_06, R.drawable.icn_num_07, R.drawable.icn_num_08, R.drawable.icn_num_09, R.drawable.icn_num_10,
                R.drawable.icn_num_11, R.drawable.icn_num_12, R.drawable.icn_num_13, R.drawable.icn_num_14, R.drawable.icn_num_15,
                R.drawable.icn_num_16, R.drawable.icn_num_17, R.drawable.icn_num_18, R.drawable.icn_num_19, R.drawable.icn_num_20,
                R.drawable.icn_num_21, R.drawable.icn_num_22, R.drawable.icn_num_23, R.drawable.icn_num_24, R.drawable.icn_num_25};
    }

    /**
     * Returns a new array of ten weather drawables in order, so index 0 gives wea1 and index 9
     * gives wea10. Callers must keep indexes between 0 and 9.
     */
    public static int[] getWeatherIconList()
    {
        return new int[]
                {
                        R.drawable.wea1, R.drawable.wea2, R.drawable.wea3, R.drawable.wea4,
                        R.drawable.wea5, R.drawable.wea6, R.drawable.wea7, R.drawable.wea8,
                        R.drawable.wea9, R.drawable.wea10
                };
    }

    /**
     * Returns a new array of five background drawables, bg_schoo1 at index 0 through bg_schoo5 at
     * index 4. Any index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] getPlaceBackImage()
    {
        return new int[]
                {
                        R.drawable.bg_schoo1, R.drawable.bg_schoo2, R.drawable.bg_schoo3, R.drawable.bg_schoo4, R.drawable.bg_schoo5
                };
    }
}
