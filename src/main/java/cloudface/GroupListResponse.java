package cloudface;

import java.util.List;

/**
 * One page of face groups: the groups and the account's total number of groups.
 */
public class GroupListResponse {
    public List<Group> groups;
    public Integer total;

    public static class Group {
        public String groupId;
        public String groupName;
    }
}
