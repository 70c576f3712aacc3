/*
 * Holds header and row colours as ARGB ints, plus the row title colour as a string, and applyTo
 * uses them to lay out an activity's header. BaseConfigLoader.parseStyle sets all five colours, so
 * the field defaults of opaque white and opaque black matter only for a Style built some other
 * way. applyTo needs the activity's layout to contain the titletext and titleimage views.
 */
package com.cyvotia.app367219.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app367219.R;

public final class Style {
	private int headerBgColor = 0xFFFFFFFF;
    private int sectionHeaderBgColor = 0xFFFFFFFF;
    private int headerTitleBgColor = 0xFF000000;
    private int rowDescColor = 0xFF000000;
    private int rowTitleColor = 0xFF000000;
    /**
     * Same colour as rowTitleColor, kept as text; getTextColor returns it.
     */
    private String rowTitleRgb = "#000000";
    private String headerImage;
    private boolean hasHeaderImage = false;
    
    public final void setHeaderBgColor( int headerBgColor ) {
    	this.headerBgColor = headerBgColor;
    }
    
    public final void setSectionHeaderBgColor( int sectionHeaderBgColor ) {
    	this.sectionHeaderBgColor = sectionHeaderBgColor;
    }
    
    public final void setHeaderTitleBgColor( int headerTitleBgColor ) {
    	this.headerTitleBgColor = headerTitleBgColor;
    }

    public final int getRowDescColor() {
    	return rowDescColor;
    }
    
    public final void setRowDescColor( int rowDescColor ) {
    	this.rowDescColor = rowDescColor;
    }
    
    public final int getRowTitleColor() {
    	return rowTitleColor;
    }
    
    public final void setRowTitleColor( int rowTitleColor ) {
    	this.rowTitleColor = rowTitleColor;
    }

    public final String getTextColor() {
    	return rowTitleRgb;
    }
    
    public final void setRowTitleRgb( String rowTitleRgb ) {
    	this.rowTitleRgb = rowTitleRgb;
    }


	public final void setHasHeaderImage(boolean hasHeaderImage) {
		this.hasHeaderImage = hasHeaderImage;
	}

	public final void setHeaderImage( String headerImage ) {
		this.headerImage = headerImage;
	}
    
    /**
     * Chooses one of three layouts from the current orientation and hasHeaderImage, in that order,
     * so landscape wins even when a header image is set.
     */
    public final void applyTo( Activity ctxt, String title ) {
    	TextView titleView = ( TextView ) ctxt.findViewById( R.id.titletext );
    	ImageView titleImage = ( ImageView ) ctxt.findViewById( R.id.titleimage );
    	
    	Configuration conf = ctxt.getResources().getConfiguration();
    	
    	// Landscape hides the whole header and makes the window fullscreen.
    	boolean fullscreen = (conf.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false );
    	
    	if( fullscreen) {
    		titleImage.setVisibility( View.GONE );
    		titleView.setVisibility( View.GONE );
    		ctxt.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
    		WindowManager.LayoutParams.FLAG_FULLSCREEN );
    	} else if ( hasHeaderImage ) {
    		//Set header image
    		titleView.setVisibility( View.GONE );
    		// The image shown is the bundled header drawable; the headerImage string is not read
    		// here.
    		titleImage.setImageResource( R.drawable.header );
    		titleImage.setVisibility( View.VISIBLE );
    	} else {
    		titleImage.setVisibility( View.GONE );
    		titleView.setVisibility( View.VISIBLE );
    		titleView.setText( title );
    		// Only this branch applies a colour, and only headerBgColor; the title text is set
    		// only here too.
    		titleView.setBackgroundColor( headerBgColor );	
    	}
    }

    
}
