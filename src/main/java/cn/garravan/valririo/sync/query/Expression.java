package cn.garravan.valririo.sync.query;

import java.math.BigDecimal;

/**
 * One field and its value in a sync item: an assignment of an insert or update. The value comes
 * as sent (parameter), as text (serializedParameter) and with the name of its type
 * (parameterType: Long, Integer, Short, Double, BigDecimal, Boolean or String).
 */
public class Expression {
    private Field field;
    private Object parameter;
    private String serializedParameter;
    private String parameterType;

    public Field getField() {
        return field;
    }

    /**
     * The value as sent; a number comes back typed as in getFinalParameter.
     */
    public Object getParameter() {
        return parameter instanceof Number ? getFinalParameter() : parameter;
    }

    /**
     * The value as text, null for a null value.
     */
    public String getSerializedParameter() {
        if (serializedParameter != null || parameter == null) {
            return serializedParameter;
        }
        if (parameter instanceof Double && (Double) parameter == Math.rint((Double) parameter)) {
            return BigDecimal.valueOf((Double) parameter).toBigInteger().toString();
        }
        return String.valueOf(parameter);
    }

    /**
     * The value in its own type. Without a type a whole number is a Long and a fraction a
     * BigDecimal.
     */
    public Object getFinalParameter() {
        String text = getSerializedParameter();
        if (text == null) {
            return null;
        }
        String type = parameterType;
        if (type == null) {
            if (!(parameter instanceof Number)) {
                return parameter;
            }
            type = text.matches("-?\\d+") ? "Long" : "BigDecimal";
        }
        switch (type) {
            case "Long":
            case "long":
                return Long.valueOf(text);
            case "Integer":
            case "int":
                return Integer.valueOf(text);
            case "Short":
            case "short":
                return Short.valueOf(text);
            case "Double":
            case "double":
                return Double.valueOf(text);
            case "BigDecimal":
                return new BigDecimal(text);
            case "Boolean":
            case "boolean":
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }
}
