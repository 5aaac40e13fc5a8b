/*
 * Describes one push topic and whether the user is subscribed to it.
 */
package com.fentadex.nutrifi.vo;

/**
 * A push topic; from Gson and from fcm_topics_tbl.
 */
public class FirebaseTopics {
    int id;
    String topicName;
    String topicDisplayName;
    /**
     * The creation date is kept as a raw string, unlike the Date fields in other models, so no
     * date parsing happens here.
     */
    String dateCreated;
    /**
     * Both flags default to false when their keys are absent. mandatory and hasSubscribed are set
     * independently, and nothing here stops a mandatory topic from being marked unsubscribed.
     */
    boolean mandatory;
    boolean hasSubscribed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicDisplayName() {
        return topicDisplayName;
    }

    public void setTopicDisplayName(String topicDisplayName) {
        this.topicDisplayName = topicDisplayName;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }
}
