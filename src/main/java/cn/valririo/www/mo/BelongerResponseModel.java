package cn.valririo.www.mo;

/**
 * Who the device belongs to (agent), as stored in the settings.
 */
public class BelongerResponseModel {
}
