/*
 * Holds one call log row for a list that can be ticked row by row. The name and contact image are
 * filled in from the number by MessageUtils.getContactNameAndImage, which also uses this class
 * only to carry a lookup result when building SMSData.
 */
package com.dravilix.bh.cleaner;

import android.net.Uri;

import java.util.Date;

/**
 * One call log row. The name and contact image stay null when the number is not a contact.
 */
public class CallLogInfo {

	private int id;
	private String name;
	/**
	 * Key for the contact lookup: getContactNameAndImage URI-encodes it into the PhoneLookup
	 * filter path, so it must be set before that call.
	 */
	private String number;
	private String type;
	private String duration;
	private Date date;
	private Uri contactImage;
	/**
	 * Tick state of the row; it starts false.
	 */
	private boolean isSelected;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Uri getContactImage() {
		return contactImage;
	}
	public void setContactImage(Uri contactImage) {
		this.contactImage = contactImage;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
