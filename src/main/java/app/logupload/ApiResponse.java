/*
 * Server reply envelope with a message, a success flag and typed data; it has only getters.
 */
package app.logupload;

abstract class ApiResponse<T> {
    private String message;
    private boolean success;
    private T data;

    public String getMessage(){
        return this.message;
    }

    public T getData(){
        return this.data;
    }

    public boolean isSuccess(){
        return this.success;
    }

}
