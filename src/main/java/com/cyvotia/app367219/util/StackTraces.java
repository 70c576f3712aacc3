/*
 * Renders a throwable's full printed stack trace into a string.
 */
package com.cyvotia.app367219.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utility class for handling stack trace text.
 * 
 */
public final class StackTraces {

	/**
	 * Formats a stack trace into a readable string.
	 * 
	 * @param ex the exception to format.
	 * @return the formatted message.
	 */
	public static final String getStackTraceString(final Throwable ex) {
		// The message is the result only if flushing throws; otherwise the full trace, with class
		// name, message, frames and causes, replaces it.
		String msg = ex.getMessage();
		Writer w = new StringWriter();
		PrintWriter pw = new PrintWriter(w, true);
		
		ex.printStackTrace(pw);
			
		try {
			pw.flush();
			w.flush();
			msg = w.toString();
		} catch (IOException e1) {
            // PASS
        }

		return msg;
	}
}
