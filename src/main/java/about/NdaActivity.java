/*
 * Shows the fixed user agreement layout that registration opens; the back button only finishes the
 * activity and sets no result.
 */
package about;

import android.os.Bundle;
import android.view.View;

import config.BaseActivity;

import droid.tatayaya.com.R;

/**
 * 用户协议，从注册页面打开的静态说明页面
 * 
 *
 */
public class NdaActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_nda);
		
		findViewById(R.id.nda_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
