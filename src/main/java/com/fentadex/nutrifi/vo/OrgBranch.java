package com.fentadex.nutrifi.vo;

/**
 * Branch of a practice location, filled by Gson.
 */
public class OrgBranch {
    /**
     * One branch with its display name and nested address and organization objects.
     */
    long id;
    String displayName;
    /**
     * address has no setter, so only deserialization or code in this package fills it, and it is
     * null when absent.
     */
    Address address;
    /**
     * The organization is nested as a whole object, not an id, and is null when absent.
     */
    Organization organization;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Address getAddress() {
        return address;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
