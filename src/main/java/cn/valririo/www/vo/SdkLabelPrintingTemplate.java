package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A label printing template: its layout as text or JSON, label type and paper spec.
 */
public class SdkLabelPrintingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    // 0 product label, 1 receipt label
    private int labelType;
    // 10000 = the JSON layout (templateJson) is used
    private int specType;
    private String template;
    private String templateJson;
    private int isDefault;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getSpecType() {
        return specType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

}
