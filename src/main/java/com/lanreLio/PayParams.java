package com.lanreLio;

/**
 * One payment: the fee item asked for (pay id, price in fen), what the agent found for it and its
 * result: 0 paid, 1 failed, 2 cancelled, -2 agent not initialised, -3 no such fee item.
 */
public class PayParams {
    /**
     * payId and payPrice are fixed at creation; code, desc, reason and result are filled in later.
     */
    private final int payId;
    private final int payPrice;
    private String payCode;
    private String payDesc;
    private String reason;
    /**
     * Starts at 0, which is the same value as paid.
     */
    private int payResult;

    public PayParams(int payId, int payPrice) {
        this.payId = payId;
        this.payPrice = payPrice;
    }

    public int getPayId() {
        return payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }
}
