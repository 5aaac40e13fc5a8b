/*
 * Holds one vital list entry: its content and measure strings, a schema key, its
 * RecordSchemaAttributes, and flags for whether the value is new and whether it can be edited.
 * Fields are public and also have setters; the two flags have setters but no getters.
 */
package com.fentadex.nutrifi.vo;

public class VitalListVO {
    public String content;
    public String measure;
    public String shcema_key;
    public RecordSchemaAttributes recordSchemaAttributes;
    public boolean isNewValue;
    public boolean isEditable;

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setNewValue(boolean newValue) {
        isNewValue = newValue;
    }

    /**
     * Accessor names keep the field's shcema_key spelling.
     */
    public String getShcema_key() {
        return shcema_key;
    }

    public void setShcema_key(String shcema_key) {
        this.shcema_key = shcema_key;
    }

    public RecordSchemaAttributes getRecordSchemaAttributes() {
        return recordSchemaAttributes;
    }

    public void setRecordSchemaAttributes(RecordSchemaAttributes recordSchemaAttributes) {
        this.recordSchemaAttributes = recordSchemaAttributes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }
}
