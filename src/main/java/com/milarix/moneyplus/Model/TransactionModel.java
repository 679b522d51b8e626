/*
 * Holds one transaction as three strings, type, date and money, passed in that order by the
 * transactions screen from the JSON keys of the same names.
 */
package com.milarix.moneyplus.Model;

public class TransactionModel {
    private String type;
    private String date;
    private String money;

    public TransactionModel(String type, String date, String money) {
        this.type = type;
        this.date = date;
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
