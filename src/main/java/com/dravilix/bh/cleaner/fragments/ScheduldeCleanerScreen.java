/*
 * Lets the user choose which history items a background cleanup should cover and saves each choice
 * as a boolean preference keyed by package name. GetAppsHistory loads rows on a worker thread.
 * Then, on the UI thread, it adds detail text, appends the all-apps cache row, restores saved
 * selections and starts a cache-size scan through onResume. The button and the back key both call
 * startService, which writes every row's choice. It then either schedules CleanupService or, when
 * nothing is selected, cancels notifications and stops the service.
 */
package com.dravilix.bh.cleaner.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.adapter.SchduleCleanerAdapter;
import com.dravilix.bh.cleaner.service.CleanupService;
import com.dravilix.bh.cleaner.utility.AppsCacheManager;
import com.dravilix.bh.cleaner.utility.UiUtility;
import com.dravilix.bh.cleaner.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScheduldeCleanerScreen extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
	private SchduleCleanerAdapter adapter;
	private ProgressBar progressSpinner;
	private LinearLayout layoutLoading;
	private TextView textViewProgress;
	private ImageView checkBoxSelectAll;
	private boolean selectAll;
	private Button mButtonClean;
	private ProgressDialog progressDialog;
	private AppsCacheManager cacheManager;
	private int MESSAGE_CACHE = 1000;
	/**
	 * Count of selected rows. startService resets it to 0; checkScheduledCacheStatus adds to its
	 * current value.
	 */
	private int appCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the history list layout; the clean button is relabeled to schedule.
		setContentView(R.layout.tab_layout);
		listView = (ListView) findViewById(R.id.listView);
		mButtonClean = (Button) findViewById(R.id.buttonClean);
		mButtonClean.setText(getString(R.string.schedule_cleanup));
		View viewSpinner = findViewById(R.id.spinnerFilter);
		viewSpinner.setVisibility(View.GONE);
		adapter = new SchduleCleanerAdapter(this, appInfos);
		listView.setAdapter(adapter);
		checkBoxSelectAll = (ImageView) findViewById(R.id.checkBoxSelectAll);
		progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);
		layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
		textViewProgress = (TextView) findViewById(R.id.textViewProgress);
		new GetAppsHistory(true).execute();

		checkBoxSelectAll.setClickable(true);
		checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				selectAll = !selectAll;
				if (selectAll) {
					checkBoxSelectAll
							.setImageResource(R.drawable.checkbox_checked);
				} else {
					checkBoxSelectAll
							.setImageResource(R.drawable.checkbox_unchecked);
				}
				if (appInfos != null && appInfos.size() > 0) {
					for (int i = 0; i < appInfos.size(); i++) {
						AppInfo appInf = appInfos.get(i);
						// Only direct-delete rows follow select-all; the adapter is refreshed only
						// for a non-empty list.
						if (appInf.isDeleteDirect()) {
							appInf.setSelected(selectAll);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		mButtonClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startService();
			}
		});
	}

	/**
	 * Saves each row's selection under its package name, whatever its direct-delete flag, and
	 * counts the selected ones. For example, 2 selected of 6 rows writes 2 true and 4 false values
	 * and schedules the service.
	 */
	private void startService() {
		appCounter = 0;
		if (appInfos != null && appInfos.size() > 0) {
			for (int i = 0; i < appInfos.size(); i++) {
				AppInfo appInf = appInfos.get(i);
				if (appInf.isSelected()) {
					UiUtility.updateSharedPreference(this, appInf.getPackageName(), true);
					appCounter++;
				}else{
					UiUtility.updateSharedPreference(this, appInf.getPackageName(), false);
				}
			}
		}
		// With nothing selected, all of this app's shown notifications are cancelled and
		// CleanupService is stopped.
		if (appCounter != 0) {
			CleanupService.schedule(this);
			Toast.makeText(this, getString(R.string.msg_scheduled),
					Toast.LENGTH_LONG).show();
		} else {
			cancelAllNotifications();
			Intent intent = new Intent(this, CleanupService.class);
			stopService(intent);
		}
	}

	private void cancelAllNotifications() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onResume() {
		super.onResume();
		selectAll = false;
		// Each resume builds a new manager and starts a new size scan whose total reaches
		// mHandler.
		cacheManager = new AppsCacheManager(this);
		cacheManager.getTotalCacheSizeThread();
		cacheManager.setOnCacheChangeListener(new AppsCacheManager.CacheListener() {

			@Override
			public void onCacheReport(long size) {
			}

			@Override
			public void onCacheFinished(long size) {
				Message msg = mHandler.obtainMessage(MESSAGE_CACHE,
						Long.valueOf(size));
				mHandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	}

	/**
	 * Restores each row's selection from its saved preference, defaulting to false. Select-all
	 * shows as checked only when appCounter equals the row count, such as 5 of 5 rows. Exceptions
	 * are printed and the adapter is left unchanged.
	 */
	private void checkScheduledCacheStatus(){
		try {
			for (AppInfo appInfo : appInfos) {
				appInfo.setSelected(UiUtility.getSharedPreference(this,
						appInfo.getPackageName(), false));
				if (appInfo.isSelected()){
					appCounter++;
				}
			}
			if (appCounter == appInfos.size()) {
				selectAll = true;
			} else {
				selectAll = false;
			}
			selectAllView();
			adapter.setAppInfos(appInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void selectAllView() {
		if (selectAll) {
			checkBoxSelectAll.setImageResource(R.drawable.checkbox_checked);
		} else {
			checkBoxSelectAll.setImageResource(R.drawable.checkbox_unchecked);
		}
	}
	/**
	 * Same load flow as the history list, but the worker uses this activity as its context.
	 */
	public class GetAppsHistory extends AsyncTask<String, String, String> {
		private boolean isSpinnerReq;

		public GetAppsHistory(boolean isReq) {
			this.isSpinnerReq = isReq;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isSpinnerReq) {
				listView.setVisibility(View.GONE);
				layoutLoading.setVisibility(View.VISIBLE);
				progressSpinner.setVisibility(View.VISIBLE);
				textViewProgress.setText(getString(R.string.loading_logs));
			}

		}

		@Override
		protected String doInBackground(String... params) {
			appInfos = UiUtility.getHistoryItemsList(ScheduldeCleanerScreen.this);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			layoutLoading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (appInfos != null && appInfos.size() > 0) {
				addAppDetail(appInfos);
				// The all-apps cache row is appended before checkScheduledCacheStatus, so its
				// saved selection is restored too.
				appInfos.add(UiUtility.getAllAppCacheInfo(ScheduldeCleanerScreen.this));
				checkScheduledCacheStatus();
				// Starts a scan so the newly appended cache row receives its total.
				onResume();
			}
		}
	}

	/**
	 * Saves the choices and schedules or stops the service before the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		startService();
		super.onBackPressed();
	}
	
	/**
	 * Same detail filling as the history list: record counts for suggestion and browser rows and
	 * has_text for a non-blank clipboard.
	 */
	private void addAppDetail(List<AppInfo> appInfos) {
		for (AppInfo appInfo : appInfos) {
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.PLAY_CACHED)) {
				String[] string = Utils.getHistoryRecords(this,
						appInfo);
				if (string != null) {
					appInfo.setDetailsInfo(string.length + " "
							+ getString(R.string.history_records));
				}
			}
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.BROWSER_CACHED)) {
				String[] string = Utils.getBrowserHistory(this);
				if (string != null) {
					appInfo.setDetailsInfo(string.length + " "
							+ getString(R.string.history_records));
				}
			}
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.CLIPBOARD_CACHED)) {
				String[] string = Utils
						.getClipBoardData(this);
				if (string != null && string[0].trim().length() > 0) {
					appInfo.setDetailsInfo(getString(R.string.has_text));
				} else {
					appInfo.setDetailsInfo(null);
				}
			}
		}
	}
	/**
	 * Writes the formatted total into each clear-all row and refreshes that position; unlike the
	 * history list, it does not store the total.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			for (AppInfo appInfo : appInfos) {
				if (appInfo.getType() != null
						&& appInfo.getType().equals(Utils.CLEAR_ALL_CACHED)) {
					appInfo.setDetailsInfo(Utils.getTotalFormattedSize((Long)msg.obj));
					int pos = appInfos.indexOf(appInfo);
					adapter.setAppInfo(pos, appInfos.get(pos));
				}

			}
		}

	};

}
