/*
 * Keeps app-wide state in one shared instance and saves part of it to a private text file of
 * key=value lines. The static ReadConfig and SaveConfig create the instance if needed. Init then
 * loads every line of the file into vs. ReadFile copies known keys from vs into fields. WriteFile
 * edits or appends lines in vs, and Flush rewrites the whole file from vs. Because WriteFile
 * reloads vs before editing it, lines with keys it does not write are kept.
 */
package com.cydeto.lie002wp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class gmGlobal {
	/**
	 * Stays null until the static ReadConfig or SaveConfig has run, so Instance() returns null
	 * before then.
	 */
	private static gmGlobal g_Instance = null;
	
	/**
	 * Overloads the instance ReadConfig(String) that looks up one key. The context must be an
	 * Activity, because InitReadFile casts it.
	 */
	public static void ReadConfig(Context context)
	{
		if (null == g_Instance)
			g_Instance = new gmGlobal();
		
		g_Instance.InitReadFile(context);
	}
	
	public static void SaveConfig(Context context)
	{
		if (null == g_Instance)
			g_Instance = new gmGlobal();
		
		g_Instance.InitWriteFile(context);
	}
	
	public static gmGlobal Instance()
	{
		return g_Instance;
	}
	
	public String strBlueInfo = "";
	public String strBlueAddress = "";

	public Socket skNetConnect;
	public Socket skPtzConnect;

	/**
	 * These defaults stay whenever the file has no non-empty LatitudeE6 or LongitudeE6 entry. They
	 * are saved as plain integers with %d.
	 */
	public int nLatitudeE6=22500594;
	public int nLongitudeE6=113411822;

	public boolean bLogined = false;
	public String strIMEI = "";
	public String strIMSI = "";
	public String strPhone = "";
	public boolean bUserStatus = false;

	public boolean bBlueSetting = false;


	public String m_strDriverName = "";
	public String m_strGuestName = "";

	public String m_strDriverPhone = "";
	public String m_strGuestPhone = "";

	public String m_strDriverCompany = "";
	public int m_nDriverModel = 0;

	public int nSendLength =0;
	public int versionCode = 0;
	
	/**
	 * Holds the file's lines in order. ReadConfig searches this in-memory copy, WriteConfig edits
	 * it, and Flush writes all of it back.
	 */
	public Vector<String> vs = new Vector<String>();
	public ArrayList<HashMap<String, Object>> arrTaxiSnSwap=new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> arrTaxiVersionSwap=new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> arrTaxiInfoSwap=new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> arrTaxiListSwap=new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> arrTaxiStaSwap=new ArrayList<HashMap<String, Object>>();
	public ArrayList<HashMap<String, Object>> arrUserPhoneSwap=new ArrayList<HashMap<String, Object>>();
	
	public List<Object> listCamera = new ArrayList<Object>();

	public int m_nUserstate=0;//bit0: 0=空车 1重车    bit1: 0电话调度  1 召车       bit2：0预约 1返空
	boolean m_bTaxiUser=false;// 顾客上车、下车时, m_bTaxiUser=true,表示要求上传定位数据, 接收到车辆服务器回应后设置为false
	int m_nTaxiOnOffState=0;// =0,顾客下车， =1顾客上车, 0搜寻回城   2电调		临时变量, 用来判断由空车变为重车
	double m_dbAcc = 0;
	public byte[] SendBuff = new byte[1024*1024];
	public byte[] SendBuffTemp = new byte[1024*1024];
	public int SendBuffLength = 0;
	public byte[] ReadTemp = new byte[1024*1024];
	public int ReadTempLen = 0;
	
	public byte[] ReadTemp_video = new byte[1024*1024];
	public int ReadTempLen_video = 0;
	public int testLength = 0;
	public MediaPlayer mp;
	

	public int m_nScreenFormat = 0;//屏幕显示模式 0 4:3 1 16:9
	public int m_nPTZCmd = 0;//云台操作命令  0 停止 1上 2下 3左 4右 5缩小 6放大
	
	public String strUser="user001";
	public String strPsw="12345";
	public String strServerIP="203.0.113.10";
	public String strServerPort="60000";

	public String strCamera="cam001";
	public int m_nPlayMode = 1;

	public int vediodebugid=0;
	public int vediodebugid_save=0;
	
	public boolean m_bVideoOnOFF = false;
	
	
	//interface
	public int nPoints=0;
	public boolean showOffers=false;
	public String strsoftid="";
	public String stroffersid="";

	
	public boolean bSendVideo;
	/**
	 * A Context that is not an Activity throws ClassCastException here.
	 */
	public void InitWriteFile(Context context)
	{
		WriteFile((Activity) context);
	}

	public void InitReadFile(Context context)
	{
		ReadFile((Activity) context);
	}
	
	private static final String strFilename="gmGlobal.ini";
	
	/**
	 * Starts myclass and then finishes the caller, so the context must be an Activity.
	 */
	public static void NewActivity(Context context,Class myclass)
	{
		Intent i=new Intent(context,myclass);
		context.startActivity(i);
		((Activity)context).finish();
	}
	gmGlobal()
	{
		
	}

	/**
	 * Returns false when Init cannot open the file, for example before the first save, and then
	 * every field keeps its default. A key only overrides its field when its value is present and
	 * non-empty.
	 */
	public boolean ReadFile(Activity context)
	{
		boolean bRet = true;
		String remberkey;
		if(Init(context) == false)
		{
			debugLog("read err!");
			bRet = false;
		}
		else
		{
			remberkey=ReadConfig("username");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strUser=remberkey;
			}
			remberkey=ReadConfig("password");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strPsw=remberkey;
			}
			
			
			remberkey=ReadConfig("strBlueInfo");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strBlueInfo=remberkey;
			}
			remberkey=ReadConfig("strBlueAddress");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strBlueAddress=remberkey;
			}
			remberkey=ReadConfig("LatitudeE6");
			if(remberkey!=null && !remberkey.equals(""))
			{
				// A non-numeric value throws NumberFormatException out of ReadFile, and keys after
				// this one are then not read.
				nLatitudeE6=Integer.parseInt(remberkey);
			}
			remberkey=ReadConfig("LongitudeE6");
			if(remberkey!=null && !remberkey.equals(""))
			{
				nLongitudeE6=Integer.parseInt(remberkey);
			}

			remberkey=ReadConfig("strImei");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strIMEI=remberkey;
			}
			
			remberkey=ReadConfig("strImsi");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strIMSI=remberkey;
			}
			
			remberkey=ReadConfig("UserStatus");
			if(remberkey!=null && !remberkey.equals(""))
			{
				// Only the value 1 sets the flag. Any other number leaves bUserStatus as it was,
				// and it is never reset to false here.
				if (Integer.parseInt(remberkey) == 1)
					bUserStatus=true;
			}
			
			remberkey=ReadConfig("strPhone");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strPhone=remberkey;
			}
			remberkey=ReadConfig("serverip");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strServerIP=remberkey;
			}
			remberkey=ReadConfig("serverport");
			if(remberkey!=null && !remberkey.equals(""))
			{
				strServerPort=remberkey;
			}
		}
		return bRet;
	}
	
	public boolean WriteFile(Activity context)
	{
		
		// Reloads vs from disk so that keys this method does not write survive. The result is
		// ignored: when no file exists yet, vs starts empty and each WriteConfig appends its key.
		Init(context);
		
		WriteConfig("username", strUser);
		WriteConfig("password", strPsw);

		WriteConfig("LatitudeE6", String.format("%d",nLatitudeE6));
		WriteConfig("LongitudeE6", String.format("%d",nLongitudeE6));
		WriteConfig("strBlueInfo", strBlueInfo);
		WriteConfig("strBlueAddress", strBlueAddress);
		WriteConfig("strImei", strIMEI);
		WriteConfig("strImsi", strIMSI);
		WriteConfig("strPhone", strPhone);

		WriteConfig("serverip", this.strServerIP);
		WriteConfig("serverport", this.strServerPort);
	
		// Written as "1" or "0" so that ReadFile's check for 1 reads it back.
		if (bUserStatus)
			WriteConfig("UserStatus", "1");
		else
			WriteConfig("UserStatus", "0");

		// Flush swallows its own errors, so this method returns true even if nothing was saved.
		Flush(context);
		
		return true;
	}
	
	public boolean Init(Activity context)
	{
		boolean bRet=false;
		String sline;
		// Clearing first means a failed open leaves vs empty instead of holding stale lines. Any
		// exception, including a missing file, is swallowed and gives false.
		vs.clear();
		try {
			InputStream inputStream = context.openFileInput(strFilename);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			sline = reader.readLine();
			while (sline != null) {
				vs.add(sline);
				sline = reader.readLine();
			}
			bRet=true;
			reader.close();
			inputStreamReader.close();
			inputStream.close();

		} catch (Exception e) {
		}
		return bRet;

	}

	// the last line with the key wins
	public String ReadConfig(String strHead)
	{
		// Stays null when no line matches, and ReadFile treats that the same as an empty value.
		String strRet=null;
		int iPos;
		Iterator<String>  iter=vs.iterator();
		while (iter.hasNext()){
			String sline = iter.next();
			// A line matches when it starts with the key and '='. Every match overwrites strRet, so
			// the last matching line decides the result.
			if(sline.startsWith(strHead + "="))
			{  
			
				// This takes the first '=', which ends the key. Any later '=' stays in the value,
				// and the value is trimmed. For example, "username= abc " gives "abc".
				iPos=sline.indexOf('=');
			
				strRet=sline.substring(iPos+1).trim();
			}
		}
		return strRet;
	}

	public void  WriteConfig(String strHead,String str)
	{
		int iPos=0;
        Iterator<String> iter=vs.iterator();
        while (iter.hasNext()) {
			String sline = iter.next();
	
			// The same rule applies here, so the first line with this key is replaced, and only
			// that one. Later duplicates stay and can still win in ReadConfig, which takes the last
			// match.
			if (sline.startsWith(strHead + "=")) {
				// iPos counts the lines already visited, so it is the index of the matching line.
				vs.set(iPos, strHead + "=" + str);
				return;// key already present, replaced in place
			}
			iPos++;
		}
		// The key was not found, so the new line goes at the end.
		vs.add(strHead + "=" + str);
	}
	


	public void Flush(Activity context)
	{
		try {
			// MODE_PRIVATE replaces the file's contents, so vs must already hold every line to
			// keep. Each line ends with \r\n, which readLine in Init strips again.
			OutputStream outputStream = context.openFileOutput(strFilename, Context.MODE_PRIVATE );
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					outputStream);
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);

			Iterator<String> iter=vs.iterator();
	        while (iter.hasNext()) {
				String sline = iter.next();
				writer.write(sline+"\r\n");
			}

			writer.close();
			outputStreamWriter.close();
			outputStream.close();

		} catch (Exception e) {
		}

	}
	
	public void debugLog(String showString)
	{
		// Logs at error level under one fixed tag, so all these messages can be filtered together.
		Log.e(">>>>>d1 debug<<<<<"," " + showString);
	}
}
