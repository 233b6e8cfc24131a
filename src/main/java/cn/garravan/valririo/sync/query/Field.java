package cn.garravan.valririo.sync.query;

/**
 * A column of a sync entity, by name ("*" selects every column).
 */
public class Field {
    private String name;

    public Field() {
    }

    public Field(String name) {
        this.name = name;
    }

    public static Field field(String name) {
        return new Field(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
