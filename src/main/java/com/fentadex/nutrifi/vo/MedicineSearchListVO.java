/*
 * Read-only search result whose four strings are filled by deserialization; the id is a string
 * here.
 */
package com.fentadex.nutrifi.vo;

/**
 * One medicine search result, filled by Gson.
 */
public class MedicineSearchListVO {
    String id;
    String tradeName;
    String genericName;
    String usedFor;

    public String getId() {
        return id;
    }

    public String getTradeName() {
        return tradeName;
    }

    public String getGenericName() {
        return genericName;
    }

    public String getUsedFor() {
        return usedFor;
    }
}
