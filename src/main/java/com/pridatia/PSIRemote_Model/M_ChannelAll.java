/*
 * Mutable holder for one channel entry: five strings and an int position, all set together by the
 * constructor and then read or replaced one by one through getters and setters. There is no
 * validation and no equals or hashCode override, so two entries with identical values are still
 * different objects.
 */
package com.pridatia.PSIRemote_Model;

public class M_ChannelAll {

    String code = null;
    String nameChanel = null;
    String byChanel = null;
    /**
     * The initializer runs first, but the only constructor then overwrites this 10000 with its
     * potition argument.
     */
    int potition = 10000;
    String visitChanel = null;
    String urlImage = null;


    /**
     * Argument order differs from field order: visitChanel comes before urlImage and potition is
     * last, so positional calls must follow this list.
     */
    public M_ChannelAll(String code, String nameChanel, String byChanel, String visitChanel, String urlImage, int potition) {
        this.code = code;
        this.nameChanel = nameChanel;
        this.byChanel = byChanel;
        this.visitChanel = visitChanel;
        this.urlImage = urlImage;
        this.potition = potition;
    }

    public int getPotition() {
        return potition;
    }

    public void setPotition(int potition) {
        this.potition = potition;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameChanel() {
        return nameChanel;
    }

    public void setNameChanel(String nameChanel) {
        this.nameChanel = nameChanel;
    }

    public String getByChanel() {
        return byChanel;
    }

    public void setByChanel(String byChanel) {
        this.byChanel = byChanel;
    }

    public String getVisitChanel() {
        return visitChanel;
    }

    public void setVisitChanel(String visitChanel) {
        this.visitChanel = visitChanel;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    @Override
    public String toString() {
        // Joins all six values with single spaces, code first and potition last; a null string
        // prints as null, so code A1, other strings null and potition 3 gives A1 null null null
        // null 3.
        return code+" "+nameChanel + " " +
                byChanel + " " +
                visitChanel + " " +
                urlImage+" "+potition;
    }
}
