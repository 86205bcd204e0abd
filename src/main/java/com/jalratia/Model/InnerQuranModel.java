/*
 * Holds one verse row as strings: its number, Arabic text, translation, a flag and a position.
 * flag is the one field with a setter, so the row can be re-marked after it is built.
 */
package com.jalratia.Model;

public class InnerQuranModel {
    String ayat, arabic, translated, flag, position;

    public InnerQuranModel(String ayat, String arabic, String translated, String flag, String position) {
        this.ayat = ayat;
        this.arabic = arabic;
        this.translated = translated;
        this.flag = flag;
        this.position = position;
    }

    public String getAyat() {
        return ayat;
    }

    public String getArabic() {
        return arabic;
    }

    public String getTranslated() {
        return translated;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
