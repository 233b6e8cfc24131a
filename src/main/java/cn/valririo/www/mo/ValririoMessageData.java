package cn.valririo.www.mo;

import java.util.ArrayList;
import java.util.List;

/**
 * Server messages kept for the session.
 */
public class ValririoMessageData {

    private final List<String> messages = new ArrayList<>();

    public void clear() {
        messages.clear();
    }
}
