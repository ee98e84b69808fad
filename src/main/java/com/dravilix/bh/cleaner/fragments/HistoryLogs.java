/*
 * Shows a list of history items such as browser history, clipboard and suggestion records, along
 * with a device storage bar, and deletes the rows the user selects. GetAppsHistory fills appInfos
 * on a worker thread. Then, on the UI thread, it adds detail text, appends a clear-all-cache row
 * and other items, and hands the list to the adapter. onResume starts an AppsCacheManager size
 * scan, and the scan's finished callback posts the total to mHandler, which writes it into the
 * clear-all-cache row. The clean button acts on selected direct-delete rows and then reloads the
 * list without the spinner.
 */
package com.dravilix.bh.cleaner.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.adapter.HistoryAppAdapter;
import com.dravilix.bh.cleaner.utility.AppsCacheManager;
import com.dravilix.bh.cleaner.utility.UiUtility;
import com.dravilix.bh.cleaner.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryLogs extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Rows behind the list; it is reassigned by the load task and by the clean button, and
	 * onItemClick and mHandler read whichever list was set last.
	 */
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
	private HistoryAppAdapter adapter;
	private TextView textViewAvail, textViewTotal;
	private ProgressBar progressBar;
	private ProgressBar progressSpinner;
	private LinearLayout layoutLoading;
	private TextView textViewProgress;
	private ProgressDialog progressDialog;
	/**
	 * Select-all toggle state; reset to false by onResume and after a clean, but only the clean
	 * path also resets the checkbox image.
	 */
	private boolean selectAll;
	/**
	 * Replaced by a new instance on each onResume; the clear-all branch of the clean button uses
	 * the latest one.
	 */
	private AppsCacheManager cacheManager;
	/**
	 * What code the cache-size message carries; handleMessage does not check it.
	 */
	private int MESSAGE_CACHE = 1000;

	/**
	 * pos is ignored; each call returns a new fragment with no arguments.
	 */
	public static HistoryLogs newInstance(int pos) {
		return new HistoryLogs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout, null);
		listView = (ListView) view.findViewById(R.id.listView);
		textViewAvail = (TextView) view.findViewById(R.id.textViewAvail);
		textViewTotal = (TextView) view.findViewById(R.id.textViewTotal);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// tab_layout also carries a filter spinner, which this screen hides.
		View viewSpinner = view.findViewById(R.id.spinnerFilter);
		viewSpinner.setVisibility(View.GONE);
		// The adapter starts on the initial empty list; onPostExecute later replaces its rows
		// through setAppInfos.
		adapter = new HistoryAppAdapter(getActivity(), appInfos);
		listView.setAdapter(adapter);
		progressSpinner = (ProgressBar) view
				.findViewById(R.id.progressSpinner);
		layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);
		textViewProgress = (TextView) view.findViewById(R.id.textViewProgress);
		final ImageView checkBoxSelectAll = (ImageView) view.findViewById(R.id.checkBoxSelectAll);
		Button buttonClean = (Button) view.findViewById(R.id.buttonClean);
		buttonClean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is made on each click; the reload task's onPostExecute dismisses
				// it.
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Deleting..");
				progressDialog.show();
				// Takes the adapter's current list, so deletion follows the selection held there.
				appInfos = adapter.getAppInfos();
				if (appInfos != null && appInfos.size() > 0) {
					for (int i = 0; i < appInfos.size(); i++) {
						AppInfo appInfo = appInfos.get(i);
						// Only direct-delete rows that are selected are acted on; each type string
						// picks one deletion routine, and unmatched types do nothing.
						if (appInfo.isDeleteDirect()) {
							if (appInfo.isSelected()) {

								if (appInfo.getType().equals(
										Utils.BROWSER_CACHED)) {
									Utils.deleteBrowserHistory(getActivity());
								} else if (appInfo.getType().equals(
										Utils.CLIPBOARD_CACHED)) {
									Utils.deleteClipboard(getActivity());
								} else if (appInfo.getType().equals(
										Utils.PLAY_CACHED)) {
									Utils.deleteSuggest(getActivity(), appInfo);
								} else if (appInfo.getType().equals(
										Utils.CLEAR_ALL_CACHED)) {
									// Starts the all-apps cache deletion, then replaces the
									// listener that onResume installed with one that calls
									// onResume on each progress report, which makes a new manager
									// and rescans the total size.
									cacheManager.deleteAppCacheThread();
									cacheManager.setOnCacheChangeListener(new AppsCacheManager.CacheListener() {

										@Override
										public void onCacheReport(long size) {
											onResume();
										}

										@Override
										public void onCacheFinished(long size) {
										}
									});
								}

							}
						}
					}
				}
				// Clears select-all and reloads without the full-screen spinner; the dialog stays
				// up until that reload finishes.
				selectAll = false;
				checkBoxSelectAll.setImageResource(R.drawable.checkbox_unchecked);
				new GetAppsHistory(false).execute();
			}
		});
		checkBoxSelectAll.setClickable(true);
		checkBoxSelectAll
				.setOnClickListener(new View.OnClickListener() {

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
								// Only direct-delete rows follow the toggle; the adapter is
								// refreshed only when the list is non-empty.
								if (appInf.isDeleteDirect()) {
									appInf.setSelected(selectAll);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load shows the loading layout; its onPostExecute calls onResume again so the
		// appended clear-all row gets a fresh total.
		new GetAppsHistory(true).execute();
		listView.setOnItemClickListener(HistoryLogs.this);
		showMemoryStatusBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		selectAll = false;
		// Starts a new size scan on each resume; the finished callback posts to mHandler instead
		// of touching rows or views directly.
		cacheManager = new AppsCacheManager(getActivity());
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
		// pos indexes appInfos directly. A row whose package name matches one of five fixed names
		// opens the matching settings or history screen through Utils, and every other row does
		// nothing.
		AppInfo app = appInfos.get(pos);
		if (app.getPackageName() != null
				&& app.getPackageName().equals("com.android.chrome")) {
			Utils.callChromeHistory(getActivity());
		} else if (app.getPackageName() != null
				&& app.getPackageName().equals(
						"com.android.providers.downloads.ui")) {
			Utils.callDownloads(getActivity());
		} else if (app.getPackageName() != null
				&& app.getPackageName().equals("com.google.android.youtube")) {
			Utils.callYouTubeSearchSetting(getActivity());
		} else if (app.getPackageName() != null
				&& app.getPackageName().equals("com.google.android.googlequicksearchbox")) {
			Utils.callQuickSearchSetting(getActivity());
		} else if (app.getPackageName() != null
				&& app.getPackageName().equals("com.google.android.gms")) {
			Utils.callGoogleSettings(getActivity());
		}
	}

	/**
	 * isSpinnerReq chooses whether onPreExecute hides the list behind the loading layout; it is
	 * true for the first load and false for reloads after cleaning.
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
			// Runs on the worker thread and replaces the field reference with a freshly built
			// list.
			appInfos = UiUtility.getHistoryItemsList(getActivity());
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog exists only after a clean has been started.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Any exception, such as getString failing once the fragment is detached, is printed,
			// and the adapter keeps its previous rows.
			try {
				layoutLoading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// On a null or empty result nothing is appended and the adapter is not updated.
				if (appInfos != null && appInfos.size() > 0) {
					addAppDetail(appInfos);
					AppInfo appInfo = new AppInfo();
					appInfo.setAppName(getString(R.string.Clear_All_Apss_Cache));
					appInfo.setType(Utils.CLEAR_ALL_CACHED);
					appInfo.setAppIcon(getResources().getDrawable(
							R.drawable.icon_cache));
					appInfo.setDeleteDirect(true);
					appInfos.add(appInfo);
					appInfos.addAll(UiUtility.getOtherItemsList(getActivity()));
					adapter.setAppInfos(appInfos);
					onResume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the detail line for three row types. Suggestion and browser rows get a record count,
	 * so a 12-element array gives "12 " followed by the history_records string. The clipboard row
	 * gets has_text when its first entry has non-blank text and is cleared otherwise. A null array
	 * leaves the earlier detail on count rows.
	 */
	private void addAppDetail(List<AppInfo> appInfos) {
		for (AppInfo appInfo : appInfos) {
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.PLAY_CACHED)) {
				String[] string = Utils.getHistoryRecords(getActivity(),
						appInfo);
				if (string != null) {
					appInfo.setDetailsInfo(string.length + " "
							+ getString(R.string.history_records));
				}
			}
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.BROWSER_CACHED)) {
				String[] string = Utils.getBrowserHistory(getActivity());
				if (string != null) {
					appInfo.setDetailsInfo(string.length + " "
							+ getString(R.string.history_records));
				}
			}
			if (appInfo.getType() != null
					&& appInfo.getType().equals(Utils.CLIPBOARD_CACHED)) {
				String[] string = Utils.getClipBoardData(getActivity());
				if (string != null && string[0].trim().length() > 0) {
					appInfo.setDetailsInfo(getString(R.string.has_text));
				} else {
					appInfo.setDetailsInfo(null);
				}
			}
		}
	}

	public void showMemoryStatusBar() {
		long totalSpace = Utils.getTotalPhoneStorageSize(getActivity());
		long availSpace = Utils.getAvailPhoneStorageSize(getActivity());
		// Percent of storage still free: 8 GB available of 32 GB total gives (int)(100.0 * 8 / 32)
		// = 25; the 100.0 makes the division floating-point before truncation.
		int ratios = (int) (100.0 * availSpace / totalSpace);
		progressBar.setProgress(ratios);
		textViewAvail.setText("Avail Space:\n"
				+ Utils.getTotalFormattedSize(availSpace));
		textViewTotal.setText("Total Space:\n "
				+ Utils.getTotalFormattedSize(totalSpace));
	}

	/**
	 * Handles totals on the looper of the thread that built the fragment. It stores the total
	 * through UiUtility, then writes the formatted size into each clear-all row and pushes that
	 * row back to the adapter at its index.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			UiUtility.updateTotalCacheSize(getActivity(), Utils.CLEAR_ALL_CACHED, (Long)msg.obj);
			System.out.println("Log :;" + ((Long)msg.obj).longValue());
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
