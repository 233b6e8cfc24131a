/*
 * Callbacks through which a host client connection reports login success or failure, refresh and
 * logout.
 */
package app.notify;

interface HostClientCallback {
    void onLoginSuccess();
    void onLoginFailure();
    void onRefresh();
    void onLogout();
}
