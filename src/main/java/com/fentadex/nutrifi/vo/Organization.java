/*
 * DBFlow model for an organisation, with many branding, profile and status fields. Outside this
 * package, only id, name, type, orgType and orgLogo can be read; the other fields are reached
 * through field access within the package.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * DBFlow model mapped by Organization_Table, which uses these fields directly.
 */
public class Organization extends BaseModel {
    long id;
    String name;
    /**
     * The colour fields are kept as raw strings and are not parsed or checked here.
     */
    String nameColorHex;
    String aboutUs;
    String valuesMission;
    String history;
    String handle;
    String protocol;
    String website;
    String email;
    String phone;
    /**
     * type, a string, and orgType, a typed object, are held separately, and nothing here keeps the
     * two in agreement.
     */
    String type;
    OrgType orgType;
    boolean isLive;
    String notes;
    /**
     * file, orgLogo and orgBanner are three separate media references, and each is null until it
     * is set.
     */
    UserUploadedMedia file;
    UserUploadedMedia orgLogo;
    UserUploadedMedia orgBanner;
    String prefix;
    String tagline;
    String taglineColorHex;
    String headingColorHex;
    String textHighlightColorHex;
    String buttonColorHex;
    String facebookPageURL;
    String gallery;
    boolean enableBranding;
    boolean patientReqAuto;
    boolean hideOrgName;
    Date dateCreated;
    Date lastUpdated;
    boolean isActive;
    boolean isNetwork;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public OrgType getOrgType() {
        return orgType;
    }

    public UserUploadedMedia getOrgLogo() {
        return orgLogo;
    }
}
