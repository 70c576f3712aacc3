package com.cyvotia.app367219.config;

import android.content.Context;

import com.cyvotia.app367219.cache.ResultMessages;
import com.cyvotia.app367219.download.DownloadResult;
import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * A config loader that reads from a local cache file while it is younger than the
 * maximum age, otherwise downloads the config from the web and falls back to the
 * asset if the download fails. The parsed config is written back to the cache file, unless it
 * was read from it.
 *
 */
public final class CachedConfigLoader extends AssetConfigLoader {
	private String buildId;
	private String rootUrl;
	private String filePath;
	private String remoteUrl;
	/**
	 * Zero or negative turns the cache off, so every load goes to the network. This stays the case
	 * until setMaxAgeMinutes sets a positive value.
	 */
	private long maxAgeMinutes = -1;
	private Downloader downloader;
	/**
	 * Whether the last openStream read the cache file, which release then leaves as it is.
	 */
	private boolean fromCacheFile;

	public CachedConfigLoader( String defaultAssetName, String rootUrl, String buildId ) {
		super( defaultAssetName );
		this.rootUrl = rootUrl;
		this.buildId = buildId;
	}

	@Override
	public final void prepare( Context ctxt ) {
		super.prepare( ctxt );
		
		this.filePath = ctxt.getFilesDir() + System.getProperty( "file.separator" ) + getAssetName();
		// If config.url.root is blank or app.conf is not loaded, the default path is used. buildId
		// is appended as the build value.
		this.remoteUrl = this.rootUrl + AppProperties.getInstance().getProperty( "config.url.root", "/app_manager/edit_app/mashup/get_app_config/?build=" ) + buildId;
	}

	@Override
	public final InputStream openStream(Context ctxt) throws IOException {
		InputStream stream = null;
		fromCacheFile = false;
        
		try {
			// Check if local file is valid, if so then use it, otherwise try to download new one
			// and if download was not successful then use assets
			LoggerModule.getLogger().info( "Checking local file path for config: " + filePath );
			File cacheFile = new File( filePath );
			// A max age of 30 minutes allows a file up to 1,800,000 ms old.
			if( cacheFile.exists() && maxAgeMinutes > 0 && ( System.currentTimeMillis() - cacheFile.lastModified() < maxAgeMinutes * 60 * 1000 ) ) {
				LoggerModule.getLogger().info( "Using local file path for config: " + filePath );
				stream = new FileInputStream( cacheFile );
				fromCacheFile = true;
			} else {
				// No valid file, lets try a live download
				LoggerModule.getLogger().info( "Checking remote file path for config: " + remoteUrl );
				// If no downloader has been set, this throws and the catch below falls back to the
				// asset.
				DownloadResult result = downloader.fetch( remoteUrl, null );
				// Download succeeded
				if(( result.statusCode & 0x11000000 ) == 16777216 ) {
					LoggerModule.getLogger().info( "Using remote file path for config: " + remoteUrl );
					stream = result.stream;
				} else {
					LoggerModule.getLogger().warn( "Live config download failed with result [" + ResultMessages.getResultName( result.statusCode ) + "], reverting to default" );
					stream = super.openStream( ctxt );
				}
			}
		} catch ( Exception e ) {
			ErrorReporter.report( e );
			stream = super.openStream( ctxt );
		}
			
		return stream;
	}

	@Override
	public final void release( Context ctxt, InputStream stream, JSONObject cargo ) throws IOException {
		// Any JSON that parsed is written, even if load later fails on a missing key, unless it was
		// read from the cache file: rewriting that would reset the modification time, which the
		// age check measures from.
		super.release( ctxt, stream, cargo );
		
		if ( cargo != null && !fromCacheFile ) { // Write the parsed config to the cache file
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream( filePath );
				fos.write( cargo.toString().getBytes() );
				fos.flush();
			} finally {
				if ( fos != null ) { fos.close(); }
			}
		}
	}

	public final void setDownloader( Downloader downloader ) {
		this.downloader = downloader;
	}
	
	public final void setMaxAgeMinutes( long maxAgeMinutes ) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
}
