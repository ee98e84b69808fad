/*
 * Shows the device's SMS messages from a chosen window of the last 7, 30 or 90 days, and lets the
 * user tick messages, delete them and filter the list by contact name or number. onActivityCreated
 * starts a GetMessage load for the last 7 days, and each spinner change starts another load. Each
 * finished load replaces smsDatas, hands it to the shared MessageAdapter and keeps a copy in
 * tempSMSLogDatas for searching. The clean button runs DeleteMsgLog, which deletes the selected
 * rows through MessageUtils and then reloads the window the spinner shows, so the list matches the
 * store again.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.SMSData;
import com.dravilix.bh.cleaner.adapter.MessageAdapter;
import com.dravilix.bh.cleaner.utility.AppConstants;
import com.dravilix.bh.cleaner.utility.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsLogs extends SherlockFragment implements View.OnClickListener{
	
	private ListView lv ;
	MessageAdapter adapter ;
	private ProgressDialog progressDialog ;
	private LinearLayout nodata,layoutLoading;
	private ImageView checkBoxSelectAll;
	/**
	 * Select-all toggle state. It is reset to false on resume and on every spinner change, so it
	 * always starts unchecked for a fresh list.
	 */
	private boolean selectAll ;
	/**
	 * Reused result buffer that is cleared on every search. After a search, smsDatas and the
	 * adapter both point at this same list.
	 */
	private ArrayList<SMSData> searchArrayList = new ArrayList<SMSData>();
	/**
	 * Last non-empty loaded list. searchMsgLog always filters this list rather than smsDatas, so
	 * shortening the query brings back earlier matches.
	 */
	private ArrayList<SMSData> tempSMSLogDatas = new ArrayList<SMSData>();
	private EditText mEdtTextSearch ;
	private TextView textViewProgress ;
	private Spinner mSpinnerFilter ;
	private RelativeLayout mLayoutEditText ;

	public SmsLogs() {
	}

	/**
	 * The position argument is ignored, so every instance is the same.
	 */
	public static SmsLogs newInstance(int pos) {
		return new SmsLogs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout, null);
		lv = (ListView)view.findViewById(R.id.listView);
		textViewProgress = (TextView)view.findViewById(R.id.textViewProgress);
		layoutLoading = (LinearLayout)view.findViewById(R.id.layoutLoading);
		nodata = (LinearLayout)view.findViewById(R.id.nodata);
		
		mSpinnerFilter = (Spinner)view.findViewById(R.id.spinnerFilter);
		mSpinnerFilter.setOnItemSelectedListener(itemSelectedListener);
		String[] spinner_text = getResources().getStringArray(R.array.filters);

		ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text,spinner_text);
		sp_adapter.setDropDownViewResource(R.layout.drop_down_selector);
		mSpinnerFilter.setAdapter(sp_adapter);

		mEdtTextSearch = (EditText)view.findViewById(R.id.edtTextSearch);
		mImageViewClear = (ImageView)view.findViewById(R.id.imageViewClear);
		mImageViewClear.setOnClickListener(this);
		mLayoutEditText = (RelativeLayout)view.findViewById(R.id.layoutEditText);
		// smsDatas is still the empty list from its field initializer here; GetMessage supplies
		// the real data later through setSmsDatas.
		adapter = new MessageAdapter(getActivity(), smsDatas);
		lv.setAdapter(adapter);
		checkBoxSelectAll = (ImageView)view.findViewById(R.id.checkBoxSelectAll);
		Button buttonClean  = (Button)view.findViewById(R.id.buttonClean);
		
		buttonClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeleteMsgLog().execute();
			}
		});
		
		checkBoxSelectAll.setClickable(true);
		
		checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAll = !selectAll ;
				if(selectAll){
					checkBoxSelectAll.setImageResource(R.drawable.checkbox_checked);
				}else{
					checkBoxSelectAll.setImageResource(R.drawable.checkbox_unchecked);
				}
				
				// smsDatas is the currently shown list, so after a search only the filtered rows
				// get marked.
				for(SMSData smsdata : smsDatas){
					smsdata.setSelected(selectAll);
				}
				
				adapter.notifyDataSetChanged();
				
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		selectAll = false ;
	}
	
	ArrayList<SMSData> smsDatas = new ArrayList<SMSData>();

	/**
	 * Deletes the ticked messages off the main thread, showing a progress dialog that the reload
	 * started in onPostExecute dismisses.
	 */
	private class DeleteMsgLog extends AsyncTask<Integer, Integer, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Deleting..");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
		
			// Reads the adapter's list, so only rows currently shown, including search results,
			// can be deleted.
			List<SMSData> tempSmsDatas = adapter.getSmsDatas();

			for(int i =0 ; i< tempSmsDatas.size() ; i++){
				SMSData smsData = tempSmsDatas.get(i);
				if(smsData.isSelected()){
					MessageUtils.deleteSMSById(getActivity(), smsData.getId());
				}
			}
		
			
			
			return null;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Reloads with isSpinnerReq false, so the loading layout stays hidden and the deletion
			// dialog covers the wait. A position outside 0 to 2 starts no reload, and the dialog
			// stays open.
			int position  = mSpinnerFilter.getSelectedItemPosition();
			
			if(position == SPINNER_POS_7DAYS ){
				new GetMessage(false).execute(AppConstants.LAST_7DAYS);
			}else if(position == SPINNER_POS_30DAYS){
				new GetMessage(false).execute(AppConstants.LAST_30_DAYS);
			}else if(position == SPINNER_POS_90DAYS){
				new GetMessage(false).execute(AppConstants.LAST_90_DAYS);
			}
		};
		
	}
	
	ImageView mImageViewClear ;
	
	/**
	 * Loads messages for a window value passed to execute. isSpinnerReq decides whether the list
	 * is swapped for the loading layout while it runs.
	 */
	public class GetMessage extends AsyncTask<Integer, String, ArrayList<SMSData>>
	{
		private boolean isSpinnerReq ;
		
		public GetMessage(boolean isReq) {
			isSpinnerReq = isReq ;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isSpinnerReq) {
			lv.setVisibility(View.GONE);
			layoutLoading.setVisibility(View.VISIBLE);
			textViewProgress.setText(getString(R.string.loading_sms));

			}
		}


		@Override
		protected ArrayList<SMSData> doInBackground(Integer... params) {
			// Runs off the main thread. onPostExecute swaps the smsDatas reference along with the
			// view changes. params[0] is one of the AppConstants window values.
			return MessageUtils.getMessageBody(getActivity(), params[0]);
			
		}
		
		protected void onPostExecute(ArrayList<SMSData> result) {
			super.onPostExecute(result);
			// smsDatas takes the result even when it is null or empty, but tempSMSLogDatas is only
			// updated for a non-empty result, so search keeps filtering the previous load in that
			// case.
			smsDatas = result ;
			// The dialog comes from DeleteMsgLog; for a plain spinner load it may be null or
			// already dismissed.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			
			layoutLoading.setVisibility(View.GONE);
			
			if(smsDatas!=null && smsDatas.size()>0){
				lv.setVisibility(View.VISIBLE);
				 tempSMSLogDatas = smsDatas ;
				adapter.setSmsDatas(smsDatas);
				adapter.notifyDataSetChanged();
				nodata.setVisibility(View.GONE);

			}else{
				lv.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// A rebuilt menu closes the inline search box and empties its query.
		if(mEdtTextSearch!=null && mLayoutEditText.getVisibility()==View.VISIBLE){
			mEdtTextSearch.setText("");
			mLayoutEditText.setVisibility(View.GONE);
		}

		MenuItem item = menu.add("Search");
		item.setIcon(android.R.drawable.ic_menu_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The support library returns null where the platform has no SearchView; then no action
		// view is attached and onOptionsItemSelected handles search instead.
		View searchView = SearchViewCompat.newSearchView(getActivity());
		if (searchView != null) {
			SearchViewCompat.setOnQueryTextListener(searchView,
					new SearchViewCompat.OnQueryTextListenerCompat() {
						@Override
						public boolean onQueryTextChange(String newText) {
							searchMsgLog(newText);
							return true;
						}
					});
			item.setActionView(searchView);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pre-Honeycomb devices have no action view, so toggle the inline search box instead
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			if (mLayoutEditText.getVisibility() == View.VISIBLE) {
				mLayoutEditText.setVisibility(View.GONE);
				mEdtTextSearch.setText("");
			} else {
				mLayoutEditText.setVisibility(View.VISIBLE);
				
			}
			mEdtTextSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					searchMsgLog(mEdtTextSearch.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Case-insensitive prefix match on the contact name, falling back to the number only when the
	 * name is null. Example: "jo" against "John" gives length 2 ≤ 4, and "Jo" equalsIgnoreCase
	 * "jo", so it matches. An empty query matches every entry with a name or number, and entries
	 * with neither are always dropped.
	 */
	public void searchMsgLog(String newText){		
		final int textlength = newText.length();
		searchArrayList.clear();
		for (int i = 0; i < tempSMSLogDatas.size(); i++) {
			if (tempSMSLogDatas.get(i).getName()!=null) {
				// The length check keeps subSequence(0, textlength) within the string's bounds.
				if (textlength <= tempSMSLogDatas.get(i).getName().length()) {
					if (newText.equalsIgnoreCase((String) tempSMSLogDatas
									.get(i).getName()
									.subSequence(0, textlength))) {
						searchArrayList.add(tempSMSLogDatas.get(i));
					}
				}
			} else {
				if(tempSMSLogDatas.get(i).getNumber()!=null){
					if (textlength <= tempSMSLogDatas.get(i).getNumber()
							.length()) {
						if (newText
								.equalsIgnoreCase((String) tempSMSLogDatas
										.get(i).getNumber()
										.subSequence(0, textlength))) {
							searchArrayList.add(tempSMSLogDatas.get(i));
						}
					}
				}
			}
		}
		// The adapter now shares searchArrayList, which the next call clears in place before
		// refilling it.
		smsDatas = searchArrayList ;
		adapter.setSmsDatas(smsDatas);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Without this, onCreateOptionsMenu would never be called and the search item would not
		// appear.
		setHasOptionsMenu(true);
		
		new GetMessage(true).execute(AppConstants.LAST_7DAYS);
		

	}

	/**
	 * Spinner positions mapped to window constants, both in the spinner listener and in
	 * DeleteMsgLog's reload.
	 */
	private static final int SPINNER_POS_7DAYS = 0 ;
	private static final int SPINNER_POS_30DAYS = 1 ;
	private static final int SPINNER_POS_90DAYS = 2 ; 
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			if(position == SPINNER_POS_7DAYS ){
				new GetMessage(true).execute(AppConstants.LAST_7DAYS);
			}else if(position == SPINNER_POS_30DAYS){
				new GetMessage(true).execute(AppConstants.LAST_30_DAYS);
			}else if(position == SPINNER_POS_90DAYS){
				new GetMessage(true).execute(AppConstants.LAST_90_DAYS);
			}
			// A new list is loading, so any earlier select-all mark no longer applies.
			selectAll = false ;
			checkBoxSelectAll.setImageResource(R.drawable.checkbox_unchecked);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	@Override
	public void onClick(View view) {
		// Closing the box sets the text to empty; a text watcher attached earlier then reruns the
		// search with an empty prefix, which shows the full list again.
		if(view.getId()==R.id.imageViewClear){
			mLayoutEditText.setVisibility(View.GONE);
			mEdtTextSearch.setText("");
		}
	}
	
}
