/*
 * Parses the whole contents of an input stream as a single JSON object.
 */
package com.cyvotia.app367219.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple Object to JSON utilities.
 * 
 */
public final class JsonUtils {

    /**
	 * Creates a new JSON object from the contents of the specified
	 * input stream.
	 * 
	 * @param is the input stream to read.
	 * @return a new instance of JSONObject.
	 * @throws IOException on error reading input stream.
	 * @throws JSONException on error parsing JSONObject.
	 */
	public final static JSONObject parseJson(final InputStream is) throws IOException, JSONException {
        // The stream is read as UTF-8 with every line ended by a newline; a null stream gives an
        // empty string, which JSONObject rejects with JSONException. The stream is not closed
        // here.
        return new JSONObject(StreamUtils.readStream(is, HTTP.UTF_8));
	}
}
