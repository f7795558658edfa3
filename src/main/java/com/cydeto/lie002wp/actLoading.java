/*
 * Loading screen that fetches a remote XML config and then moves on to Sleep. onCreate starts a
 * polling thread and a fetch thread. The fetch thread parses the document with InitHandleTaxiSta,
 * which writes the ids into gmGlobal, and then posts runFetchDone to the UI thread, which sets
 * gmGlobal's showOffers and raises fetchDone. The polling thread checks every 200 ms and opens
 * Sleep once fetchDone is set or the tick count passes 15. m_bRuning and fetchDone are volatile
 * because each is written on one thread and read on another.
 */
package com.cydeto.lie002wp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class actLoading extends Activity {
	private Context m_Context;
	volatile boolean m_bRuning = true;
	/**
	 * Poll ticks of 200 ms; onResume does not reset the count, so it carries across pauses.
	 */
	int timeout = 0;
	volatile boolean fetchDone = false;
	private Handler m_Handler;
	private ProgressThreadMain pollThread;

	public void onPause() {
		debugLog("exit");
		// The poll thread leaves its loop the next time it checks this flag.
		m_bRuning = false;
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Polls again after a pause; a thread that has not yet seen the cleared flag goes on.
		if (!m_bRuning) {
			m_bRuning = true;
			if (!pollThread.isAlive()) {
				pollThread = new ProgressThreadMain(m_Handler, m_Context, null);
				pollThread.start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);
		m_Context = this;
		m_Handler = new Handler();
		if (gmGlobal.Instance() == null) {
			gmGlobal.ReadConfig(this);
		}
		pollThread = new ProgressThreadMain(m_Handler, m_Context,
				null);
		pollThread.start();

		// Starts false, so a failed or incomplete fetch leaves it off; only runFetchDone can set
		// it true.
		gmGlobal.Instance().showOffers = false;

		new ProgressThread(m_Handler, "http://config.example:8081/softdata2.xml",
				gmGlobal.Instance().arrTaxiVersionSwap, runFetchDone, null).start();
	}

	private Runnable runFetchDone = new Runnable() {
		public void run() {
			String strShowOffersid = gmGlobal.Instance().stroffersid;
			String strSoftid = gmGlobal.Instance().strsoftid;

			
			Log.e("strSoftid", "" + strSoftid);
			Log.e("strShowOffersid", "" + strShowOffersid);			

			// Empty ids leave showOffers false, and so does a null id, from a missing element, or
			// non-numeric text, which parseInt refuses.
			if ("".equals(strSoftid) || "".equals(strShowOffersid)) {//服务器没有此条信息 id为空
				Log.e("eee","333");
			} else { //有数据
				try {
				// Example: "100001" turns showOffers on, while "500" or "100000" leaves it off.
				if (Integer.parseInt(strSoftid) > 100000) {
					Log.e("eee","111");
					gmGlobal.Instance().showOffers = true;
				}
				else
				{
					Log.e("eee","222");
					gmGlobal.Instance().showOffers = false;
				}
				} catch (NumberFormatException e) {
					gmGlobal.Instance().showOffers = false;
				}
			}		 

			// Set after showOffers is decided, so a poll that sees it also sees the final
			// showOffers value.
			fetchDone = true;
		}
	};

	public void debugLog(String showString) {
		Log.e(">>>>>d1 debug<<<<<", " " + showString);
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
				debugLog("ProgressThreadMain" + timeout);
				// timeout is incremented after this check, so it first exceeds 15 on the
				// seventeenth pass, after 16 sleeps of 200 ms, about 3.2 s.
				if (timeout > 15 || fetchDone)
				{
					debugLog("ProgressThreadMain" + timeout);
					// Cleared before Sleep is opened, so the loop ends after this pass and this
					// thread opens Sleep only once.
					m_bRuning = false;
					gmGlobal.NewActivity(thisc, Sleep.class);
				}

				timeout++;
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class ProgressThread extends Thread {
		private Handler handler;
		private Runnable run;
		private Runnable runerr;
		private String strURL;
		InitHandleTaxiSta xmlHandle;

		public ProgressThread(Handler handler, String strURL,
				ArrayList<HashMap<String, Object>> data, Runnable run,
				Runnable runerr) {
			super();
			this.handler = handler;
			this.strURL = strURL;
			this.run = run;
			this.runerr = runerr;
		}

		public void run() {
			int ret = -1;
			int err = 0;
			// Up to 5 attempts, 10 ms apart; runFetchDone is posted whether or not any attempt
			// succeeded.
			while (ret < 0 && err < 5) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(strURL);

					conn = (HttpURLConnection) url
							.openConnection();

					conn.connect();
					Log.e("========", "conn : " + conn.getResponseCode());

					// A status other than 200 throws nothing but leaves ret at -1, so it counts as
					// a failed attempt, like any exception.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStreamReader isr = new InputStreamReader(conn
								.getInputStream());
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						// InitHandleTaxiSta matches elements by localName
						factory.setNamespaceAware(true);

						xmlHandle = new InitHandleTaxiSta(this.handler,
								this.run, null);

						// parse给xml文件重新解析
						SAXParser saxParser = factory.newSAXParser();
						XMLReader xmlReader = saxParser.getXMLReader();
						// keep the downloaded document from pulling in external entities
						try {
							xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (Exception fe) {
							Log.e("========", "error : " + fe);
						}
						xmlReader.setContentHandler(xmlHandle);
						xmlReader.parse(new InputSource(isr));
						isr.close();

						ret = 1;
					}
				} catch (Exception e) {
					ret = -1;

					Log.e("========", "error : " + e);
				} finally {
					// Each attempt opens its own connection and closes it here, whether it
					// succeeded or failed.
					if (conn != null)
						conn.disconnect();
				}

				if (ret < 0) {
					Log.e("========", "error : " + err);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {

						Log.e("========", "error : ", e1);
					}
					err++;
				}
			}

			// Runs run on the thread that created the handler; that is the UI thread here, since
			// onCreate built m_Handler.
			handler.post(run);
		}
	}

}
