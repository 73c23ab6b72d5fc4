package com.milavan.bgx.spm;

/**
 * A page (activity) that carries an SPM tag for analytics; pages set its C part.
 */
public interface ISpm {
    void setSpmc(String spmc);
}
