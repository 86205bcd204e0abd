/*
 * Holds a Quran entry's id, name, count and sura as strings, each with a getter, set once in the
 * constructor.
 */
package com.jalratia.Model;

public class QuranModel {
    String id, name, count, sura;

    public QuranModel(String id, String name, String count, String sura) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.sura = sura;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getSura() {
        return sura;
    }
}
