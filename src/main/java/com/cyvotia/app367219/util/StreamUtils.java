/*
 * Reads a character stream line by line in a given charset, either joined into one string or as an
 * array of lines. Both methods end every line with "\n", so \r\n and \r endings come back as \n
 * and the final line gains a newline. Both read to the end of the stream and neither closes it.
 */
package com.cyvotia.app367219.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility methods for byte and character based streams.
 * 
 */
public final class StreamUtils {

	/**
	 * Creates a single string value from the contents 
	 * of an input stream.
	 * 
	 * @param is the input stream to read.
	 * @param charset the charset used to write the stream.
	 * 
	 * @return the entire contents of the stream as a single string.
	 * @throws IOException if an error occurs while reading the stream.
	 */
	public static final String readStream(final InputStream is, final String charset) throws IOException {
		String ret = "";
	
		// A null stream gives an empty string, and so does an empty stream.
		if(is != null) {
			
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
			boolean finished = false;
			
			while(!finished) {	
				String line = reader.readLine();
				
				if(line == null) {
					finished = true;
				}else {
					builder.append(line).append("\n");
				}
			}
			
			ret = builder.toString();
		}		
		
		return ret;
	}
	
	/**
	 * Creates an array of strings value from the contents 
	 * of an input stream where each element represents
	 * its own line in the stream.
	 * 
	 * @param is the input stream to read.
	 * @param charset the charset used to write the stream.
	 * 
	 * @return the entire contents of the stream as an array of strings.
	 * @throws IOException if an error occurs while reading the stream.
	 */
	public static final String[] readLines(final InputStream is, final String charset) throws IOException {
		String[] ret = null;
	
		// Unlike readStream, a null stream gives null here, while an empty stream gives a
		// zero-length array. Each element keeps its own trailing newline, so "a\nb" yields "a\n"
		// and "b\n".
		if(is != null) {
			
			List lines = new LinkedList();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
			boolean finished = false;
			
			while(!finished) {	
				String line = reader.readLine();
				
				if(line == null) {
					finished = true;
				}else {
					lines.add(line + "\n");
				}
			}
						
			ret = (String[])lines.toArray(new String[lines.size()]);
		}		
		
		return ret;
	}	
	
}
