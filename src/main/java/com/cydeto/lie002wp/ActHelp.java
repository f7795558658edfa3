/*
 * Help screen that shows the act_help layout and closes when its bn_exit2 button is pressed.
 */
package com.cydeto.lie002wp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ActHelp extends Activity {
	private Context mContext;
	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_help);
		
		mContext = this;
		
		// 将取消按钮输加到listener中
		Button bnExit = findViewById(R.id.bn_exit2);
		bnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() ends only this screen, returning to the activity that started it.
				finish();
			}
		});

	}
}
