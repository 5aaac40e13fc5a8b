/*
 * Holds an organisation's identity and contact details, with its logo as a nested file reference.
 */
package com.fentadex.nutrifi.vo;

/**
 * Organisation of a nutrition plan; from Gson and from organisation_tbl.
 */
public class OrganisationVO {
    /**
     * A missing id reads as 0, which cannot be told apart from a real id of 0.
     */
    long orgId;
    String orgName;
    String email;
    String phone;
    /**
     * The organisation type is kept as a free string; nothing here checks it against a fixed set.
     */
    String orgType;
    /**
     * The logo is only a file id and display name, not the image itself, and is null when no logo
     * is set.
     */
    FileVO orgLogo;

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public FileVO getOrgLogo() {
        return orgLogo;
    }

    /**
     * The reference is stored as passed, so changes made to that FileVO later show up here.
     */
    public void setOrgLogo(FileVO orgLogo) {
        this.orgLogo = orgLogo;
    }
}
