/*
 * Stand-in for the platform's data service of one entity, over an in-memory store: rows are kept
 * per entity, a new row gets an id when saved, and reads hand out copies, so a change lasts only
 * when it is saved. The field lists of the reads are not applied: whole rows are returned.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    /** Every entity's rows by id; the transaction stand-in copies and restores it. */
    public static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> rows() {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject queryOne(Object pk) {
        DynamicObject row = pk == null ? null : rows().get(Long.valueOf(pk.toString()));
        return row == null ? null : row.copy();
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(String fields, QFilter filter) {
        return queryOne(fields, new QFilter[]{filter});
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] found = query(fields, filters);
        return found.length == 0 ? null : found[0];
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(null, filter);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return rows().values().stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public boolean isExists(QFilter filter) {
        return query(null, new QFilter[]{filter}).length > 0;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.getLong("id") == 0L) {
                object.set("id", NEXT_ID.incrementAndGet());
            }
            rows().put(object.getLong("id"), object.copy());
        }
    }

    public void saveOne(DynamicObject object) {
        save(new DynamicObject[]{object});
    }

    public void update(DynamicObject[] objects) {
        save(objects);
    }

    public void updateOne(DynamicObject object) {
        save(new DynamicObject[]{object});
    }
}
