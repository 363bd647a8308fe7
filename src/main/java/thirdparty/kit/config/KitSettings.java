/*
 * Holds the kit's debug flag as a volatile static, so a value set on one thread is seen on others.
 */
package thirdparty.kit.config;

/**
 * Settings of the third-party kit. Debug is off unless set; InitHelper sets it to false.
 */
public final class KitSettings {

    private static volatile boolean debug;

    private KitSettings() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
