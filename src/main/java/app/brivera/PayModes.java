/*
 * Model names compared with the device model to choose hardware setup.
 */
package app.brivera;

/**
 * 商米终端型号
 */
public class PayModes {

    public static String primaryTag = "P1";
    public static String secondaryTag = "P1N";
}
