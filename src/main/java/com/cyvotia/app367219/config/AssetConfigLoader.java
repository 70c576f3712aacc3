/*
 * Supplies BaseConfigLoader with the config JSON from a named asset file; release only closes the
 * stream and ignores the parsed JSON.
 */
package com.cyvotia.app367219.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * A ConfigLoader that reads from asset folder
 *
 */
public class AssetConfigLoader extends BaseConfigLoader {
	private String assetName;
	
	public AssetConfigLoader( String assetName ) {
		this.assetName = assetName;
	}

	@Override
	public InputStream openStream( Context ctxt ) throws IOException {
		return ctxt.getAssets().open( assetName );
	}

	@Override
	public void release( Context ctxt, InputStream stream, JSONObject cargo ) throws IOException {
		// The stream is null when openStream threw, because load still calls release from its
		// finally block.
		if ( stream != null ) {
			stream.close();
		}
	}
	
	protected final String getAssetName() {
		return assetName;
	}
}
