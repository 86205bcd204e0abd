/*
 * Holds a slider item's time, name and image name as strings; only time and name have getters.
 */
package com.jalratia.Model;

public class ViewpagerModel {
    String time, name, image_name;

    public ViewpagerModel(String time, String name, String image_name) {
        this.time = time;
        this.name = name;
        this.image_name = image_name;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
