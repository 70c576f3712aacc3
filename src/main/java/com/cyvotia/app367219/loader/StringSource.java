/*
 * Source wrapping a fixed URL string given at construction.
 */
package com.cyvotia.app367219.loader;

public final class StringSource implements Source {

	private String url;
	
	public StringSource(final String url) {
		this.url = url;
	}
	
	@Override
	public final String getUrl() {
		return url;
	}
}
