/*
 * Taps the Clean and Schedule buttons on LandingScreen and checks which activity each one starts,
 * reading the started intents in the order they were queued.
 */
package com.dravilix.bh.cleaner;

import android.app.Activity;

import com.dravilix.bh.cleaner.fragments.FragmentHandler;
import com.dravilix.bh.cleaner.fragments.LandingScreen;
import com.dravilix.bh.cleaner.fragments.ScheduldeCleanerScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenTest {

	@Test
	public void cleanOpensTheCleanerAndScheduleTheScheduleScreen() {
		Activity landing = Robolectric.setupActivity(LandingScreen.class);

		Host.tap(landing.getWindow().getDecorView(), "Clean");
		assertEquals(FragmentHandler.class.getName(),
				shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

		// The first started intent was consumed above, so this reads the one started by Schedule.
		Host.tap(landing.getWindow().getDecorView(), "Schedule");
		assertEquals(ScheduldeCleanerScreen.class.getName(),
				shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}
}
