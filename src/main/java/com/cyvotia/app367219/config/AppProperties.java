/*
 * Process-wide singleton over the key/value pairs in the app.conf asset. Call load once with a
 * Context before reading; until then every getter sees an empty table and returns its fallback.
 */
package com.cyvotia.app367219.config;

import android.content.Context;

import com.cyvotia.app367219.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {
	private final static AppProperties instance = new AppProperties();
	
	public final static AppProperties getInstance() {
		return instance;
	}
	
	private final Properties props = new Properties();
	private boolean loaded = false;
	
	/**
	 * Falls back when the key is missing or when StringUtils.isBlank judges its value blank.
	 */
	public final String getProperty( String key, String defaultValue ) {
		String param = props.getProperty( key );
		
		if ( StringUtils.isBlank( param )) {
			return defaultValue;
		}
		
		return param;
	}
	
	public final String getProperty( String key ) {
		return props.getProperty( key );
	}

	public final float getFloat( String key ) {
		String valueStr = getProperty( key );
		return valueStr == null ? 0 : Float.parseFloat( valueStr );
	}
	
	public final int getInt( String key, int defaultValue ) {
		String valueStr = getProperty( key );
		return ( valueStr == null ? defaultValue : Integer.parseInt( valueStr ));
	}
	
	public final long getLong( String key, long defaultValue ) {
		String valueStr = getProperty( key );
		return ( valueStr == null ? defaultValue : Long.parseLong( valueStr ));
	}
	
	/**
	 * A missing key counts as true, not false.
	 */
	public final boolean getBoolean( String key ) {
		String valueStr = getProperty( key );
		return valueStr == null ? true : Boolean.parseBoolean( valueStr );
	}
	
	/**
	 * Synchronized so concurrent first calls read the asset once; loaded is set only after a
	 * successful read, so a failed open can be retried.
	 */
	public final synchronized void load( Context ctxt ) throws IOException {
		if ( loaded ) { return; }

		InputStream is = null;
		try {
			is = ctxt.getAssets().open( "app.conf" );
			props.load( is );
		} finally {
			if ( is != null ) { is.close(); }
		}
		
		loaded = true;
	}
}
