/*
 * One ordered item together with its contact and delivery details.
 */
package com.fentadex.nutrifi.vo;

/**
 * A food cart line or order.
 */
public class FoodOrderVO {
    String phone;
    String emailId;
    String address;
    String itemName;
    /**
     * quantity and price are stored separately and nothing here multiplies them, so any line total
     * is computed by callers.
     */
    int quantity;
    double price;
    /**
     * The order id, item type, delivery details and order date have getters only, so they come
     * from deserialization or from code in this package. orderedDate is a plain string and is not
     * parsed here.
     */
    String orderId;
    String itemType;
    String deliveredBy;
    String deliveredByPhoneNumber;
    String orderedDate;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDeliveredBy() {
        return deliveredBy;
    }

    public String getDeliveredByPhoneNumber() {
        return deliveredByPhoneNumber;
    }

    public String getOrderedDate() {
        return orderedDate;
    }
}
