/*
 * Holds one helpline entry's id, name and number, all set only by the constructor; the id has no
 * getter.
 */
package com.quarovia.ctubusguide.model;

public class Helpline {

    private String Id;
    private String Name;
    private String Number;

    public Helpline(String id, String name, String number) {
        Id = id;
        Name = name;
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public String getNumber() {
        return Number;
    }
}
