package com.milavan.sdk.user.entity;

/**
 * An extra reward paid on an order: what it is for and the amount ("1.50").
 */
public class OrderReward {
    private String description;
    private String reward;

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getReward() { return reward; }
    public void setReward(String reward) { this.reward = reward; }
}
