/*
 * Holds the base address of the remote API as one shared static string.
 */
package com.belvalix.app.mactv.Generals;

public class Statics {
    public static String urlApi = "https://media-host.example/api/";

}
