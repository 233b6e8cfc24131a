/*
 * Reply envelope with untyped data, used for the start and block replies.
 */
package app.logupload;

public class PlainResponse
    extends ApiResponse<Object> {

}
