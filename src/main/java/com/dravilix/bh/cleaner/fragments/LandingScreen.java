/*
 * Start screen with two View-taking click handlers, one opening ScheduldeCleanerScreen and the
 * other FragmentHandler.
 */
package com.dravilix.bh.cleaner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilix.bh.cleaner.R;

public class LandingScreen extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_screen_layout);
	}
	
	public void onSchudeleClick(View v){
		Intent intent = new Intent(this, ScheduldeCleanerScreen.class);
		startActivity(intent);	
	}
	
	public void onCleanLaunch(View v){
		Intent intent = new Intent(this, FragmentHandler.class);
		startActivity(intent);	
	}
	

}
