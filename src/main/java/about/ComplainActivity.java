/*
 * Shows the complaint screen from its layout; the only wiring is the back button, which finishes
 * the activity and returns to the caller.
 */
package about;

import android.os.Bundle;
import android.view.View;

import config.BaseActivity;

import droid.tatayaya.com.R;

/**
 * 投诉
 * 
 *
 */
public class ComplainActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_complain);
		
		findViewById(R.id.complain_back_btn).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
	}
}
