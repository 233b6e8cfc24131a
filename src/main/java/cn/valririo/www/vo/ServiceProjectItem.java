/*
 * Serializable pair of a service type name and its content text; with no setters or constructor
 * here, both fields stay null unless filled by reflection or deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One service of a service record.
 */
public class ServiceProjectItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serviceProjectTypeName;
    private String serviceContent;

    public String getServiceProjectTypeName() {
        return serviceProjectTypeName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

}
