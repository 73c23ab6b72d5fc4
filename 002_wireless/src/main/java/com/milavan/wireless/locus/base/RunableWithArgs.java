/*
 * A Runnable that carries one argument from where it is built to where it runs.
 */
package com.milavan.wireless.locus.base;

public abstract class RunableWithArgs implements Runnable {

    private final Object arg;

    public RunableWithArgs(Object arg) {
        this.arg = arg;
    }

    public Object getArg() {
        return arg;
    }
}
