/*
 * One withdrawal record with getters only: its time, the pay account and its holder, the amount,
 * the reviewer's name and a status code.
 */
package com.fendanix.hiione.ui.model;

/**
 * One withdrawal record. status holds a CashType ordinal; time is in milliseconds.
 */
public class UserAccountBill {

    private long time;
    private String payAccount;
    private String payName;
    /**
     * amount is a double, so sums over many records can pick up binary rounding; format it before
     * display.
     */
    private double amount;
    private String auditName;
    /**
     * status is a plain int, not the enum, so map it back before showing it.
     */
    private int status;

    public long getTime() {
        return time;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPayName() {
        return payName;
    }

    public double getAmount() {
        return amount;
    }

    public String getAuditName() {
        return auditName;
    }

    public int getStatus() {
        return status;
    }
}
