/*
 * Describes one field of the vitals schema: its key and type, whether it is required, a validation
 * pattern with a description, tooltip settings, and a UI element with its display order.
 */
package com.fentadex.nutrifi.vo;

/**
 * One attribute of the vitals schema; from Gson and from schema_table.
 */
public class RecordSchemaAttributes {
    String attributeKey;
    String attributeType;
    /**
     * Defaults to false when the key is absent, so such an attribute counts as optional.
     */
    boolean mandatory;
    /**
     * The pattern is kept as raw text; it is not compiled or checked here, so a bad pattern only
     * fails where it is used.
     */
    String regEx;
    String regExDescription;
    /**
     * showToolTip is a string, not a boolean, so callers must decide which values count as on.
     */
    String showToolTip;
    String toolTipMsg;
    String uiElement;
    /**
     * uiOrder only carries a position; nothing here sorts attributes by it, so callers must sort
     * them themselves.
     */
    int uiOrder;

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public void setAttributeType(String attributeType) {
        this.attributeType = attributeType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    public String getRegExDescription() {
        return regExDescription;
    }

    public void setRegExDescription(String regExDescription) {
        this.regExDescription = regExDescription;
    }

    public String getShowToolTip() {
        return showToolTip;
    }

    public void setShowToolTip(String showToolTip) {
        this.showToolTip = showToolTip;
    }

    public String getToolTipMsg() {
        return toolTipMsg;
    }

    public void setToolTipMsg(String toolTipMsg) {
        this.toolTipMsg = toolTipMsg;
    }

    public String getUiElement() {
        return uiElement;
    }

    public void setUiElement(String uiElement) {
        this.uiElement = uiElement;
    }

    public int getUiOrder() {
        return uiOrder;
    }

    public void setUiOrder(int uiOrder) {
        this.uiOrder = uiOrder;
    }
}
