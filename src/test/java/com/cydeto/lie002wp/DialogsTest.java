/*
 * Drives the three Dialogs helpers on a live ActHelp activity. The yes/no dialog's positive button
 * must reach the caller's listener, the OK dialog must close on its button, and the progress
 * dialog must be dismissed by StopProgressDlg.
 */
package com.cydeto.lie002wp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Test
	public void helpersShowTheirDialogsAndPassTheAnswerOn() {
		ActHelp activity = Robolectric.buildActivity(ActHelp.class).setup().get();
		// A one-element array lets the lambda set a flag, because captured locals must be
		// effectively final.
		boolean[] answered = { false };
		Dialogs.YesDlg(activity, (dialog, which) -> answered[0] = true, "yes?");
		AlertDialog yes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("yes?", shadowOf(yes).getMessage().toString());
		yes.getButton(BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any click handling that was posted rather than run at once,
		// so it happens before the flag is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answered[0]);

		Dialogs.OKDlg(activity, "ok");
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ok", shadowOf(ok).getMessage().toString());
		ok.getButton(BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ok.isShowing());

		Dialogs.ShowProgressDlg(activity, "wait");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Dialogs.StopProgressDlg();
		assertFalse(progress.isShowing());
		// A second stop with no progress dialog showing must not throw.
		Dialogs.StopProgressDlg();
	}
}
