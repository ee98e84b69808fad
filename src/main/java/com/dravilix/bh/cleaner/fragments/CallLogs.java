/*
 * Shows the device call log in a list filtered by age and lets the user delete the entries they
 * select. onActivityCreated starts a GetCallLog task for the last 7 days, and the spinner restarts
 * it with the 7, 30 or 90 day range that matches the chosen position. Each load's onPostExecute
 * hands the list to callLogDatas, tempCallLogDatas and the adapter. Searching filters
 * tempCallLogDatas into searchArrayList, which then becomes callLogDatas, so select-all and
 * deletion act only on the visible matches. The clean button runs DeleteCallLog over the adapter's
 * list and then reloads the current range.
 */
package com.dravilix.bh.cleaner.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SearchViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dravilix.bh.cleaner.CallLogInfo;
import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.adapter.CallLogAdapter;
import com.dravilix.bh.cleaner.utility.AppConstants;
import com.dravilix.bh.cleaner.utility.CallUtils;

import java.util.ArrayList;
import java.util.List;

public class CallLogs extends SherlockFragment implements View.OnClickListener{

	public static CallLogs newInstance(int pos) {
		return new CallLogs();
	}
	private LinearLayout layoutLoading, nodata;
	private ProgressBar progressSpinner;
	private ListView listView;
	private Spinner mSpinnerFilter;
	private EditText mEdtTextSearch;
	private ImageView mImageViewClear;
	private RelativeLayout mLayoutEditText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout, null);
		listView = (ListView) view.findViewById(R.id.listView);
		progressSpinner = (ProgressBar) view.findViewById(R.id.progressSpinner);
		layoutLoading =  (LinearLayout) view.findViewById(R.id.layoutLoading);
		nodata = (LinearLayout)view.findViewById(R.id.nodata);
		mSpinnerFilter= (Spinner)view.findViewById(R.id.spinnerFilter);
		mSpinnerFilter.setOnItemSelectedListener(itemSelectedListener);
		String[] spinner_text = getResources().getStringArray(R.array.filters);
		// Creating adapter for spinner
		ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_text, spinner_text);

		sp_adapter.setDropDownViewResource(R.layout.drop_down_selector);
		mSpinnerFilter.setAdapter(sp_adapter);
		mEdtTextSearch = (EditText) view.findViewById(R.id.edtTextSearch);
		mImageViewClear= (ImageView) view.findViewById(R.id.imageViewClear);
		mImageViewClear.setOnClickListener(this);
		mLayoutEditText= (RelativeLayout) view.findViewById(R.id.layoutEditText);
		// The adapter starts with the empty initial list; later loads and searches pass new lists
		// through setCallDatas instead of replacing the adapter.
		adapter = new CallLogAdapter(getActivity(), callLogDatas);
		listView.setAdapter(adapter);
		checkBoxSelectAll= (ImageView) view.findViewById(R.id.checkBoxSelectAll);
		Button buttonClean = (Button) view.findViewById(R.id.buttonClean);
		buttonClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeleteCallLog().execute();
			}
		});
		checkBoxSelectAll.setClickable(true);
		checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag and copies it onto every entry of callLogDatas, which during a
				// search holds only the matches.
				selectAll = !selectAll;
				if (selectAll) {
					checkBoxSelectAll.setImageResource(R.drawable.checkbox_checked);
				}
				else {
					checkBoxSelectAll.setImageResource(R.drawable.checkbox_unchecked);
				}
				for (CallLogInfo calllogInfo : callLogDatas) {
					calllogInfo.setSelected(selectAll);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag here means the next tap on the select-all box selects everything.
		selectAll=false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The first load uses the 7-day range and shows the loading view in place of the list.
		new GetCallLog(true).execute(AppConstants.LAST_7DAYS);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {

		// Each time the menu is built, an open inline search field from the older-platform path is
		// emptied and hidden.
		if (mEdtTextSearch != null && mLayoutEditText.getVisibility() == View.VISIBLE) {
			mEdtTextSearch.setText("");
			mLayoutEditText.setVisibility(View.GONE);
		}
		
		com.actionbarsherlock.view.MenuItem item = menu.add("Search");
		item.setIcon(android.R.drawable.ic_menu_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// On platforms without a native SearchView this returns null, so the item gets no action
		// view and onOptionsItemSelected shows the inline EditText instead.
		View searchView = SearchViewCompat.newSearchView(getActivity());
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView,
					new SearchViewCompat.OnQueryTextListenerCompat() {

						@Override
						public boolean onQueryTextChange(String newText) {
							searchCallLog(newText);
							return selectAll;

						}
					});
			item.setActionView(searchView);
		}
	}
	private ArrayList<CallLogInfo> searchArrayList =  new ArrayList<CallLogInfo>();
	/**
	 * Matches entries whose name starts with the text, ignoring case. For "jo", "John" matches
	 * because its first two characters "Jo" equal "jo", but "Ajo" does not. A name shorter than
	 * the text is skipped by the length check, which keeps subSequence in range. An empty text
	 * matches every entry that has a name or a number.
	 */
	private void searchCallLog(String newText) {
		int textlength = newText.length();
		// searchArrayList is reused, and after an earlier search callLogDatas points at this same
		// list, so clearing it also empties the current callLogDatas until the loop refills it.
		searchArrayList.clear();
		// Filtering always starts from tempCallLogDatas, the full loaded list, so a query can both
		// narrow and widen the results.
		for (int i = 0; i < tempCallLogDatas.size(); i++) {
			if (tempCallLogDatas.get(i).getName() != null) {
				if (textlength <= tempCallLogDatas.get(i).getName().length()) {
					if (newText.equalsIgnoreCase((String)tempCallLogDatas.get(i).getName().subSequence(0, textlength))) {
						searchArrayList.add(tempCallLogDatas.get(i));
					}
				}
			}
			else {
				// The number is tried only when the name is null, and entries with neither are
				// never matched.
				if (tempCallLogDatas.get(i).getNumber() != null) {
					if ((textlength <= tempCallLogDatas.get(i).getNumber().length())) {
						if (newText.equalsIgnoreCase((String)tempCallLogDatas.get(i).getNumber().subSequence(0, textlength))) {
							searchArrayList.add(tempCallLogDatas.get(i));
						}
					}
				}
			}
		}
		callLogDatas= searchArrayList;
		adapter.setCallDatas(callLogDatas);
		adapter.notifyDataSetChanged();
	}
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// On older platforms the menu item toggles the inline search layout; hiding it also
		// empties the text.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (mLayoutEditText.getVisibility() == View.VISIBLE) {
				mLayoutEditText.setVisibility(View.GONE);
				mEdtTextSearch.setText("");
			}else {
				mLayoutEditText.setVisibility(View.VISIBLE);
			}
			// Every change to the typed text runs searchCallLog again.
			mEdtTextSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					searchCallLog(mEdtTextSearch.getText().toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
		return super.onOptionsItemSelected(item);
	}
	private boolean selectAll;
	private ImageView checkBoxSelectAll;
	private ArrayList<CallLogInfo> callLogDatas = new ArrayList<CallLogInfo>();
	private ArrayList<CallLogInfo> tempCallLogDatas = new ArrayList<CallLogInfo>();
	private CallLogAdapter adapter;
	/**
	 * Loads call log entries for the range constant passed to execute. isSpinnerReq decides
	 * whether the list is hidden behind the loading view while the load runs.
	 */
	public class GetCallLog extends AsyncTask<Integer, String, ArrayList<CallLogInfo>> {
		
		private boolean isSpinnerReq;
		
		public GetCallLog(boolean isReq) {
			isSpinnerReq = isReq;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isSpinnerReq) {
				listView.setVisibility(View.GONE);
				layoutLoading.setVisibility(View.VISIBLE);
				progressSpinner.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<CallLogInfo> doInBackground(Integer... params) {
			// This runs on the worker thread. onPostExecute replaces the field on the UI thread.
			return CallUtils.getCallDetails(getActivity(), params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<CallLogInfo> result) {
			super.onPostExecute(result);
			// The result may be null or empty and is stored as is. Only a non-empty result becomes
			// the search source and the adapter's list; otherwise the no-data view replaces the
			// list.
			callLogDatas = result;
			// This dismisses the dialog that DeleteCallLog opened, since the reload after a delete
			// ends here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				layoutLoading.setVisibility(View.GONE);
				if (callLogDatas != null && callLogDatas.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					// After a load both fields share one list object; a later search replaces only
					// callLogDatas, so tempCallLogDatas keeps the full set.
					tempCallLogDatas = callLogDatas;
					adapter.setCallDatas(callLogDatas);
					adapter.notifyDataSetChanged();
					nodata.setVisibility(View.GONE);
					
				} else {
					nodata.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Positions 0 to 2 follow the order of the filters string array. Any other position
			// starts no load but still resets the select-all state.
			if (position == 0) {
				new GetCallLog(true).execute(AppConstants.LAST_7DAYS);
			} else if (position == 1) { 
				new GetCallLog(true).execute(AppConstants.LAST_30_DAYS);
			} else if (position == 2) {
				new GetCallLog(true).execute(AppConstants.LAST_90_DAYS);
			}
			// The toggle and its image are reset together so that the next tap selects all of the
			// newly loaded entries.
			selectAll = false;
			checkBoxSelectAll
			.setImageResource(R.drawable.checkbox_unchecked);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};
	private ProgressDialog progressDialog;
	private class DeleteCallLog extends AsyncTask<Integer, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in a field so that GetCallLog's onPostExecute, run by the reload,
			// can dismiss it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Deleting..");
			progressDialog.show();
		}
		@Override
		protected String doInBackground(Integer... params) {
			// The adapter's list is whatever is on screen, which may be search results, so only
			// selected entries among them are deleted. This loop runs on the worker thread.
			List<CallLogInfo> tempcallLogDatas = adapter.getCallDatas();
			for (int i = 0; i < tempcallLogDatas.size(); i++) {
				CallLogInfo callData = tempcallLogDatas.get(i);
				if (callData.isSelected()) {
					CallUtils.deleteCallLogById(getActivity(), callData.getId());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The reload passes false, so the list stays visible and the deleting dialog stays up
			// until the fresh data arrives.
			int position = mSpinnerFilter.getSelectedItemPosition();
			if (position == 0) {
				new GetCallLog(false).execute(AppConstants.LAST_7DAYS);
			} else if (position == 1) {
				new GetCallLog(false).execute(AppConstants.LAST_30_DAYS);
			} else if (position == 2) {
				new GetCallLog(false).execute(AppConstants.LAST_90_DAYS);
			}
		}
	}
	@Override
	public void onClick(View view) {
		// Hides the search field and empties it. If a text watcher was added, emptying the text
		// runs an empty search that matches every entry with a name or a number.
		if (view.getId() == R.id.imageViewClear) {
			mLayoutEditText.setVisibility(View.GONE);
			mEdtTextSearch.setText("");
		}
	}
}
