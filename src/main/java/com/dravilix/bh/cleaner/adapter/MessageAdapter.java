/*
 * Binds SMSData entries to rows of the history_app_adapter layout, showing the sender name or
 * number, the message body and the contact photo, with a checkbox per row. The adapter keeps the
 * caller's list, so remove and add change it and refresh the view. Checkbox taps set each
 * SMSData's selected flag, which callers can read back through getSmsDatas.
 */
package com.dravilix.bh.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.bh.cleaner.R;
import com.dravilix.bh.cleaner.SMSData;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<SMSData> smsDatas;
	private LayoutInflater layoutInflater;
	public MessageAdapter(Context c, List<SMSData> smsDatas) {
		mContext = c;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Requires an ArrayList at runtime; otherwise the cast throws ClassCastException.
		this.smsDatas = (ArrayList<SMSData>) smsDatas;

	}
	
	public ArrayList<SMSData> getSmsDatas() {
		return smsDatas;
	}

	/**
	 * Does not call notifyDataSetChanged, so the rows change only after the next refresh.
	 */
	public void setSmsDatas(ArrayList<SMSData> smsList) {
		this.smsDatas = smsList;
	}
	
	/**
	 * position must be a valid index or ArrayList.remove throws. Later items shift down one, and
	 * their ids, which are positions, shift with them.
	 */
	public void remove(int position){
		smsDatas.remove(position);
		notifyDataSetChanged();
	}
	
	public void add(SMSData smsData){
		smsDatas.add(smsData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return smsDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return smsDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View vi = view;
		// Only inflates when there is no recycled row; all widgets are then set on every call so
		// no state from the previous entry survives.
		if (view == null) {
			vi = layoutInflater.inflate(R.layout.history_app_adapter, null);
		}
		TextView textViewAppname = (TextView) vi.findViewById(R.id.txtAppName);

		final ImageView checkBoxSelectStatus = (ImageView) vi
				.findViewById(R.id.checkBoxStatus);
		final ImageView imageView = (ImageView) vi
				.findViewById(R.id.drag_handle);
		SMSData smsData = smsDatas.get(position);
		TextView textViewDescription = (TextView) vi
				.findViewById(R.id.textViewCount);

		if (smsData.getName() != null) {
			textViewAppname.setText(smsData.getName());
		} else {
			textViewAppname.setText(smsData.getNumber());
		}
		textViewDescription
				.setText(smsData
						.getBody());
		// The contact image is loaded from its URI. If nothing loads, the contact icon is used.
		if (smsData.getContactImage() != null) {

			imageView.setImageURI(smsData.getContactImage());
			if (imageView.getDrawable() == null) {
				imageView.setImageResource(R.drawable.icon_contact);
			}
		} else {
			imageView.setImageResource(R.drawable.icon_contact);
		}

		// Covers any path where the image view ended up empty after the branch above.
		if (imageView.getDrawable() == null) {
			imageView.setImageResource(R.drawable.icon_contact);
		}

		if (smsDatas.get(position).isSelected()) {
			checkBoxSelectStatus.setImageResource(R.drawable.checkbox_checked);

		} else {
			checkBoxSelectStatus
					.setImageResource(R.drawable.checkbox_unchecked);

		}

		checkBoxSelectStatus.setClickable(true);
		// Replaced on each bind so the listener acts on this row's current position. The model and
		// image are updated in place without refreshing the list.
		checkBoxSelectStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggle the row's selection and update the checkbox image

				smsDatas.get(position).setSelected(
						!smsDatas.get(position).isSelected());

				if (smsDatas.get(position).isSelected()) {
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
