/*
 * Checks, under Robolectric, that pressing the help screen's exit button finishes the ActHelp
 * activity.
 */
package com.cydeto.lie002wp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActHelpTest {
	@Test
	public void exitButtonClosesHelp() {
		ActHelp help = Robolectric.buildActivity(ActHelp.class).setup().get();
		// performClick runs the click listener synchronously, so the activity is already finishing
		// when the next line checks.
		help.findViewById(R.id.bn_exit2).performClick();
		assertTrue(help.isFinishing());
	}
}
