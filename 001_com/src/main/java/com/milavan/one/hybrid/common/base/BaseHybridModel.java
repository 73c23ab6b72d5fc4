package com.milavan.one.hybrid.common.base;

import java.io.Serializable;

/**
 * Base of the parameter beans that pages hand to hybrid modules (converted by fastjson).
 */
public class BaseHybridModel implements Serializable {
}
