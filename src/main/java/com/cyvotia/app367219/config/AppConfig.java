/*
 * Holds the values BaseConfigLoader.load parses from the app config JSON, plus the device id it
 * reads from the telephony service. The setters are protected, and because the class is final,
 * only code in this package can call them; other code reads through the public getters. Fields
 * whose keys are optional keep their Java defaults when absent: null for strings and false for the
 * booleans.
 */
package com.cyvotia.app367219.config;

import java.util.Map;

public final class AppConfig {
    /**
     * Raw map from module url to ModuleEntry, in the insertion order of the LinkedHashMap the
     * loader builds.
     */
    private Map modules;    
    private Style style;
    private ModuleEntry primaryModule;
    private String displayName;
    private String splashUrl;
    private int pk;
    /**
     * Starts non-null, so getBuildPk returns a string even on an AppConfig the loader never
     * filled.
     */
    private String buildPk = "";
    private String deviceId;
    private String cyvotiaHost;
    private boolean login;
    private String loginUrl;
    private boolean allowUntrustedSslCertificates;
	private String adTag;
	private String adType;


    public final Style getStyle() {
        return style;
    }
    
    protected final void setStyle( Style style ) {
        this.style = style;
    }
    
    /**
     * Returns the first module in the map's order, or null when the config listed no modules.
     */
    public final ModuleEntry getStartEntry() {
        return primaryModule;
    }
    
    protected final void setPrimaryModule( ModuleEntry primaryModule ) {
    	this.primaryModule = primaryModule;
    }
    
    public final String getDisplayName() {
        return displayName;
    }
    
    protected final void setDisplayName( String displayName )  {
        this.displayName = displayName;
    }
    
    public final int getPk() {
        return pk;
    }
    
    protected final void setPk( int pk )  {
        this.pk = pk;
    }
   
    public final String getBuildPk() {
		return buildPk;
	}

    protected final void setBuildPk( String buildPk )  {
        this.buildPk = buildPk;
    }

    public final String getDeviceId() {
		return deviceId;
	}

    protected final void setDeviceId( String deviceID )  {
        this.deviceId = deviceID;
    }
    
    public final String getCyvotiaHost() {
    	return cyvotiaHost;
    }    
    
    protected final void setCyvotiaHost( String cyvotiaHost )  {
        this.cyvotiaHost = cyvotiaHost;
    }
    
    public final String getAdType() {
    	return adType;
    }

    protected final void setAdType( String adType ) {
    	this.adType = adType;
    }

    public final String getAdTag() {
    	return adTag;
    }

    protected final void setAdTag( String adTag ) {
    	this.adTag = adTag;
    }

    
    /**
     * Autoboxes the primitive field, so the result is never null; it is false when the optional
     * login key was absent.
     */
    public final Boolean isLoginRequired() {
    	return login;
    }    

    protected final void setLogin( boolean login ) {
    	this.login = login;
    }
    
    public final String getLoginUrl() {
    	return loginUrl;
    }
    
    protected final void setLoginUrl( String loginUrl ) {
    	this.loginUrl = loginUrl;
    }

    public final Boolean getAllowUntrustedSslCertificates() {
    	return allowUntrustedSslCertificates;
    }    

    protected final void setAllowUntrustedSslCertificates( boolean allowUntrustedSslCertificates ) {
    	this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
    }

    public final Map getModules() {
    	return modules;
    }
	
    protected final void setModules( Map modules ) {
    	this.modules = modules;
    }


    public final String getSplash() {
        return splashUrl;
    }
    
    protected final void setSplashUrl( String splashUrl ) {
        this.splashUrl = splashUrl;
    }
    
}
