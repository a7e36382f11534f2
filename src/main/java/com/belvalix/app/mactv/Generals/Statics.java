package com.belvalix.app.mactv.Generals;

public class Statics {
    public static String urlApi = "http://media-host.example/api/";

}
