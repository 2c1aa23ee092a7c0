package com.pridatia.PSIRemote_Model;

/**
 * One stored link in the sync lists, built from a database row, with its selection mark.
 */
public class M_ModelSync {

    private String itemName;
    private String itemLink;
    private boolean selected;

    public M_ModelSync(String itemName, String itemLink, boolean selected) {
        this.itemName = itemName;
        this.itemLink = itemLink;
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemLink() {
        return itemLink;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
