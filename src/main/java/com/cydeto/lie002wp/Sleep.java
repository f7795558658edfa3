/*
 * Main screen: holding bn_aplay swaps the picture, plays the looping scan sound and arms a
 * countdown, and letting go swaps the picture again and releases the player. A background thread
 * lowers the countdown every 500 ms and, on reaching 0, posts runAskActivate to the UI thread,
 * which resets the picture and asks in a yes/no dialog whether to call AppConnect's showOffers.
 * Both threads share the countdown under a lock on the activity. Back and the exit button go
 * through a confirm dialog that ends the process.
 */
package com.cydeto.lie002wp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.waps.AppConnect;

public class Sleep extends Activity 

{
	boolean m_bPlayOnOff = false;
	Button bnPlay;
	LinearLayout adLinearLayout;
	
	private Context mContext;
	private Handler m_Handler;
	private ImageView iv = null;
	/**
	 * Static, so every instance of this screen shares one player; it is created on demand and set
	 * to null after each release, so the next press makes a fresh one.
	 */
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Loop flag for the countdown thread; volatile, so a clear from the UI thread is seen by the
	 * worker.
	 */
	volatile boolean m_bRuning = true;
	/**
	 * Countdown in 500 ms ticks; -1 means idle, and the worker never lets it drop below -1.
	 */
	int timeout = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	

        
		setContentView(R.layout.act_sleep);
		if (gmGlobal.Instance() == null) {
			gmGlobal.ReadConfig(this);
		}
		
		mContext = this;
		m_Handler = new Handler();
		
		bnPlay = findViewById(R.id.bn_aplay);
		bnPlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iv.setImageResource(R.drawable.sta2);
					synchronized (Sleep.this) {
						// Four ticks: the worker turns 4 into 3, 2, 1 and then 0, posting the
						// dialog about 1.5 to 2 s after the press; letting go does not reset the
						// count.
						timeout = 4;
					}
					if (mediaPlayer == null) {
						mediaPlayer = MediaPlayer.create(Sleep.this, R.raw.scan);
					}
					try {
						mediaPlayer.setLooping(true);
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					iv.setImageResource(R.drawable.sta3);
					if (mediaPlayer != null) {
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}

				// Returning false leaves the event unconsumed, so the button still gets its normal
				// touch handling.
				return false;
			}
		});
		

		
		
		Button bnInfo = findViewById(R.id.bn_ainfo);
		bnInfo.setOnClickListener(new View.OnClickListener() {
	 

			public void onClick(View v) {

				Intent infoIntent = new Intent(mContext, ActInfo.class);
				startActivityForResult(infoIntent, 1);
				
			}
		});

		// 将取消按钮输加到listener中
		Button bnExit = findViewById(R.id.bn_exit2);
		bnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitSystem();
			}
		});
		Button bnSoftshow = findViewById(R.id.bn_softshow);
		bnSoftshow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppConnect.getInstance(Sleep.this).showOffers(Sleep.this);
			}
		});
		
		
		iv = findViewById(R.id.ImageView02);
		iv.setImageResource(R.drawable.sta1);
		
		AppConnect.getInstance(this);
		
		// Countdown thread; it keeps running until m_bRuning is cleared, which the exit dialog and
		// onDestroy do.
		new ProgressThreadMain(m_Handler, mContext, null).start();
		
	}
	 

	private class ProgressThreadMain extends Thread {
		private Handler handler;
		private Runnable run;
		private Context thisc;
		
		public ProgressThreadMain(Handler handler, Context c, Runnable run) {
			this.handler = handler;
			this.run = run;
			this.thisc = c;
		}

		public void run() {
			while (m_bRuning) {
			
				synchronized (Sleep.this) {
					timeout--;
					if (timeout < -1)
						timeout = -1;

					// Posted only on the tick that reaches exactly 0; the next tick goes to -1 and
					// stays there, so the dialog shows once per press.
					if (timeout == 0)
						m_Handler.post(runAskActivate);
				}
				
				try {
						Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	private Runnable runAskActivate = new Runnable() {
        public void run() {
        	// Runs on the UI thread through m_Handler, so it can change views and show the dialog.
        	iv.setImageResource(R.drawable.sta1);
        	
        	DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				AppConnect.getInstance(Sleep.this).showOffers(Sleep.this);
    			}
    		};
    		
    		Dialogs.YesNoDlg(mContext, listener1, "需激活软件才能查看结果,是否现在激活?");
     
         }
    };
    
    
    
	public void updateScoreSuccess(int type, int currentScore, int changeScore) {
		
	}

	public void updateScoreFailed(int type, String error) {
		
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitSystem();

			// Consuming Back keeps the screen open; leaving goes only through the dialog.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	protected void exitSystem() {

		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				m_bRuning = false;
				// Yes clears the worker's loop flag and ends the whole process; "否" only closes
				// the dialog, and everything keeps running.
				System.exit(0);
			}
		};

		Dialogs.YesNoDlg(mContext, listener1, "是否退出程序");
	}
	
	public void myPlay() {
		// Each call flips between playing the scan sound once from the start and stopping it, and
		// switches the button background to match.
		m_bPlayOnOff = !m_bPlayOnOff;

		if (m_bPlayOnOff) {
			bnPlay.setBackgroundResource(R.drawable.bn_stop);

			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(Sleep.this, R.raw.scan);
			}
			try {
				mediaPlayer.setLooping(false);
				mediaPlayer.seekTo(0);
				mediaPlayer.start();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bnPlay.setBackgroundResource(R.drawable.bn_play);

			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

	}

	public void myStop() {
		// Forces the stopped state: the background goes back to bn_play, and the shared player is
		// stopped, released and set to null.
		m_bPlayOnOff = false;

		if (m_bPlayOnOff) {
			bnPlay.setBackgroundResource(R.drawable.bn_stop);

			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(Sleep.this, R.raw.scan);
			}
			try {
				mediaPlayer.setLooping(false);
				mediaPlayer.seekTo(0);
				mediaPlayer.start();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bnPlay.setBackgroundResource(R.drawable.bn_play);

			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

	}

	@Override
	protected void onStop() {
		// Releases the player when the screen leaves view, so the sound does not go on in the
		// background.
		myStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ends the countdown thread, which would otherwise hold this screen and show its dialog.
		m_bRuning = false;
		super.onDestroy();
	}

 
 
	
}
