package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The shop account signed in on this device: account name, password, master flag, user id and
 * the server token. Also the demo user of the visitor configuration.
 */
public class ValririoAccount implements Serializable {

    private String account;
    private String password;
    private boolean isMaster;
    private int userId;
    private ValririoTocken valririoTocken;

    public ValririoAccount() {
    }

    public ValririoAccount(String account, String password, boolean isMaster) {
        this.account = account;
        this.password = password;
        this.isMaster = isMaster;
    }

    /**
     * An account can sign in only with both a name and a password; blank text counts as missing.
     */
    public boolean isCorrect() {
        return account != null && !account.trim().isEmpty()
                && password != null && !password.trim().isEmpty();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }
}
