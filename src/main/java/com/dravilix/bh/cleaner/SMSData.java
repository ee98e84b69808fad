/*
 * Holds one text message for the SMS list. MessageUtils.getMessageBody fills the id from the
 * provider's _id column and the body, and copies the number, name and image from a contact lookup.
 * The id is the value deleteSMSById matches when the message is deleted.
 */
package com.dravilix.bh.cleaner;

import android.net.Uri;

/**
 * One SMS row. The name and image stay null when the number is not a contact.
 */
public class SMSData {

	private int id;
	private String name;
	private String number;
	private String body;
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
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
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
