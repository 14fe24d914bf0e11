/*
 * Stand-in for the platform's transaction handle: it copies the in-memory store when opened, and
 * a rollback marked before close puts that copy back, undoing what was saved since.
 */
package kd.bos.db.tx;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TXHandle {

    private final Map<String, Map<Long, DynamicObject>> snapshot = new HashMap<>();

    private boolean rollback;

    TXHandle() {
        HRBaseServiceHelper.TABLES.forEach((entity, rows) -> snapshot.put(entity, new LinkedHashMap<>(rows)));
    }

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (rollback) {
            HRBaseServiceHelper.TABLES.clear();
            HRBaseServiceHelper.TABLES.putAll(snapshot);
        }
    }
}
