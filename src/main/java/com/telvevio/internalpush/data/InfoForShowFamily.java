/*
 * Family-typed InfoForShow filled from JSON text at construction.
 */
package com.telvevio.internalpush.data;

public class InfoForShowFamily extends InfoForShow {
    public InfoForShowFamily(String json) {
        fromJson(json);
    }
}
