/*
 * Read-only record of one chat message with its file-collection and file ids, a flag for whether
 * the patient sent it, and its creation date; isPatient() exposes that flag.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class PatientChat {
    String message;
    long patientFileCollectionId;
    long fileId;
    boolean isPatient;
    Date dateCreated;

    public String getMessage() {
        return message;
    }

    public long getPatientFileCollectionId() {
        return patientFileCollectionId;
    }

    public long getFileId() {
        return fileId;
    }

    public boolean isPatient() {
        return isPatient;
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
