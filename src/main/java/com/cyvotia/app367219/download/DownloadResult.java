/*
 * Carries fetch's status, the open body stream and its length, or -1 when unknown.
 */
package com.cyvotia.app367219.download;

import java.io.InputStream;

public final class DownloadResult
{
	/*
	 * Properties
	 */
	public int statusCode;
	public InputStream stream;
	public long contentLength;
	
	public DownloadResult()
	{
		this.contentLength = -1;
	}
}
