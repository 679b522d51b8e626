/*
 * Holds one redeem request as four strings, type, amount, number and status, in the constructor's
 * order; the redeem history screen fills it from JSON keys of the same names.
 */
package com.milarix.moneyplus.Model;

public class RedeemModel {
    private String type;
    private String amount;
    private String number;
    private String status;

    public RedeemModel(String type, String amount, String number, String status) {
        this.type = type;
        this.amount = amount;
        this.number = number;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }
}
