/*
 * Downloads a source's URL into a memory buffer and, when the download flags pass the check, hands
 * the bytes to a subclass parser. A subclass supplies the result object through createResult and
 * fills it in parse, and load calls them in that order. The result comes back with flags that tell
 * the caller whether the download and the parse succeeded.
 */
package com.cyvotia.app367219.loader;

import com.cyvotia.app367219.download.Downloader;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.callback.TaskCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class DataLoader {

	private Downloader transport;
	
	public DataLoader(final Downloader transport) {
		this.transport = transport;
	}
	
	public abstract Flagged createResult();
	
	public abstract void parse(final Flagged result,
			final Source source,
			final InputStream in) throws Exception;
	
	public final Flagged load(final Source source, final TaskCallback callback) {
		final Flagged result = createResult();
		{
			final String url = source.getUrl();
			{
				final OutputStream sink = new ByteArrayOutputStream();
				final byte[] data;
				try {
					LoggerModule.getLogger().debug("Writing data to memory buffer");
					// The transport's return value replaces whatever flags createResult gave the
					// result.
					result.setFlags(transport.download(url, sink, callback));
					data = ((ByteArrayOutputStream) sink).toByteArray();
					LoggerModule.getLogger().debug("Data written to memory buffer");
				}
				finally {
					try {
						sink.close();
					}
					catch (final IOException e) {
						ErrorReporter.report(e);
					}
				}
				/*
				 * Only parse when the download flags report success
				 */
				if ((result.getFlags() & 0x11000000) == 0x01000000) {
					// Parsing needs bit 0x01000000 set and bit 0x10000000 clear: flags of
					// 0x01000000 pass, while 0x10000000 or 0x11000000 give a masked value other
					// than 0x01000000, so parsing is skipped.
					final ByteArrayInputStream in = new ByteArrayInputStream(data);
					try {
						parse(result, source, in);
					}
					catch (final SAXException e) {
						result.setFlags(0x10000111);
						ErrorReporter.report(e);
					}
					catch (final DOMException e) {
						result.setFlags(0x10000111);
						ErrorReporter.report(e);
					}
					catch (final ParserConfigurationException e) {
						result.setFlags(0x10001011);
						ErrorReporter.report(e);
					}
					catch (final Exception e) {
						// Any other parse failure is logged as a warning under the source URL
						// rather than reported.
						ErrorReporter.warn("Connection failure " + source.getUrl(), e);
						result.setFlags(0x10000011);
					}
					finally {
						try {
							in.close();
						}
						catch (final IOException e2) {
							ErrorReporter.report(e2);
						}
					}
				}
			}
		}
		return result;
	}
}
