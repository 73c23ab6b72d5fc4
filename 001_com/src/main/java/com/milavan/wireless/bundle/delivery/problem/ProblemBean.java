/*
 * Holds one selectable problem: a type code and label, a description code and text, and an extra
 * attribute string, all of them mutable. ProblemCommitActivity groups these beans by type to fill
 * its two pickers and submits descriptionCode as a waybill's reason. In return-only mode the
 * chosen bean itself is handed back through the route callback.
 */
package com.milavan.wireless.bundle.delivery.problem;

public class ProblemBean {
    private String typeCode;
    private String problemType;
    private String descriptionCode;
    private String problemDescription;
    private String attribute;

    /**
     * Stores the arguments as given; none of them is checked for null.
     */
    public ProblemBean(String typeCode, String problemType, String descriptionCode, String problemDescription, String attribute) {
        this.typeCode = typeCode;
        this.problemType = problemType;
        this.descriptionCode = descriptionCode;
        this.problemDescription = problemDescription;
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getDescriptionCode() {
        return descriptionCode;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public String getProblemType() {
        return problemType;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setDescriptionCode(String descriptionCode) {
        this.descriptionCode = descriptionCode;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
