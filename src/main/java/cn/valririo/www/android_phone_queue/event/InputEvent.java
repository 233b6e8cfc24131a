/*
 * Carries one int value; the no-argument constructor leaves it at zero.
 */
package cn.valririo.www.android_phone_queue.event;

public class InputEvent {
    private int value;
    public InputEvent(){
    }

    public InputEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
