package myself;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

/**
 * Only inflates act_scho_app_grid_screen; it has no behavior beyond that.
 */
public class MyPhotoActivity extends BaseActivity {

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_scho_app_grid_screen);
  }

}
