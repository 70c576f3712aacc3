package com.cyvotia.app367219.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the constructor arguments for the Millennial ad view. Position has no setter, so it stays
 * -1, and ready stays false until markReady is called.
 */
public final class MillennialParams {

	private String adId;
	private String adType;
	private int position;
	private Hashtable metadata;
	private boolean ready;
	
	public MillennialParams() {
		this.position = -1;
		this.ready = false;
	}
	
	public final String getAdId() {
		return adId;
	}
	
	public final void setAdId(final String adId) {
		this.adId = adId;
	}
	
	public final String getAdType() {
		return adType;
	}
	
	public final void setAdType(final String adType) {
		this.adType = adType;
	}
	
	public final int getPosition() {
		return position;
	}
	
	public final Hashtable getMetadata() {
		return metadata;
	}
	
	public final void setMetadata(final Hashtable metadata) {
		this.metadata = metadata;
	}
	
	public final boolean isReady() {
		return ready;
	}
	
	public final void markReady() {
		this.ready = true;
	}
}
