/*
 * Receives a link intercepted by LinkInterceptClient, unchanged from the WebView.
 */
package com.cyvotia.app367219.web;

public interface UrlHandler {
    void handle(String url);
}
