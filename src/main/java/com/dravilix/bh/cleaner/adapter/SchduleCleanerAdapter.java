/*
 * Shows AppInfo entries as rows of the history_app_adapter layout with name, icon, optional
 * details and a selection checkbox. The adapter keeps the caller's list; setAppInfos and
 * setAppInfo change it and refresh the view. Checkbox taps flip each entry's selected flag for
 * callers to read through getAppInfos. Unlike the history adapter, it never changes the checkbox's
 * visibility, leaving it as the layout sets it.
 */
package com.dravilix.bh.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.bh.cleaner.AppInfo;
import com.dravilix.bh.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class SchduleCleanerAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<AppInfo> appInfos;
	private LayoutInflater layoutInflater;

	public SchduleCleanerAdapter(Context c, List<AppInfo> appInfos) {
		mContext = c;

		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Needs an ArrayList at runtime or the cast throws ClassCastException; the list is shared
		// with the caller, not copied.
		this.appInfos = (ArrayList<AppInfo>) appInfos;

	}

	public ArrayList<AppInfo> getAppInfos() {
		return appInfos;
	}

	public void setAppInfos(ArrayList<AppInfo> appInfos) {
		this.appInfos = appInfos;
		notifyDataSetChanged();
	}

	/**
	 * pos must be an existing index, since ArrayList.set throws on an out-of-range position.
	 */
	public void setAppInfo(int pos, AppInfo appInfo) {
		this.appInfos.set(pos, appInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View vi = view;
		// Rows are recycled, so each widget below is set on every call, including both checkbox
		// images and both description visibilities.
		if (view == null) {
			vi = layoutInflater.inflate(R.layout.history_app_adapter, null);
		}
		TextView textViewAppname = (TextView) vi.findViewById(R.id.txtAppName);

		final ImageView checkBoxSelectStatus = (ImageView) vi
				.findViewById(R.id.checkBoxStatus);
		final ImageView imageView = (ImageView) vi
				.findViewById(R.id.drag_handle);
		TextView textViewDescription = (TextView) vi
				.findViewById(R.id.textViewCount);

		checkBoxSelectStatus.setClickable(true);
		// Rebound each time so a recycled row toggles the entry at its present position. The image
		// is updated directly without notifyDataSetChanged.
		checkBoxSelectStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggle the row's selection and update the checkbox image

				appInfos.get(position).setSelected(
						!appInfos.get(position).isSelected());

				if (appInfos.get(position).isSelected()) {
					checkBoxSelectStatus
							.setImageResource(R.drawable.checkbox_checked);

				} else {
					checkBoxSelectStatus
							.setImageResource(R.drawable.checkbox_unchecked);

				}
			}
		});
		if (appInfos.get(position).isSelected()) {
			checkBoxSelectStatus.setImageResource(R.drawable.checkbox_checked);

		} else {
			checkBoxSelectStatus
					.setImageResource(R.drawable.checkbox_unchecked);

		}
		textViewAppname.setText(appInfos.get(position).getAppName());

		// Entries with no icon show the ic_launcher drawable.
		if (appInfos.get(position).getAppIcon() != null) {

			imageView.setImageDrawable(appInfos.get(position).getAppIcon());
		} else {
			imageView.setImageResource(R.drawable.ic_launcher);
		}

		if (appInfos.get(position).getDetailsInfo() != null) {
			textViewDescription.setText(appInfos.get(position)
					.getDetailsInfo());
			textViewDescription.setVisibility(View.VISIBLE);
		} else {
			textViewDescription.setVisibility(View.GONE);
		}

		return vi;
	}

}
