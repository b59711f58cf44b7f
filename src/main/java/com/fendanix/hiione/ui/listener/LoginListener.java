/*
 * Callback that receives a login result as a string.
 */
package com.fendanix.hiione.ui.listener;

public interface LoginListener {
    void onLoginResult(String loginResult);
}
