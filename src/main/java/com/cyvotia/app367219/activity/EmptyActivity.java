package com.cyvotia.app367219.activity;

import android.os.Bundle;

import com.cyvotia.app367219.R;

/**
* This is an empty activity used for internal tests
* 
*/
public class EmptyActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is used only by the internal tests named in the class comment.
		setContentView(R.layout.fortestsonly);
	}
}
