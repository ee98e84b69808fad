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
	private Uri imageName;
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
	public Uri getImageName() {
		return imageName;
	}
	public void setImageName(Uri imageName) {
		this.imageName = imageName;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
