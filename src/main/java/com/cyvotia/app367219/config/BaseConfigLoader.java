/*
 * Turns a config JSON stream into an AppConfig. Subclasses supply the stream through openStream
 * and get it back, along with the parsed JSON or null, through release; load calls release in a
 * finally block, so it runs whether parsing succeeded or not. prepare is an empty hook that load
 * does not call, so callers must invoke it themselves before load when a subclass needs it.
 * parseStyle and parseModules fill the nested Style and the module map, and optString reads module
 * fields without throwing.
 */
package com.cyvotia.app367219.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app367219.util.JsonUtils;
import com.cyvotia.app367219.util.StringUtils;
import com.cyvotia.app367219.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfigLoader {
	public void prepare( Context ctxt ) {
		
	}
	
    public abstract InputStream openStream( Context ctxt ) throws IOException;
    
    public abstract void release( Context ctxt, InputStream stream, JSONObject cargo ) throws IOException;
    
    /**
     * Missing required keys throw JSONException: application, cyvotia_host, pk, display_name,
     * configuration, the style colours, build and modules. Optional keys are skipped silently. The
     * stream is released on every path.
     */
    public final AppConfig load( Context ctxt ) throws IOException, JSONException {
        InputStream stream = null;
        JSONObject json = null;
        AppConfig appConfig = new AppConfig();
        
        // This sits outside the try, so a failure here skips openStream and release altogether.
        TelephonyManager telephonyManager = (TelephonyManager) ctxt.getSystemService( Context.TELEPHONY_SERVICE );
        appConfig.setDeviceId( telephonyManager.getDeviceId() );
        
        try{
            stream = openStream( ctxt );
            // If parsing throws, json stays null and release receives null as the cargo.
            json = JsonUtils.parseJson( stream );

            
            JSONObject application = json.getJSONObject( "application" );
            appConfig.setCyvotiaHost( json.getString( "cyvotia_host" ).trim() );
            // A pk that is not a decimal integer throws NumberFormatException, which is not a
            // JSONException but still passes through the finally.
            appConfig.setPk( Integer.parseInt( application.getString( "pk" ).trim() ) );
            appConfig.setDisplayName( application.getString( "display_name" ).trim() );
            
            JSONObject configuration = json.getJSONObject( "configuration" );
            appConfig.setStyle( parseStyle( configuration ) );
            
            
            // splash_url is optional so do not throw the exception:            
            try {
                // Each optional key has its own try, so one absent or wrongly typed value leaves
                // only that field at its default.
                appConfig.setSplashUrl( application.getString( "splash_url" ) );                
            } catch (  JSONException e ) {}
            
            // ads are optional:
            try {
            	appConfig.setAdTag( configuration.getString( "ad_tag" ) );
            } catch (  JSONException e ) {}
            try {
            	appConfig.setAdType( configuration.getString( "ad_type" ) );
            } catch (  JSONException e ) {}
            
            // login is optional:
            try {
            	appConfig.setLogin( configuration.getBoolean( "login" ) );       
            } catch (  JSONException e ) {}
            try {
            	appConfig.setLoginUrl( configuration.getString( "login_url" ) );
            } catch (  JSONException e ) {}
            
            try {
            	appConfig.setAllowUntrustedSslCertificates( application.getBoolean( "allow_untrusted_ssl_certificates" ) );
            } catch (  JSONException e ) {}

            JSONObject build = json.getJSONObject( "build" );
            appConfig.setBuildPk( build.getString( "pk" ).trim() ); 
            
            Map modules = parseModules( json );
            appConfig.setModules( modules );
            
            // The primary module is the first one parseModules kept; with an empty map it stays
            // null.
            if (modules.size() > 0 ) {
            	Iterator iter = modules.values().iterator();
            	appConfig.setPrimaryModule( (ModuleEntry) iter.next() );
            }

        }finally {
            // Runs on every exit from the try, including when openStream itself threw and stream
            // is still null.
            release( ctxt, stream, json );
        }
        
        return appConfig;
    }
    
    private static Style parseStyle( JSONObject json )throws JSONException {
        Style style = new Style();
        
        // Header background
        int red = Integer.parseInt( json.getString( "header_bg_red" ).trim() );
        int green = Integer.parseInt( json.getString( "header_bg_green" ).trim() );
        int blue = Integer.parseInt( json.getString( "header_bg_blue" ).trim() );
        // Color.rgb packs the three 0 to 255 components into an opaque ARGB int: red 255, green
        // 128, blue 0 gives 0xFFFF8000.
        style.setHeaderBgColor( Color.rgb( red, green, blue ) );
        
        // Header title background
        int headerTitleRed = Integer.parseInt( json.getString( "header_title_bg_red" ).trim() );
        int headerTitleGreen = Integer.parseInt( json.getString( "header_title_bg_green" ).trim() );
        int headerTitleBlue= Integer.parseInt( json.getString( "header_title_bg_blue" ).trim() );
        style.setHeaderTitleBgColor( Color.rgb( headerTitleRed, headerTitleGreen, headerTitleBlue ) );
        
        // Section header background
        int sectionHeaderRed = Integer.parseInt( json.getString( "section_header_bg_red" ).trim() );
        int sectionHeaderGreen = Integer.parseInt( json.getString( "section_header_bg_green" ).trim() );
        int sectionHeaderBlue= Integer.parseInt( json.getString( "section_header_bg_blue" ).trim() );
        style.setSectionHeaderBgColor( Color.rgb( sectionHeaderRed, sectionHeaderGreen, sectionHeaderBlue ) );
        
        // Row description text
        int rowDescRed = Integer.parseInt( json.getString( "row_desc_red" ).trim() );
        int rowDescGreen = Integer.parseInt( json.getString( "row_desc_green" ).trim() );
        int rowDescBlue = Integer.parseInt( json.getString( "row_desc_blue" ).trim() );
        style.setRowDescColor( Color.rgb( rowDescRed, rowDescGreen, rowDescBlue ) );
        
        
        
        // Row title text
        red = Integer.parseInt( json.getString( "row_title_red" ).trim() );
        green = Integer.parseInt( json.getString( "row_title_green" ).trim() );
        blue = Integer.parseInt( json.getString( "row_title_blue" ).trim() );
        style.setRowTitleColor( Color.rgb( red, green, blue ) );
        // Keeps the same row title colour as a CSS-style string, so 10, 20, 30 yields
        // rgb(10,20,30).
        style.setRowTitleRgb( "rgb(" + red + "," + green + "," + blue + ")" );
        
        
        // Parse header image if it is set (it's optional)
        Boolean hasHeaderImage = false;
    	String headerImage = null;
        try{
        	// getString throws when the key is absent, leaving headerImage null and hasHeaderImage
        	// false.
        	headerImage = json.getString( "header_image" );
        }catch(JSONException e){/* Ok to come here */}

        // A value that StringUtils.isBlankOrNull accepts is treated the same as a missing one.
        if (!StringUtils.isBlankOrNull( headerImage ) ) {
        	style.setHeaderImage( headerImage );
        	hasHeaderImage = true;
        }	
        style.setHasHeaderImage( hasHeaderImage );
        
        return style;
    }
    
    
    private static Map parseModules( JSONObject json )throws JSONException {
        JSONArray modules = json.getJSONArray( "modules" );
        int modulesSize = modules.length();
        // LinkedHashMap keeps the JSON array order; a later module with the same url replaces the
        // earlier entry's value but keeps its position.
        Map moduleMap = new LinkedHashMap(); 
        
        for( int i=0; i<modulesSize; i++ ){
        	// Any failure on one module, such as a missing fields object, is reported and that
        	// module is skipped; the rest still load.
        	try {
	            JSONObject module = modules.getJSONObject( i );
	            JSONObject fields = module.getJSONObject( "fields" );

	            String title = optString( fields, "name" );
	            String url = optString( fields, "url" );
	            String type = optString( fields, "type" );
	            String css = optString( fields, "css_snippet" );
	            String js = optString( fields, "js_snippet" );
	            String icon = optString( fields, "icon" );
	            // Keeps only the last path segment: "img/icons/home.png" becomes "home.png". A
	            // missing icon stays null.
	            String [] iconTokens = icon != null ? icon.split( "/" ) : new String[0];
	            if (iconTokens.length > 0) {
	            	String iconName = iconTokens[iconTokens.length-1];
	            	icon = iconName.substring( 0, iconName.length() );
	            }else {
	            	icon = null;
	            }

	            
	            ModuleEntry entry = new ModuleEntry();
	            entry.setIcon( icon );
	            entry.setUrl( url );
	            entry.setName( title );
	            entry.setType( type );
	            entry.setCssSnippet( css );
	            entry.setJsSnippet( js );

	            // A module with no url is stored under the null key, which LinkedHashMap allows.
	            moduleMap.put( url, entry );
        	} catch (Exception e) {
        		ErrorReporter.report( e );
        	}    
        }
        
        return moduleMap;
    }        
    
    /**
     * Returns the field as a string, or null when the object is null or lacks the key, since get
     * throws JSONException in that case. Non-string values go through toString, so the number 5
     * becomes "5", and a JSON null comes back as the text null.
     */
    private static String optString( JSONObject object, String fieldName ) {
    	try{
    		if (null != object && null != object.get( fieldName ) ){
    			Object data = object.get( fieldName );
    			return data != null ? data.toString() : null;
    		} 		
    	} catch (JSONException e) {}
    	
    	return null;
    }
}
