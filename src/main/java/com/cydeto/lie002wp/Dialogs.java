/*
 * Static helpers that build and show alert dialogs, plus one shared progress dialog.
 * ShowProgressDlg stores its dialog in a static slot and StopProgressDlg cancels and clears that
 * slot, so only the most recently shown progress dialog can be stopped through this class.
 */
package com.cydeto.lie002wp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {
	private static ProgressDialog m_ProgressDialog = null;

	static public void YesNoDlg(Context context,
			DialogInterface.OnClickListener listener, String strCaption) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(strCaption);
		builder.setPositiveButton("是", listener);
		// The "否" (no) button has no listener, so it only dismisses; Back also dismisses because
		// the dialog is cancelable.
		builder.setNegativeButton("否", null);
		builder.setCancelable(true);
		builder.show();

	}

	static public void YesDlg(Context context,
			DialogInterface.OnClickListener listener, String strCaption) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(strCaption);
		builder.setPositiveButton("  确定     ", listener);
		builder.setCancelable(true);
		builder.show();

	}

	static public void OKDlg(Context context, String strCaption) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(strCaption);
		builder.setPositiveButton("   确定   ", null);
		builder.show();
	}

	static public void ShowProgressDlg(Context context, String strCaption) {
		// A second call overwrites the slot, and the earlier dialog can no longer be reached from
		// here.
		m_ProgressDialog = new ProgressDialog(context);

		m_ProgressDialog.setMessage(strCaption);
		m_ProgressDialog.setIndeterminate(true);
		m_ProgressDialog.show();
	}

	static public void StopProgressDlg() {
		if (m_ProgressDialog != null) {
			m_ProgressDialog.cancel();
			// Clearing the slot makes a repeated call do nothing.
			m_ProgressDialog = null;
		}
	}

}
