/*
 * Mutable record of one suggested-channel entry with the same shape as the full channel model:
 * five strings plus an int position, filled by the constructor and changed through setters. There
 * is no check on any value and no equals or hashCode, so matching entries are compared by identity
 * only.
 */
package com.pridatia.PSIRemote_Model;

public class M_ChannelSugettion {

    String code = null;
    String nameChanel = null;
    String byChanel = null;
    /**
     * The constructor always assigns this field, so the 10000 initializer is replaced by the
     * caller's value.
     */
    int potition = 10000;
    String visitChanel = null;
    String urlImage = null;


    /**
     * Parameters run code, nameChanel, byChanel, visitChanel, urlImage, potition, which is not the
     * field declaration order; callers must pass values in this order.
     */
    public M_ChannelSugettion(String code, String nameChanel, String byChanel, String visitChanel, String urlImage, int potition) {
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
        // Builds a space-separated line of the six values; null strings appear as the word null,
        // e.g. code B2 with every string null and potition 0 yields B2 null null null null 0.
        return code+" "+nameChanel + " " +
                byChanel + " " +
                visitChanel + " " +
                urlImage+" "+potition;
    }
}
