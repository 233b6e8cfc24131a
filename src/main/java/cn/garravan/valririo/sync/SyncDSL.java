/*
 * Fluent builder that collects fields for a select on one entity and turns them into a
 * SyncDefinitionItem with action "select".
 */
package cn.garravan.valririo.sync;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.query.Field;

/**
 * Builds a select of an entity's rows: SyncDSL.select(SyncX.class).field(Field.field("*")).
 */
public class SyncDSL {
    private final String entityName;
    private final List<Field> fields = new ArrayList<>();

    private SyncDSL(String entityName) {
        this.entityName = entityName;
    }

    public static SyncDSL select(Class<? extends Entity> entity) {
        // The entity is named by the class's simple name, so the package is dropped and two
        // classes with the same simple name give the same entity name.
        return new SyncDSL(entity.getSimpleName());
    }

    public SyncDSL field(Field field) {
        fields.add(field);
        return this;
    }

    SyncDefinitionItem toItem() {
        SyncDefinitionItem item = new SyncDefinitionItem();
        item.setEntityName(entityName);
        item.setActionName("select");
        // Copies the field list, so later calls to field on this builder leave an item already
        // built unchanged.
        item.setFields(new ArrayList<>(fields));
        return item;
    }
}
