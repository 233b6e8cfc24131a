package login;

/**
 * Outcome of a task with no reply data.
 */
public interface CommonApiListener {

    void success();

    void error(String msg);
}
