package tcp;

/**
 * One address of a host server (from the host's register reply or its UDP announcement): the
 * device, its IP and port, whether it is online (its key is the one the login is encrypted with)
 * and whether the client may use it.
 */
public class ServerAddress {
    public String deviceId;
    public String ip;
    public int port;
    public boolean hostServer;
    public boolean online;
    public boolean cluster;
    public boolean available = true;
    public boolean usable = true;
    public boolean enabled;
    public boolean silent;
    public int userSetting;
}
