/*
 * Carries one user's details in static fields, so each new instance overwrites the values that
 * every instance and any class-level read see.
 */
package com.belvalix.app.mactv.model;

public class Usuario {

    public static int id;
    public static String name, subscription_end, roku_code, phone_number;


    public Usuario(int id, String name, String subscription_end, String roku_code,String phone_number){
        this.id=id;
        this.name=name;
        this.subscription_end=subscription_end;
        this.roku_code=roku_code;
        this.phone_number=phone_number;

    }
}
