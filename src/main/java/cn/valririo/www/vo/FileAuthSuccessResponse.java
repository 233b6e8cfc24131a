/*
 * Wraps a nested Result that holds an upload URL, a GMT date string and an authorization value.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The upload authorization for a file (URL, date and signature).
 */
public class FileAuthSuccessResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is null until setResult is called, so callers should check it before reading the upload
     * fields.
     */
    private Result result;

    /**
     * Result has only getters, so its three values are read-only through this class. On a Result
     * built with new they stay null.
     */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String uploadUrl;
        private String gmtDate;
        private String authorization;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
