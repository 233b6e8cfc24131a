package app.hostclient;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tcp.ServerAddress;

/**
 * Gson record for a host server. Each field accepts a lowerCamel and an UpperCamel key, for
 * example "hostPort" or "HostPort".
 */
public class HostServer implements Serializable
{
    @SerializedName(value="keydata", alternate="Keydata")
    private String keyData;

    @SerializedName(value="hostDeviceId", alternate="HostDeviceId")
    private String deviceId;

    @SerializedName(value="hostUserId", alternate="HostUserId")
    private int userId;

    @SerializedName(value="hostIpList", alternate="HostIpList")
    private String ipList;

    @SerializedName(value="hostPort", alternate="HostPort")
    private int port;

    @SerializedName(value="isHostServer", alternate="IsHostServer")
    private boolean hostServer;

    @SerializedName(value="isOnline", alternate="IsOnline")
    private boolean online;

    @SerializedName(value="clusters", alternate="Clusters")
    private List<HostServer> clusters;
    private static final long serialVersionUID = -1352809417394268866L;

    /**
     * Makes one ServerAddress per comma-separated IP, copying the server's device id, host flag,
     * port and online state. A null or empty ipList gives an empty list. For example, "a,b" gives
     * two entries. Parts are not trimmed, and a trailing comma adds no entry.
     */
    private List<ServerAddress> toEntries(HostServer server, boolean cluster)
    {
        if (TextUtils.isEmpty(server.ipList))
        {
            return new ArrayList<>(0);
        }

        String[] ips = server.ipList.split(",");
        List<ServerAddress> entries = new ArrayList<>(ips.length);
        for (String ip : ips)
        {
            ServerAddress entry = new ServerAddress();
            entry.deviceId = server.deviceId;
            entry.hostServer = server.hostServer;
            entry.port = server.port;
            entry.ip = ip;
            entry.online = server.online;
            entry.cluster = cluster;
            entries.add(entry);
        }

        return entries;
    }

    /**
     * Keyed by the online flag, so the map holds at most two entries. This server goes in first,
     * and a cluster member with the same online state overwrites its key data.
     */
    public Map<Boolean, String> toStatusMap()
    {
        Map<Boolean, String> statusMap = new HashMap<>();
        statusMap.put(online, keyData);

        if (clusters != null)
        {
            for (HostServer cluster : clusters)
            {
                statusMap.put(cluster.online, cluster.keyData);
            }
        }
        return statusMap;
    }

    /**
     * This server's own addresses come first, marked non-cluster, followed by every cluster
     * member's addresses.
     */
    public List<ServerAddress> collectEntries()
    {
        List<ServerAddress> list = new ArrayList<ServerAddress>(toEntries(this, false));
        if ((this.clusters != null) && (!this.clusters.isEmpty())) {
            // Cluster members are marked as host servers; offline entries are marked unavailable
            Iterator<HostServer> clusterIter = this.clusters.iterator();
            while (clusterIter.hasNext()) {
                HostServer clusterServer = clusterIter.next();
                // Side effect: every cluster member object is switched to hostServer true, so it
                // stays switched after this call.
                clusterServer.setHostServer(true);
                list.addAll(toEntries(clusterServer, true));
            }
            // Offline entries are only marked unavailable when clusters is non-empty. Without
            // clusters, available keeps its ServerAddress default.
            Iterator<ServerAddress> entryIter = list.iterator();
            while (entryIter.hasNext()) {
                ServerAddress entry = entryIter.next();
                if (!entry.online) {
                    // Only ever clears availability; online entries keep their existing value.
                    entry.available = false;
                }
            }
        }
        return list;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setHostServer(boolean hostServer) {
        this.hostServer = hostServer;
    }
}
