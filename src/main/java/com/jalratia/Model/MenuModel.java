/*
 * Holds a menu row's id, name and image path as strings; only the name and the path have getters.
 */
package com.jalratia.Model;

public class MenuModel {
    String id, name, imag_path;

    public MenuModel(String id, String name, String imag_path) {
        this.id = id;
        this.name = name;
        this.imag_path = imag_path;
    }

    public String getName() {
        return name;
    }

    public String getImag_path() {
        return imag_path;
    }
}
