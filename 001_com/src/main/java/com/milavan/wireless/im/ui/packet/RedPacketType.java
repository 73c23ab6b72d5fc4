/*
 * Numbers the two red packet kinds; original() and toString() both give the code, 1 for INDIVIDUAL
 * and 2 for GROUP.
 */
package com.milavan.wireless.im.ui.packet;

/**
 * 红包类型分为：
 * 1、个人红包
 * 2、群组红包
 *
 */

public enum RedPacketType {
    INDIVIDUAL(1),
    GROUP(2);

    private int value;
    private RedPacketType(int value)
    {
        this.value = value;
    }
    public int original(){
        return value;
    }

    @Override
    public String toString(){
        return String.valueOf(value);
    }
}
