/*
 * Egg states with fixed int codes: noegg is 0 and alreadyGet is 1, read through getValue.
 */
package com.fendanix.hiione.ui.enums;

public enum EggType {

    noegg(0), //还没有红包可以领取
    alreadyGet(1); //已经领取过了

    private int value;

    EggType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
