/*
 * Base Android activity that the app's screens extend to share intent extra keys, mode values, one
 * image loader and analytics hooks. On creation it turns off the image loader library's logging.
 * On every resume and pause it calls the superclass first, then reports the event to both the
 * Umeng and AVOS analytics agents.
 */
package config;

import android.app.Activity;
import android.os.Bundle;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    /**
     * 四种传参格式
     */
    public static final String INTENT_OPTION = "xytopts";
    public static final String INTENT_PARAM = "xytparam";
    public static final String INTENT_VALUE = "xytvalue";
    public static final String INTENT_MODES = "xytmodes";


    public static final String MODE_DRAFT_LIST = "2";

    public static final String MODE_CREATE = "createMode";
    public static final String MODE_UPDATE = "updateMode";

    /**
     * Taken from the library's shared instance, so every subclass uses the same loader, cache and
     * configuration.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        /**
         * 关闭 Android-universal-image-loader 的日志
         */
        L.writeDebugLogs(false);
        L.writeLogs(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agents pair each resume with the later pause to time the screen, so a subclass that
        // overrides either method must still call super.
        MobclickAgent.onResume(this); //友盟
        AVAnalytics.onResume(this);  //AVOS 统计
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this); //友盟
        AVAnalytics.onPause(this); //AVOS 统计
    }

}
