package cn.valririo.network.entity;

/**
 * A message of the push channel; the server spells its keys in UpperCamel case.
 */
public class NotifyMessage {

    public String MessageContent;
    public String InsertDate;
    public String DeviceUid;
}
