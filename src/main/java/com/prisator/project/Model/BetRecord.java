package com.prisator.project.Model;

/**
 * One row of the statistics screen: a number and the amount on it, both as the server sends them.
 */
public class BetRecord {
    private String number;
    private String amount;

    public BetRecord() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
