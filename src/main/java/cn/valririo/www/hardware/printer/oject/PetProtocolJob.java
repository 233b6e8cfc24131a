package cn.valririo.www.hardware.printer.oject;

/**
 * The pet protocol printed for a boarding appointment (LotInfo builds it).
 */
public class PetProtocolJob extends LotInfo {
}
