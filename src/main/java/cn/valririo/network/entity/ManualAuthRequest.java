/*
 * Login request with public fields only and no constructor or checks, so each field keeps its Java
 * default until the caller assigns it.
 */
package cn.valririo.network.entity;

import protocol.LoginMode;

/**
 * 手工登录的请求体
 */
public class ManualAuthRequest {

    //用户名
    public String Username;

    /**
     * 密码
     */
    public String Password;

    public String DeviceNumber;
    public String UserAgent;
    public LoginMode Mode;
    public DeviceInfo Device;
    public int ClientVersion;
    public byte SessionKey[];
    public byte Platform;
    public String LoginUtc;

}
