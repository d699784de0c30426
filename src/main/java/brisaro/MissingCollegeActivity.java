/*
 * Shows an edit field for a school name, prefilled from the "xytparam" extra with the cursor
 * placed after the text. The back button finishes the screen, and the add button routes to
 * addNewSchooName.
 */
package brisaro;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;

import config.BaseActivity;

import droid.tatayaya.com.R;

import util.StringUtil;

public class MissingCollegeActivity extends BaseActivity{

	private EditText edtName;
	//要查找的学校名
	private String mName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_scho_lost_to_add);
		
		findViewById(R.id.missingscho_back_btn).setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	exitMissScreen();
		    }
		});
		
		findViewById(R.id.missingscho_schoo_doadd).setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v) {
		    	addNewSchooName();
		    }
		});
		
		edtName = (EditText) findViewById(R.id.missingscho_schooname);
		if (this.getIntent()!=null) {
			mName = this.getIntent().getStringExtra("xytparam");
		}
		// A missing or empty extra leaves the field blank.
		if (!StringUtil.isNull(mName)) {
			edtName.setText(mName);
			CharSequence text = edtName.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable)text;
				// Moves the cursor past the last character so typing continues the passed name
				// instead of starting at its front.
				Selection.setSelection(spanText, text.length());
			}
		}
	}
	
	private void exitMissScreen(){
		finish();
	}
	
	private void addNewSchooName(){
	}
}
