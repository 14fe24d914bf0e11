/*
 * Reads application files (tspr_appfile).
 */
package kd.tsc.tspr.business.domain.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public class AppFileHelper {

    private AppFileHelper() {
    }

    /**
     * Each call fetches the helper from ServiceHelperCache, so both queries here share one cached
     * tspr_appfile helper.
     */
    private static HRBaseServiceHelper helper() {
        return ServiceHelperCache.getHrBaseServiceHelper("tspr_appfile");
    }

    public static DynamicObject queryOne(long id) {
        return helper().queryOne(id);
    }

    /**
     * 重复投递数：同一标准简历的其他申请档案数
     */
    public static int queryRepeatDeliveryCount(long id) {
        DynamicObject appFile = queryOne(id);
        // Example: when three files point at one standard résumé, any one of them counts 2,
        // because the id filter drops the file itself.
        QFilter sameStdRsm = new QFilter("stdrsm", "=", appFile.getLong("stdrsm")).and(new QFilter("id", "!=", id));
        return helper().query("id", sameStdRsm.toArray()).length;
    }
}
