/*
 * Holds one item's values: an int Id, six Strings and a boolean flag, each stored as given by its
 * setter.
 */
package com.garledex.mars.recharge;

public class OfferBean {

    /**
     * Id and IsActive are primitives, so until set they hold 0 and false, while the String fields
     * hold null.
     */
    private int Id;
    private String ItemName;
    private String ItemDescription;
    private String ItemUrl;
    private String ItemImage;
    /**
     * Price and MinQty are kept as text, so any numeric use needs parsing by the caller.
     */
    private String Price;
    private String MinQty;
    private boolean IsActive;

    public int getId() {
        return Id;
    }
    public void setId(int id) {
        Id = id;
    }
    public String getItemName() {
        return ItemName;
    }
    public void setItemName(String itemName) {
        ItemName = itemName;
    }
    public String getItemDescription() {
        return ItemDescription;
    }
    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }
    public void setItemUrl(String itemUrl) {
        ItemUrl = itemUrl;
    }
    public String getItemImage() {
        return ItemImage;
    }
    public void setItemImage(String itemImage) {
        ItemImage = itemImage;
    }
    public String getPrice() {
        return Price;
    }
    public void setPrice(String price) {
        Price = price;
    }
    public String getMinQty() {
        return MinQty;
    }
    public void setMinQty(String minQty) {
        MinQty = minQty;
    }
    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

}
