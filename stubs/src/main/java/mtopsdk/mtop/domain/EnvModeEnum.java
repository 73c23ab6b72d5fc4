/*
 * Stand-in for the MTOP SDK's environments (see mtopsdk.mtop.intf.Mtop).
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {ONLINE, PREPARE, TEST}
