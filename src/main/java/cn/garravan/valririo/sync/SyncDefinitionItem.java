/*
 * Plain bean that describes one action on one entity.
 */
package cn.garravan.valririo.sync;

import java.util.List;

import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.Field;

/**
 * One action on one entity: "insert" (assignExpressions), "update" (assignExpressions where
 * condition holds), "delete" (where condition holds) or "select" (fields, from limitStart, at
 * most limitSize rows).
 */
public class SyncDefinitionItem {
    private String entityName;
    /**
     * SyncService lower-cases this value before matching it, so case does not matter; any other
     * action name does nothing there.
     */
    private String actionName;
    /**
     * assignExpressions and condition have getters but no setters here, so they stay null on items
     * built through setters, such as SyncDSL's selects.
     */
    private List<Expression> assignExpressions;
    private Condition condition;
    private List<Field> fields;
    /**
     * Both limits default to 0, and SyncDSL never sets them.
     */
    private int limitStart;
    private int limitSize;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public List<Expression> getAssignExpressions() {
        return assignExpressions;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public int getLimitStart() {
        return limitStart;
    }

    public void setLimitStart(int limitStart) {
        this.limitStart = limitStart;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }
}
