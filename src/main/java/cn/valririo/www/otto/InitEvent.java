package cn.valririo.www.otto;

/**
 * A background service finished starting. type says which (0 the client services, 3 the
 * service manager, 6 the account re-sync); status 0 means it succeeded.
 */
public class InitEvent {
    private int type;
    private int status;

    public InitEvent() {
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
