package com.milavan.sdk.user.entity;

import java.util.Date;

/**
 * A row of the courier's wallet statement. Type ORDER (sending fee of an order), OTHER_REWARD,
 * CASH (a withdrawal), FACE_PAY or DELIVERY_SERVICE_FEE; the basic income is the amount as text,
 * the cash and coin parts of a withdrawal as numbers.
 */
public class AccountStatement {
    private String type;
    private OrderReward orderReward;
    private Date occurTime;
    private String mailNo;
    private String description;
    private String basicIncome;
    private String senderName;
    private double ggCoin;
    private double cash;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public OrderReward getOrderReward() { return orderReward; }
    public void setOrderReward(OrderReward orderReward) { this.orderReward = orderReward; }
    public Date getOccurTime() { return occurTime; }
    public void setOccurTime(Date occurTime) { this.occurTime = occurTime; }
    public String getMailNo() { return mailNo; }
    public void setMailNo(String mailNo) { this.mailNo = mailNo; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getBasicIncome() { return basicIncome; }
    public void setBasicIncome(String basicIncome) { this.basicIncome = basicIncome; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public double getGgCoin() { return ggCoin; }
    public void setGgCoin(double ggCoin) { this.ggCoin = ggCoin; }
    public double getCash() { return cash; }
    public void setCash(double cash) { this.cash = cash; }
}
