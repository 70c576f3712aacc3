/*
 * Shows a modal error alert whose only button, OK, dismisses it.
 */
package com.cyvotia.app367219.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.error.ErrorReporter;

/**
 * Utility for errors;
 * 
 * 
 */
public final class ErrorDialogs {

	public final static void showErrorDialog(final Context ctx, final CharSequence msg) {
        try {
        	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            
            builder.setMessage(msg).setTitle("Error").setIcon(R.drawable.error)
                   .setCancelable(false)
                   .setPositiveButton("OK", new ErrorDialogListener());
            
            builder.create().show();
        }
        // Failures while showing the dialog are reported, not thrown
        catch (Exception e) {
            ErrorReporter.report(e);
        }        
    }	
}
