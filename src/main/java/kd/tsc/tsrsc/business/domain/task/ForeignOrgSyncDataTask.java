/*
 * Queues a foreign administrative organization and the enabled organizations under it for sync to
 * one partner tenant. It loads the root from tsrbs_foreignadminorg, selects the subtree by
 * longnumber prefix and sorts it. Organizations that already have an active, not yet successful
 * sync record for that tenant in tsrbs_synrecordobj are skipped. For the rest it writes new
 * pending sync records in pages of 500, and it marks every organization in each page with
 * lastestsyncstatus 1.
 */
package kd.tsc.tsrsc.business.domain.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsrbd.common.utils.DateUtils;
import kd.tsc.tsrbs.common.enums.foreignadminorg.ForeignOrgSynStatusEnum;

public class ForeignOrgSyncDataTask extends AbstractTask {
    private static final Log LOG = LogFactory.getLog(ForeignOrgSyncDataTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        Long rootAdminOrgId = Long.valueOf(map.get("rootAdminOrgId").toString());
        if (rootAdminOrgId == null || rootAdminOrgId == 0) {
            LOG.info("ForeignOrgSyncDataTask rootAdminOrgId is empty...");
            return;
        }

        // The cast needs tenantId to arrive as a Long; an Integer or String value in the map fails
        // the cast.
        Long tenantId = (Long) map.get("tenantId");
        if (tenantId == null || tenantId == 0) {
            LOG.info("ForeignOrgSyncDataTask tenantId is empty...");
            return;
        }

        HRBaseServiceHelper foreignHelper = new HRBaseServiceHelper("tsrbs_foreignadminorg");
        DynamicObject rootAdminOrgDy = foreignHelper.loadDynamicObject(new QFilter("id", "=", rootAdminOrgId));
        if (HRObjectUtils.isEmpty(rootAdminOrgDy)) {
            LOG.info("ForeignOrgSyncDataTask rootAdminOrgDy is empty...");
            return;
        }

        String longNumber = rootAdminOrgDy.getString("longnumber");
        // The root's own longnumber and every longnumber that starts with it followed by the "!"
        // separator match, so the root is included along with its descendants, and only enabled
        // rows are kept.
        QFilter longNumberFilter = new QFilter("longnumber", "=", longNumber).or(new QFilter("longnumber", "like", longNumber + "!%"));
        longNumberFilter.and(new QFilter("enable", "=", "1"));
        DynamicObject[] objects = foreignHelper.query("id,longnumber,name,parent.number,lastestsyncstatus", new QFilter[]{longNumberFilter});
        // Sorting longnumber as strings puts each prefix before the longer strings that begin with
        // it, so a parent comes before its children in the list that is paged and saved.
        List<DynamicObject> sortForeignOrgDys = Arrays.stream(objects).sorted(Comparator.comparing(dynamicObj ->
                dynamicObj.getString("longnumber"))).collect(Collectors.toList());


        HRBaseServiceHelper syncRecordHelper = new HRBaseServiceHelper("tsrbs_synrecordobj");
        String synSystem = getSystemNameByTenantId(tenantId);
        // 查询同步中间表--- 查询当前的同步数据 过滤出不需要发起同步的数据
        List<Long> foreignOrgIds = Arrays.stream(objects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
        QFilter idFilter = new QFilter("bizobj.id", "in", foreignOrgIds);
        QFilter tenantFilter = new QFilter("syntenant", "=", tenantId.toString());
        QFilter statusFilter = new QFilter("status", "=", "1");
        QFilter syncStatusFilter = new QFilter("synstatus", "!=", ForeignOrgSynStatusEnum.SYN_SUCCESS.code);
        // An active record for this tenant that is not in the success state means a sync is still
        // pending, so that organization gets no new record; successful or inactive records do not
        // block a new one.
        DynamicObject[] syncRecordDys = syncRecordHelper.query("id,synstatus,bizobj.id", new QFilter[]{idFilter, tenantFilter, statusFilter, syncStatusFilter});
        Map<Long, List<DynamicObject>> bizobjIdToRecordMaps = Arrays.stream(syncRecordDys).collect(Collectors.groupingBy(dy -> dy.getLong("bizobj.id")));
        // pageNum is a ceiling division: for 1201 organizations it is (1201 + 499) / 500 = 3,
        // giving pages of 500, 500 and 201; an empty result gives 0 and nothing is written.
        int pageNum = (sortForeignOrgDys.size() + 500 - 1) / 500;
        for (int i = 0; i < pageNum; i++) {
            List<DynamicObject> sortForeignOrgLists;
            // The last page ends at the list size, so it can hold fewer than 500 organizations.
            if (i == pageNum - 1) {
                sortForeignOrgLists = sortForeignOrgDys.subList(i * 500, sortForeignOrgDys.size());
            } else {
                sortForeignOrgLists = sortForeignOrgDys.subList(i * 500, i * 500 + 500);
            }

            List<DynamicObject> syncDyLists = new ArrayList<>(sortForeignOrgLists.size());
            for (int j = 0; j < sortForeignOrgLists.size(); j++) {
                DynamicObject sortForeignOrgDy = sortForeignOrgLists.get(j);
                long sortForeignOrgId = sortForeignOrgDy.getLong("id");
                // An organization is queued only when the map holds no blocking record for it.
                if (!HRCollUtil.isNotEmpty(bizobjIdToRecordMaps.get(sortForeignOrgId))) {
                    // 更新到同步中间表
                    DynamicObject dynamicObject = syncRecordHelper.generateEmptyDynamicObject();
                    dynamicObject.set("bizobj", sortForeignOrgDy);
                    dynamicObject.set("optype", "1");
                    dynamicObject.set("operator", RequestContext.get().getCurrUserId());
                    dynamicObject.set("opdate", DateUtils.nowDateTime());
                    dynamicObject.set("status", "1");
                    dynamicObject.set("synstatus", "1");
                    dynamicObject.set("synsystem", synSystem);
                    dynamicObject.set("syntenant", tenantId.toString());
                    dynamicObject.set("adminorgname", sortForeignOrgDy.getString("name"));
                    dynamicObject.set("parentnumber", sortForeignOrgDy.getString("parent.number"));
                    syncDyLists.add(dynamicObject);
                }
            }
            syncRecordHelper.save(syncDyLists.toArray(new DynamicObject[0]));
            // Every organization in the page is marked, including those skipped above because a
            // record was already pending.
            sortForeignOrgLists.forEach(sortForeignOrgDy -> {
                sortForeignOrgDy.set("lastestsyncstatus", "1");
            });
            foreignHelper.update(sortForeignOrgLists.toArray(new DynamicObject[0]));

        }
    }

    private String getSystemNameByTenantId(Long tenantId) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_partner_tenant");
        DynamicObject result = serviceHelper.queryOne("partner", new QFilter[]{new QFilter("id", "=", tenantId)});
        // A missing tenant yields an empty system name rather than null.
        return result == null ? "" : result.getString("partner");
    }
}
