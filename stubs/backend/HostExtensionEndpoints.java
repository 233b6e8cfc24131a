// Part of the backend stand-in (see BackendServer): the register of a LAN extension device
// (pos/v1/HostExtension/RegisterExtension), which answers with the shop's main host: the LAN host
// stand-in (LanHostPeer) on loopback, with the key the device logs in under.
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

public class HostExtensionEndpoints implements Endpoints {
    /** The host of the server started last. */
    public static volatile LanHostPeer peer;

    @Override
    public void register(BackendServer server) {
        BackendState state = server.state;
        try {
            peer = new LanHostPeer(state);
        } catch (IOException e) {
            throw new IllegalStateException("LAN host stand-in not started", e);
        }
        LanHostPeer host = peer;
        server.on("pos/v1/HostExtension/RegisterExtension", call -> {
            JsonObject extension = new JsonObject();
            extension.addProperty("deviceUid", call.string("deviceUid"));
            extension.addProperty("clientVersion", call.string("clientVersion"));
            state.table("hostExtension").add(extension);
            JsonObject data = new JsonObject();
            data.addProperty("keydata", host.keyData);
            data.addProperty("hostDeviceId", host.deviceId);
            data.addProperty("hostUserId", state.userId);
            data.addProperty("hostIpList", "127.0.0.1");
            data.addProperty("hostPort", host.port());
            data.addProperty("isHostServer", true);
            data.addProperty("isOnline", true);
            return BackendServer.ok(data);
        });
    }
}
