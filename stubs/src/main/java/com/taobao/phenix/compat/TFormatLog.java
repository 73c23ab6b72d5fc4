/* Stand-in for Phenix's log format. */
package com.taobao.phenix.compat;

public class TFormatLog {
}
