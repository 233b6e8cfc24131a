/*
 * Names a matched rule by the pair ruleUid and ruleUserId. equals and hashCode use exactly this
 * pair, so objects with the same pair collapse into one entry in sets and maps.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A scene marketing rule a ticket line matched; the same rule is one entry.
 */
public class MatchSceneMarketingRule implements Serializable {

    private long ruleUid;
    private int ruleUserId;

    public long getRuleUid() {
        return ruleUid;
    }

    public void setRuleUid(long ruleUid) {
        this.ruleUid = ruleUid;
    }

    public int getRuleUserId() {
        return ruleUserId;
    }

    public void setRuleUserId(int ruleUserId) {
        this.ruleUserId = ruleUserId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MatchSceneMarketingRule && ((MatchSceneMarketingRule) o).ruleUid == ruleUid
                && ((MatchSceneMarketingRule) o).ruleUserId == ruleUserId;
    }

    @Override
    public int hashCode() {
        // Folds the long the way Long.hashCode does, then mixes in the user id: ruleUid 5 and
        // ruleUserId 2 give 5*31+2 = 157. Changing either field while the object sits in a hash
        // set strands the entry.
        return (int) (ruleUid ^ (ruleUid >>> 32)) * 31 + ruleUserId;
    }
}
