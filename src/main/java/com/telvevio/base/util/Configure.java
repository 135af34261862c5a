package com.telvevio.base.util;

public class Configure {

    /** Tables whose names hold this go to the inner (SDK) report side. */
    public static String getProductTableNamePrefix() {
        return "telvevio_";
    }

    /** The Unity game object that receives the promotion messages. */
    public static String getUnityMsgReceiverName() {
        return "TelvevioPromotion";
    }
}
