/*
 * Collects the settings for one upload request: an authorization token, a file path, the target
 * URL, the HTTP method, a timeout, a content type and a request body. Each field is written
 * through its own setter, and none is read inside this class.
 */
package app.logupload;

class UploadOptions {
    private String token;
    private String path;
    private String url;

    /// 方法
    private String method;

    /// 超时时间
    private int timeout;

    /// 内容类型
    private String contentType;

    /// 请求体
    private String body;

    public void setBody(String body) {
        this.body = body;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
