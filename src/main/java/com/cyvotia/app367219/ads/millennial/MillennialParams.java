package com.cyvotia.app367219.ads.millennial;

import java.util.Hashtable;

/**
 * Holds the constructor arguments for the Millennial ad view. The refresh interval has no setter, so
 * it stays -1, and test mode stays off until enableTestMode is called.
 */
public final class MillennialParams {

	private String adId;
	private String adType;
	private int refreshInterval;
	private Hashtable metadata;
	private boolean testMode;
	
	public MillennialParams() {
		this.refreshInterval = -1;
		this.testMode = false;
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
	
	public final int getRefreshInterval() {
		return refreshInterval;
	}
	
	public final Hashtable getMetadata() {
		return metadata;
	}
	
	public final void setMetadata(final Hashtable metadata) {
		this.metadata = metadata;
	}
	
	public final boolean isTestMode() {
		return testMode;
	}
	
	public final void enableTestMode() {
		this.testMode = true;
	}
}
