/*
 * Event carrying bound payment info; status starts at 1, and the no-argument constructor leaves
 * payInfo null.
 */
package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.model.VUserAccountPayinfo;

public class BindPaySuccessEvent {

    public VUserAccountPayinfo payInfo;
    public int status = 1;

    public BindPaySuccessEvent(VUserAccountPayinfo payInfo) {
        this.payInfo = payInfo;
    }

    public BindPaySuccessEvent() {
    }
}
