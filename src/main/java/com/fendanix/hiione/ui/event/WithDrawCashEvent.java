/*
 * Event carrying one PayAccountInfoModel in a public field, set by the only constructor.
 */
package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.model.PayAccountInfoModel;

public class WithDrawCashEvent {

    public PayAccountInfoModel accountInfo;

    public WithDrawCashEvent(PayAccountInfoModel accountInfo) {
        this.accountInfo = accountInfo;
    }
}
