/* Stand-in for the UT analytics SDK: how UT signs its uploads. */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
