/*
 * Exercises the Sleep screen under Robolectric: hold-to-scan touch handling with a looping sound
 * and a delayed activation prompt, the play/stop toggle and its release on stop, the buttons that
 * ask for the offers list, the info screen, and the exit confirmation. Media players the activity
 * creates are captured into players in creation order. Requests for the offers list are detected
 * through log entries under the AppConnect tag.
 */
package com.cydeto.lie002wp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SleepTest {
	/**
	 * Filled by the create listener, so index 0 is the first player the activity made.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<Sleep> controller;
	private Sleep sleep;

	@Before
	public void setUp() {
		// The host's part: Robolectric's MediaPlayer.create answers null until it knows the media.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Registered before setup so that players made while the activity starts are recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// setup runs create, start and resume, so the screen is interactive on return.
		controller = Robolectric.buildActivity(Sleep.class).setup();
		sleep = controller.get();
	}

	private static int drawableOf(Drawable drawable) {
		// Answers the resource id a drawable was loaded from, so images can be compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private void touch(int action) {
		// A synthetic event at the origin with zero times; only the action varies between calls.
		sleep.findViewById(R.id.bn_aplay).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private static AlertDialog dialogSaying(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean offersAsked() {
		// Any entry under the tag counts, so a test that checks twice must clear the log between
		// checks.
		return !ShadowLog.getLogsForTag("AppConnect").isEmpty();
	}

	private ActInfo openInfo() {
		sleep.findViewById(R.id.bn_ainfo).performClick();
		Intent intent = shadowOf(sleep).getNextStartedActivity();
		assertEquals(ActInfo.class.getName(), intent.getComponent().getClassName());
		// The started Intent is only recorded, not acted on, so the test builds ActInfo from it
		// itself.
		return Robolectric.buildActivity(ActInfo.class, intent).setup().get();
	}

	@Test
	public void holdToScanLoopsTheSoundThenAsksToActivate() throws InterruptedException {
		ImageView image = sleep.findViewById(R.id.ImageView02);
		touch(MotionEvent.ACTION_DOWN);
		// Pressing must switch the image to sta2 and start a player that both loops and plays.
		assertEquals(R.drawable.sta2, drawableOf(image.getDrawable()));
		MediaPlayer player = players.get(0);
		assertTrue(player.isLooping() && player.isPlaying());

		touch(MotionEvent.ACTION_UP);
		assertEquals(R.drawable.sta3, drawableOf(image.getDrawable()));
		// Releasing must end the player, and no dialog exists yet because it is posted later.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the countdown thread posts the dialog about 2 s after the press
		for (int i = 0; i < 80 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = dialogSaying("需激活软件才能查看结果,是否现在激活?");
		assertEquals(R.drawable.sta1, drawableOf(image.getDrawable()));
		// Accepting the prompt must ask for the offers list.
		click(dialog, BUTTON_POSITIVE);
		assertTrue(offersAsked());
	}

	@Test
	public void myPlayTogglesTheSoundAndOnStopReleasesIt() {
		View button = sleep.findViewById(R.id.bn_aplay);
		sleep.myPlay();
		assertEquals(R.drawable.bn_stop, drawableOf(button.getBackground()));
		MediaPlayer first = players.get(0);
		assertTrue(first.isPlaying() && !first.isLooping());
		// The second call must stop and release the first player, not pause it, and restore the
		// play background.
		sleep.myPlay();
		assertEquals(R.drawable.bn_play, drawableOf(button.getBackground()));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		// A third call makes a new player, players.get(1); pause and stop must release it and
		// reset the button.
		sleep.myPlay();
		controller.pause().stop();
		assertEquals(R.drawable.bn_play, drawableOf(button.getBackground()));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	@Test
	public void softshowAndInfoOffersButtonAskForTheOffersList() {
		sleep.findViewById(R.id.bn_softshow).performClick();
		assertTrue(offersAsked());
		// Cleared so the second check sees only the info screen's request.
		ShadowLog.clear();
		openInfo().findViewById(R.id.bn_exit233).performClick();
		assertTrue(offersAsked());
	}

	@Test
	public void infoShowsTheManifestVersionAndCloses() {
		ActInfo info = openInfo();
		// Expects the text built from the manifest's version name.
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
		info.findViewById(R.id.bn_exit2).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void exitButtonAndBackKeyAskFirstAndNoKeepsTheScreen() {
		sleep.findViewById(R.id.bn_exit2).performClick();
		// The negative button must dismiss the dialog without finishing the screen.
		click(dialogSaying("是否退出程序"), BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The back key must raise the same confirmation as the exit button.
		sleep.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = dialogSaying("是否退出程序");
		click(dialog, BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(sleep.isFinishing());
	}
}
