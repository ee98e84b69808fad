/*
 * Shows the cleaner's three lists as action bar tabs. The chosen tab's fragment goes straight into
 * the window's content view, so the activity has no layout of its own. Adding the first tab
 * selects it, so the history list shows on start. Each later selection builds a new fragment and
 * replaces the one that is showing.
 */
package com.dravilix.bh.cleaner.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dravilix.bh.cleaner.utility.AppConstants;

/**
 * Cleaner screen: one action bar tab per AppConstants.TABS title, each showing its fragment.
 */
public class FragmentHandler extends SherlockFragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (String title : AppConstants.TABS) {
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Position 0 maps to history, 1 to calls and anything else to SMS, so this mapping must
		// follow the order of AppConstants.TABS.
		int pos = tab.getPosition();
		Fragment fragment;
		if (pos == 0) {
			fragment = HistoryLogs.newInstance(pos);
		} else if (pos == 1) {
			fragment = CallLogs.newInstance(pos);
		} else {
			fragment = SmsLogs.newInstance(pos);
		}
		// The action bar commits this transaction after the callback returns, so there is no
		// commit here.
		ft.replace(android.R.id.content, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
