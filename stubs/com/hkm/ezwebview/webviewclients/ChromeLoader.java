package com.hkm.ezwebview.webviewclients;

import android.webkit.WebChromeClient;

/**
 * Stand-in for ezwebview's ChromeLoader: the WebChromeClient that the app's LoadProgress extends.
 * LoadProgress adds and calls nothing, so the platform client's behaviour is all it needs.
 */
public class ChromeLoader extends WebChromeClient {
}
