/*
 * Holds a country's id and name as strings, fixed at construction.
 */
package com.jalratia.Model;

public class CountryModel {
    String id, name;

    public CountryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
