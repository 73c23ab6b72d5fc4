package com.milavan.sdk.user.entity;

/**
 * The courier's wallet: the withdrawable total and its limits, today's income, the fees, and the
 * coin amounts (deposited, frozen) and frozen income.
 */
public class Account {
    private boolean canWithdraw;
    private String withdrawDateTip;
    private String totalDeposit;
    private String dailyWithdrawLimitTip;
    private double deliveryFee;
    private double totalGgCoin;
    private double serviceFee;
    private String dayIncome;
    private double depositGgCoin;
    private double freezeGgCoin;
    private double freezeIncome;

    public boolean isCanWithdraw() { return canWithdraw; }
    public void setCanWithdraw(boolean canWithdraw) { this.canWithdraw = canWithdraw; }
    public String getWithdrawDateTip() { return withdrawDateTip; }
    public void setWithdrawDateTip(String withdrawDateTip) { this.withdrawDateTip = withdrawDateTip; }
    public String getTotalDeposit() { return totalDeposit; }
    public void setTotalDeposit(String totalDeposit) { this.totalDeposit = totalDeposit; }
    public String getDailyWithdrawLimitTip() { return dailyWithdrawLimitTip; }
    public void setDailyWithdrawLimitTip(String dailyWithdrawLimitTip) { this.dailyWithdrawLimitTip = dailyWithdrawLimitTip; }
    public double getDeliveryFee() { return deliveryFee; }
    public void setDeliveryFee(double deliveryFee) { this.deliveryFee = deliveryFee; }
    public double getTotalGgCoin() { return totalGgCoin; }
    public void setTotalGgCoin(double totalGgCoin) { this.totalGgCoin = totalGgCoin; }
    public double getServiceFee() { return serviceFee; }
    public void setServiceFee(double serviceFee) { this.serviceFee = serviceFee; }
    public String getDayIncome() { return dayIncome; }
    public void setDayIncome(String dayIncome) { this.dayIncome = dayIncome; }
    public double getDepositGgCoin() { return depositGgCoin; }
    public void setDepositGgCoin(double depositGgCoin) { this.depositGgCoin = depositGgCoin; }
    public double getFreezeGgCoin() { return freezeGgCoin; }
    public void setFreezeGgCoin(double freezeGgCoin) { this.freezeGgCoin = freezeGgCoin; }
    public double getFreezeIncome() { return freezeIncome; }
    public void setFreezeIncome(double freezeIncome) { this.freezeIncome = freezeIncome; }
}
