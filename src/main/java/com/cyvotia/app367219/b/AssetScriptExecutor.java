package com.cyvotia.app367219.b;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app367219.error.DetailedAppException;
import com.cyvotia.app367219.error.ErrorReporter;

/**
 * Statement executor which fetches a set of scripts from an asset file.
 * 
 */
public abstract class AssetScriptExecutor extends StatementExecutor {
	
	private String assetName;

	/**
	 * Constructor for the class.
	 * 
	 * @param asset Path to the XML file describing the scripts to execute.
	 */
	public AssetScriptExecutor(String asset) {		
		this.assetName = asset;
	}
	
	/**
	 * Runs the statements contained in the asset passed to the constructor.
	 * 	 
	 * @param context Used to fetch the asset given in constructor. 
	 * @return The number of statements that were executed.
	 * @throws DetailedAppException if the asset could not be read or parsed.
	 */
	public final int runAsset(Context context) throws DetailedAppException {	
		InputStream scriptStream = null;
    	ScriptConfig scriptConfig = null;
    	
    	try {
        	// Any failure while opening or parsing, including an unknown asset name, is rethrown
        	// as DetailedAppException.
        	scriptStream = context.getAssets().open(this.assetName);
        	
        	// Parse config. 
        	scriptConfig = ScriptConfig.parse(scriptStream);
    	} catch (Exception ex) {
    		throw new DetailedAppException(ex);
    	} finally {
    		if(scriptStream != null) {
    			try {
    				scriptStream.close();
    			} catch (IOException ex) {
    				// A failure to close is reported but not thrown, so it does not stop the
    				// statements from running.
    				ErrorReporter.report(ex);
    			}
    		}
    	}
    	
    	// Statements run only after the asset has been fully parsed and closed.
    	return scriptConfig != null ? executeStatements(scriptConfig.getStatements()) : -1;
    }	
}
