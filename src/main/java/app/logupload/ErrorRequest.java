/*
 * JSON body of an error report, holding only the error text.
 */
package app.logupload;

public class ErrorRequest {
    private String error;

    public void setError(final String error){
        this.error=error;
    }
}
