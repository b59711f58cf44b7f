/*
 * Hands out one lazily created GlideLoader as the shared ILoader, creating it inside a lock on the
 * class the first time getInstance finds it absent.
 */
package com.fendanix.hiione.utils.imgloader;

public class ILFactory {
    private static ILoader instance;

    public static ILoader getInstance() {
        if (instance == null) {
            synchronized (ILFactory.class) {
                if (instance == null) {
                    instance = new GlideLoader();
                }
            }
        }
        return instance;
    }

}
