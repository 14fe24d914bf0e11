/*
 * Reads the flow lock of a standard résumé (tspr_appfileflowlock).
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public class AppFileFlowLockHelper {

    private AppFileFlowLockHelper() {
    }

    /**
     * The lock record of the standard résumé, or null when it is not locked.
     */
    public static DynamicObject getFlowLockInfo(long stdRsmId) {
        return ServiceHelperCache.getHrBaseServiceHelper("tspr_appfileflowlock")
                .loadDynamicObject(new QFilter("stdrsm", "=", stdRsmId));
    }
}
