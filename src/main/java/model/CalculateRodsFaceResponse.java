/*
 * Holds one response: a code, an untyped payload, a message, a timestamp and a count. It has
 * getters only and no setters, and it is Serializable.
 */
package model;

import java.io.Serializable;

public class CalculateRodsFaceResponse implements Serializable {
    private int code;
    /**
     * The payload is typed as Object, so callers must cast it to whatever the response carries.
     */
    private Object data;
    private String message;
    private long timestamp;
    private int num;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getNum() {
        return num;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Every field is included, with the message in quotes, for logging.
        return "CalculateRodsFaceResponse{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", timestamp=" + timestamp +
                ", num=" + num +
                '}';
    }
}
