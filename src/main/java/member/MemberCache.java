package member;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.SdkCustomer;

/**
 * Members looked up during this session, by uid.
 */
public class MemberCache {
    private static final Map<Long, SdkCustomer> members = new HashMap<>();

    public static synchronized void clear() {
        members.clear();
    }
}
