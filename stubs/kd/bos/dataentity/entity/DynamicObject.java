/*
 * Stand-in for the platform's data entity: a row of one entity kept as named values in memory.
 * A dotted path ("stdrsm.id") reads through nested objects; a reference kept as a bare id reads
 * back through getDynamicObject as an object carrying that id.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final String entityName;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    /** A deep copy: nested objects are copied too, so a reader cannot change what is stored. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((key, value) -> copy.values.put(key, value instanceof DynamicObject ? ((DynamicObject) value).copy() : value));
        return copy;
    }

    public DynamicObjectType getDynamicObjectType() {
        return new DynamicObjectType(entityName, values.keySet());
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        DynamicObject reference = getDynamicObject(path.substring(0, dot));
        return reference == null ? null : reference.get(path.substring(dot + 1));
    }

    public DynamicObject getDynamicObject(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            DynamicObject reference = new DynamicObject(null);
            reference.set("id", ((Number) value).longValue());
            return reference;
        }
        return (DynamicObject) value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }
}
