/*
 * Holds a branch's name and phone number, with coordinates nested in an AddressVO.
 */
package com.fentadex.nutrifi.vo;

/**
 * Clinic branch of an appointment.
 */
public class OrgBranchVO {
    String displayName;
    String telephone;
    /**
     * Null when the reply has no address, so callers reading the coordinates must check it first.
     */
    AddressVO address;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public AddressVO getAddress() {
        return address;
    }

    public void setAddress(AddressVO address) {
        this.address = address;
    }
}
