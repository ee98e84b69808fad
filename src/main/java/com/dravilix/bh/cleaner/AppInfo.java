/*
 * Holds one list entry's data for the cleaner screens: a package name, display name, icon,
 * selection flag and optional details text. It also carries fields for a type, count, authority
 * string, message URI and a direct-delete flag. Adapters read these through the getters and flip
 * the selection flag when a row's checkbox is tapped. The icon can be loaded from the package
 * manager, which resizes it and keeps the Drawable and Bitmap copies in step.
 */
package com.dravilix.bh.cleaner;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dravilix.bh.cleaner.utility.Utils;

public class AppInfo {

	private Drawable appIcon;
	private String packageName;
	private String type;
	private int count;
	private boolean isSelected;
	private Bitmap appIconBitmap;
	private String appName;
	private String detailsInfo;
	private String suggestAuthority;
	private boolean deleteDirect;
	
	private Uri messageUri;

	public AppInfo(String packageName, String appName) {
		super();
		this.packageName = packageName;
		this.appName = appName;
	}
	/**
	 * Stores the second argument as appName and leaves packageName null, so
	 * loadIconFromPackageName returns false until setPackageName is called.
	 */
	public AppInfo(Drawable appIcon, String packageName) {
		super();
		this.appIcon = appIcon;
		this.appName = packageName;
	}
	public AppInfo() {}

	/**
	 * Looks up the installed package with flags 0 and loads its application icon, sized to
	 * iconSize by iconSize. It returns false and changes nothing when either input is null or the
	 * package is not found.
	 */
	public boolean loadIconFromPackageName(PackageManager packageManager,int iconSize) {
		boolean isSuccess=false;
		if (packageName != null && packageManager != null) {
			try {
				setAppIcon(packageManager
								.getPackageInfo(packageName, 0).applicationInfo
								.loadIcon(packageManager), iconSize, iconSize);
				isSuccess=true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Replaces both appIconBitmap and appIcon with the resized image, whereas the one-argument
	 * setter below sets only appIcon.
	 */
	public void setAppIcon(Drawable appIcon, int width, int height) {
		
		appIconBitmap = Utils.resizeDrawableBitmap(appIcon, width, height,
				false);
		this.appIcon = new BitmapDrawable(appIconBitmap);
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Bitmap getAppIconBitmap() {
		return appIconBitmap;
	}

	public void setAppIconBitmap(Bitmap appIconBitmap) {
		this.appIconBitmap = appIconBitmap;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getDetailsInfo() {
		return detailsInfo;
	}
	public void setDetailsInfo(String detailsInfo) {
		this.detailsInfo = detailsInfo;
	}
	public String getSuggestAuthority() {
		return suggestAuthority;
	}
	public void setSuggestAuthority(String suggestAuthority) {
		this.suggestAuthority = suggestAuthority;
	}
	public Uri getMessageUri() {
		return messageUri;
	}
	public void setMessageUri(Uri messageUri) {
		this.messageUri = messageUri;
	}
	public boolean isDeleteDirect() {
		return deleteDirect;
	}
	public void setDeleteDirect(boolean deleteDirect) {
		this.deleteDirect = deleteDirect;
	}

	
}
