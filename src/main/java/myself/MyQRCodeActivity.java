package myself;

import android.os.Bundle;

import config.BaseActivity;

import droid.tatayaya.com.R;

/**
 * Only inflates the act_splash layout; it has no behavior beyond that.
 */
public class MyQRCodeActivity extends BaseActivity {

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_splash);
  }
}
