/*
 * Read-only record of a file attached to a patient, holding ids, a payment reference, tags as one
 * string, the creator's username, creation date and the uploaded media object; fileId and the
 * nested file are set separately, so nothing here keeps them consistent.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class PatientFileCollection {

    String patientId;
    String paymentRefId;
    long id;
    long fileId;
    String tags;
    String createdByUsername;
    Date dateCreated;
    UserUploadedMedia file;

    public String getPaymentRefId() {
        return paymentRefId;
    }

    public long getId() {
        return id;
    }

    public String getPatientId() {
        return patientId;
    }

    public long getFileId() {
        return fileId;
    }

    public String getTags() {
        return tags;
    }

    public String getCreatedByUsername() {
        return createdByUsername;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public UserUploadedMedia getFile() {
        return file;
    }
}
