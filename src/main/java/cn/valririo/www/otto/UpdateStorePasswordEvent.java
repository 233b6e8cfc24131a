package cn.valririo.www.otto;

/**
 * The store password was changed on the server.
 */
public class UpdateStorePasswordEvent {
}
