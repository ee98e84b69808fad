/*
 * Taps each tab title in AppConstants.TABS order. After each tap it checks that the tab is
 * selected and that the fragment in android.R.id.content is HistoryLogs, CallLogs and then
 * SmsLogs, which matches the position mapping in FragmentHandler.onTabSelected.
 */
package com.dravilix.bh.cleaner;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dravilix.bh.cleaner.fragments.CallLogs;
import com.dravilix.bh.cleaner.fragments.FragmentHandler;
import com.dravilix.bh.cleaner.fragments.HistoryLogs;
import com.dravilix.bh.cleaner.fragments.SmsLogs;
import com.dravilix.bh.cleaner.utility.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class FragmentHandlerTest {

	@Test
	public void eachTabShowsItsFragmentWithItsList() {
		Host.start();
		FragmentHandler cleaner = Robolectric.setupActivity(FragmentHandler.class);
		View screen = cleaner.getWindow().getDecorView();
		Class<?>[] fragments = { HistoryLogs.class, CallLogs.class, SmsLogs.class };

		for (int i = 0; i < AppConstants.TABS.length; i++) {
			Host.tap(screen, AppConstants.TABS[i]);
			assertEquals(AppConstants.TABS[i], cleaner.getSupportActionBar().getSelectedTab().getText());
			Fragment shown = cleaner.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertEquals(fragments[i], shown.getClass());
			// Each fragment's view must already contain its list once the tap has settled.
			assertNotNull(shown.getView().findViewById(R.id.listView));
		}
	}
}
