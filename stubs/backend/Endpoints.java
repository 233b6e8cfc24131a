// Part of the backend stand-in (see BackendServer): one part's endpoints, registered at start.
package backend;

public interface Endpoints {
    void register(BackendServer server);
}
