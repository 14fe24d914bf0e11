/*
 * Writes sync records (tsrbs_synrecordobj) of foreign administrative organizations.
 */
package kd.tsc.tsrbs.business.domain.synrecord;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;
import kd.tsc.tsrbd.common.utils.DateUtils;

public class SynRecordService {

    private SynRecordService() {
    }

    /**
     * Saves one pending record, with the new operation type, that queues the organization for
     * sync to the tenant; the sync system is the tenant's partner.
     */
    public static void saveSynRecordObjWithNewOp(DynamicObject adminOrg, Long tenantId) {
        DynamicObject tenant = ServiceHelperCache.getHrBaseServiceHelper("tsrsc_partner_tenant")
                .queryOne("partner", new QFilter("id", "=", tenantId));
        HRBaseServiceHelper syncRecordHelper = ServiceHelperCache.getHrBaseServiceHelper("tsrbs_synrecordobj");
        DynamicObject dynamicObject = syncRecordHelper.generateEmptyDynamicObject();
        dynamicObject.set("bizobj", adminOrg);
        dynamicObject.set("optype", "1");
        dynamicObject.set("operator", RequestContext.get().getCurrUserId());
        dynamicObject.set("opdate", DateUtils.nowDateTime());
        dynamicObject.set("status", "1");
        dynamicObject.set("synstatus", "1");
        dynamicObject.set("synsystem", tenant == null ? "" : tenant.getString("partner"));
        dynamicObject.set("syntenant", tenantId.toString());
        dynamicObject.set("adminorgname", adminOrg.getString("name"));
        dynamicObject.set("parentnumber", adminOrg.getString("parent.number"));
        syncRecordHelper.saveOne(dynamicObject);
    }
}
