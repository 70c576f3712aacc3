/*
 * Mutable holder for one module's name, icon file name, url, type, and CSS and JS snippets, filled
 * by BaseConfigLoader.parseModules; any field may be null where the module lacked that key.
 * getStyleHtml and getScriptHtml return the CSS and JS snippets.
 */
package com.cyvotia.app367219.config;

public final class ModuleEntry {
	private String name;
	private String icon;
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;

	public final String getName() { return name; }
	public final String getIcon() { return icon; }
	
	public final void setName( String name ) { this.name = name; }
	public final void setIcon( String icon ) { this.icon = icon; }

	public final String getUrl() { return url; }
	public final void setUrl( String url ) { this.url = url; }

	public final String getType() { return type; }
	public final void setType( String type ) { this.type = type; }
	
	public final String getStyleHtml() { return cssSnippet; }
	public final void setCssSnippet( String snippet ) { this.cssSnippet = snippet; }

	public final String getScriptHtml() { return jsSnippet; }
	public final void setJsSnippet( String snippet ) { this.jsSnippet = snippet; }
}
