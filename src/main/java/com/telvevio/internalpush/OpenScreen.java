/*
 * Open-screen place: InsertScreen's full-screen image, read from cloud-config item 6 instead.
 */
package com.telvevio.internalpush;

public class OpenScreen extends InsertScreen {
    private static final OpenScreen sInst = new OpenScreen();

    private OpenScreen() {
        super(6);
    }

    public static OpenScreen getInst() {
        return sInst;
    }
}
