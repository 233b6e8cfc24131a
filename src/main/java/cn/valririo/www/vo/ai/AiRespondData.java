/*
 * Serializable answer holding an int code, a message and a result typed as Object, so callers cast
 * the result to the type they expect.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * The answer of the AI (face library) service.
 */
public class AiRespondData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private Object result;

    public AiRespondData() {
    }

    /**
     * Sets only the message; code stays 0 and result stays null.
     */
    public AiRespondData(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

}
