/*
 * Carries one command as a serializable value: cmd selects it, param holds its text arguments and
 * aiFreshMapping its mapping entries, readable only through getters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ai.AiFreshMapping;
import java.io.Serializable;
import java.util.List;

/**
 * An AI command sent by the server (study list, train data, fresh mapping...).
 */
public class AiSyncCmd implements Serializable {

    private String cmd;
    private List<String> param;
    private List<AiFreshMapping> aiFreshMapping;

    public String getCmd() {
        return cmd;
    }

    public List<String> getParam() {
        return param;
    }

    public List<AiFreshMapping> getAiFreshMapping() {
        return aiFreshMapping;
    }

    /**
     * Public, and also reachable through getUid and setUid.
     */
    public long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
