package com.milavan.wireless.bundle.delivery.voiceinput;

/**
 * A pair of values handed through one callback argument.
 */
public class Duo<A, B> {
    public A m1;
    public B m2;

    public Duo(A m1, B m2) {
        this.m1 = m1;
        this.m2 = m2;
    }
}
