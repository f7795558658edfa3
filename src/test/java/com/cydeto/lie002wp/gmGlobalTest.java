/*
 * Checks gmGlobal's file persistence. Settings saved through SaveConfig must be read back by a new
 * instance. ReadFile on a hand-written gmGlobal.ini must keep the last value of a repeated key and
 * leave fields alone when a line gives nothing usable, and a WriteFile must keep unknown keys.
 */
package com.cydeto.lie002wp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class gmGlobalTest {
	private ActHelp activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ActHelp.class).setup().get();
	}

	@Test
	public void savedSettingsAreReadBackByAFreshInstance() {
		// Loads the shared instance first so Instance() has one to change.
		gmGlobal.ReadConfig(activity);
		gmGlobal saved = gmGlobal.Instance();
		saved.strUser = "alice";
		saved.nLatitudeE6 = 1234;
		saved.bUserStatus = true;
		saved.strServerIP = "127.0.0.1";
		gmGlobal.SaveConfig(activity);

		gmGlobal fresh = new gmGlobal();
		assertTrue(fresh.ReadFile(activity));
		assertEquals("alice", fresh.strUser);
		assertEquals(1234, fresh.nLatitudeE6);
		assertTrue(fresh.bUserStatus);
		assertEquals("127.0.0.1", fresh.strServerIP);
	}

	@Test
	public void readRulesLastLineWinsEmptyKeepsAndUnknownKeysSurviveAWrite() throws Exception {
		gmGlobal settings = new gmGlobal();
		// Nothing has been written yet, so ReadFile answers false.
		assertFalse(settings.ReadFile(activity));

		OutputStream out = activity.openFileOutput("gmGlobal.ini", 0);
		// CRLF-separated lines: a repeated key, an empty value, a 0 flag, and a key gmGlobal has
		// no field for.
		out.write("username=bob\r\nusername=carol\r\npassword=\r\nUserStatus=0\r\nextra=kept\r\n".getBytes());
		out.close();
		settings.bUserStatus = true;
		assertTrue(settings.ReadFile(activity));
		assertEquals("carol", settings.strUser);
		// 12345 is the value the empty password line is expected to leave in place.
		assertEquals("12345", settings.strPsw);
		// Set to true beforehand, so staying true shows that the UserStatus=0 line did not change
		// it.
		assertTrue(settings.bUserStatus);

		settings.WriteFile(activity);
		settings.Init(activity);
		// extra is read back after the write and Init, so WriteFile must have kept it.
		assertEquals("kept", settings.ReadConfig("extra"));
	}
}
