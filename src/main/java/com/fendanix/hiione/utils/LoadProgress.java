/*
 * Subclasses the library's ChromeLoader without adding or overriding any members.
 */
package com.fendanix.hiione.utils;

import com.hkm.ezwebview.webviewclients.ChromeLoader;

public class LoadProgress extends ChromeLoader{
}
