/*
 * Binds a list of CallLogInfo entries to rows of the shared history_app_adapter layout. The
 * adapter keeps the caller's list itself, so remove and add change that list and refresh the view.
 * Checkbox taps write the selection back into each CallLogInfo, where callers can read it through
 * getCallDatas. Each row shows the contact name or, failing that, the number, then a medium-format
 * date followed by the call type, and the contact photo with a fallback icon.
 */
package com.dravilix.bh.cleaner.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.bh.cleaner.CallLogInfo;
import com.dravilix.bh.cleaner.R;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<CallLogInfo> callDatas;
	private LayoutInflater layoutInflater;
	public CallLogAdapter(Context c, List<CallLogInfo> callDatas) {
		mContext = c;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The cast requires an ArrayList at runtime; any other List type throws ClassCastException
		// here.
		this.callDatas = (ArrayList<CallLogInfo>) callDatas;

	}
	
	public ArrayList<CallLogInfo> getCallDatas() {
		return callDatas;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so rows show the new data only after
	 * the next refresh.
	 */
	public void setCallDatas(ArrayList<CallLogInfo> callList) {
		this.callDatas = callList;
	}
	
	public void remove(int position){
		callDatas.remove(position);
		notifyDataSetChanged();
	}
	
	public void add(CallLogInfo callLogInfo){
		callDatas.add(callLogInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return callDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return callDatas.get(position);
	}

	/**
	 * Ids are just positions, so an item's id changes when an earlier item is removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View vi = view;
		// A recycled row is reused as is, which is why every widget below is set on each call,
		// including both checkbox states.
		if (view == null) {
			vi = layoutInflater.inflate(R.layout.history_app_adapter, null);
		}
		TextView textViewAppname = (TextView) vi.findViewById(R.id.txtAppName);

		final ImageView checkBoxSelectStatus = (ImageView) vi
				.findViewById(R.id.checkBoxStatus);
		final ImageView imageView = (ImageView) vi
				.findViewById(R.id.drag_handle);
		CallLogInfo callLogInfo = callDatas.get(position);
		TextView textViewDescription = (TextView) vi
				.findViewById(R.id.textViewCount);

		if (callLogInfo.getName() != null) {
			textViewAppname.setText(callLogInfo.getName());
		} else {
			textViewAppname.setText(callLogInfo.getNumber());
		}
		textViewDescription
				.setText(new StringBuilder()
				.append(DateFormat.getMediumDateFormat(mContext).format(callLogInfo.getDate())).append(" ")
				.append(callLogInfo.getType()).toString());
		
		// setImageURI can leave the view without a drawable when the URI cannot be loaded; the
		// contact icon is then shown instead.
		if (callLogInfo.getContactImage() != null) {

			imageView.setImageURI(callLogInfo.getContactImage());
			if (imageView.getDrawable() == null) {
				imageView.setImageResource(R.drawable.icon_contact);
			}
		} else {
			imageView.setImageResource(R.drawable.icon_contact);
		}

		if (imageView.getDrawable() == null) {
			imageView.setImageResource(R.drawable.icon_contact);
		}

		if (callDatas.get(position).isSelected()) {
			checkBoxSelectStatus.setImageResource(R.drawable.checkbox_checked);

		} else {
			checkBoxSelectStatus
					.setImageResource(R.drawable.checkbox_unchecked);

		}

		checkBoxSelectStatus.setClickable(true);
		// The listener is replaced on every bind so a recycled row toggles the item at its current
		// position. It updates the model and image directly without notifyDataSetChanged.
		checkBoxSelectStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggle the row's selection and update the checkbox image

				callDatas.get(position).setSelected(
						!callDatas.get(position).isSelected());

				if (callDatas.get(position).isSelected()) {
					checkBoxSelectStatus
							.setImageResource(R.drawable.checkbox_checked);

				} else {
					checkBoxSelectStatus
							.setImageResource(R.drawable.checkbox_unchecked);

				}
			}
		});
			
		return vi;
	}

}
