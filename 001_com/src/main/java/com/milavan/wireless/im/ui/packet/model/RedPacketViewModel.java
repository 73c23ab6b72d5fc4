package com.milavan.wireless.im.ui.packet.model;

/**
 * What the red packet screens show of one packet: its cluster id, the sender (id, name, avatar),
 * the slogan, and once opened the amount and status.
 */
public class RedPacketViewModel {
    private long clusterId;
    private long senderId;
    private String avatarUrl;
    private String redPacketSenderName;
    private String tip;
    private String amount;
    private String status;

    public long getClusterId() { return clusterId; }
    public void setClusterId(long clusterId) { this.clusterId = clusterId; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long senderId) { this.senderId = senderId; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getRedPacketSenderName() { return redPacketSenderName; }
    public void setRedPacketSenderName(String redPacketSenderName) { this.redPacketSenderName = redPacketSenderName; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
