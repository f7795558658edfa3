/*
 * Info screen that shows the app's installed version name in tv_version, with a close button and a
 * second button that calls AppConnect's showOffers. The version is read from the package manager
 * once, at the end of onCreate, after the text view has been looked up.
 */
package com.cydeto.lie002wp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.waps.AppConnect;

public class ActInfo extends Activity {
	private Context mContext;
	TextView m_tvVersion; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_info);
		
		mContext = this;
		
		// 将取消按钮输加到listener中
		Button bnExit = findViewById(R.id.bn_exit2);
		bnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//waps按钮
		Button bnSoftshow = findViewById(R.id.bn_exit233); 
		bnSoftshow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 开启应用推荐功能
				AppConnect.getInstance(ActInfo.this).showOffers(ActInfo.this);	
			}
		});	

		m_tvVersion = findViewById(R.id.tv_version);
		// Must follow the tv_version lookup, because getCurrentVersion writes into m_tvVersion.
		getCurrentVersion();
	}
	int versionCode = 0;
	String versionName = "";
	
	/**
	 * 获取版本号
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		// If the package lookup fails, the fields keep their defaults, so the text reads "Version
		// " with nothing after it.
		m_tvVersion.setText("Version " + versionName );
		Log.e("", versionCode + " " + versionName);

	}
	

}
