/*
 * Stand-in for the MTOP SDK's settings (see Mtop): the app key indexes of the online and the test images.
 */
package mtopsdk.mtop.intf;

public class MtopSetting {
    static int sOnlineKeyIndex;
    static int sTestKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int testIndex) {
        sOnlineKeyIndex = onlineIndex;
        sTestKeyIndex = testIndex;
    }
}
