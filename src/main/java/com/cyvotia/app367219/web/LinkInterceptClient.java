package com.cyvotia.app367219.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends every link the WebView tries to load to one of four handlers, chosen by URL scheme.
 */
public final class LinkInterceptClient extends WebViewClient {
    
    private UrlHandler audioHandler;
    private UrlHandler videoHandler;
    private UrlHandler mapHandler;
    private UrlHandler defaultHandler;
    
    /**
     * All four handlers must be non-null, because each one is called without a check.
     */
    public LinkInterceptClient(UrlHandler audioHandler, UrlHandler videoHandler, UrlHandler mapHandler, UrlHandler defaultHandler){
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.defaultHandler = defaultHandler;
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url){
        // The scheme match ignores case and surrounding whitespace, but the handler receives the
        // URL unchanged.
        String urlLwr = url.toLowerCase().trim();
        
        if(urlLwr.startsWith("playaudio://")){
            this.audioHandler.handle(url);
        } else if(urlLwr.startsWith("playvideo://")) {
            this.videoHandler.handle(url);
        } else if(urlLwr.startsWith("showmap://")) {
            this.mapHandler.handle(url);
        } else {
        	this.defaultHandler.handle(url);
        }
        
        // Always true, so the WebView never loads any URL itself, including plain http links.
        return true;
    }
}
