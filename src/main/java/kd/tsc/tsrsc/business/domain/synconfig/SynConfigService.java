/*
 * Manages the binding between a partner tenant and a top-level administrative organization in
 * tsrbs_bindextternalorg, and builds the page that shows the organizations already synced for a
 * tenant. The tenant id is always stored in partnertenant as its string form, so every lookup
 * converts the id with String.valueOf before filtering. bindRootNode writes the binding and a sync
 * record inside one transaction. getSynedPopForm reads the binding back together with the tenant
 * row from tsrsc_partner_tenant.
 */
package kd.tsc.tsrsc.business.domain.synconfig;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbs.business.domain.synrecord.SynRecordService;

public class SynConfigService {

    // 外部组织绑定关系表
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tsrbs_bindextternalorg");

    /**
     * 根据外部租户ID，内部根节点管理组织ID，判断该管理组织是否绑定过
     * @param id 租户ID
     * @param rootAdminOrgId 根节点组织ID
     * @return 是否存在
     */
    public static boolean isHaveARootNode(Long id, Long rootAdminOrgId) {
        // Both filters must match, so this checks for this exact tenant and organization pair, not
        // for either one alone.
        QFilter oreignadminorgFilter = new QFilter("oreignadminorg.id", "=", rootAdminOrgId);
        QFilter partnertenantFilter = new QFilter("partnertenant", "=", String.valueOf(id));
        DynamicObject dynamicObject = HELPER.loadDynamicObject(new QFilter[]{oreignadminorgFilter, partnertenantFilter});
        return null != dynamicObject;
    }

    /**
     * 根据租户id获得绑定的顶层管理组织id
     * @param id 租户id
     * @return 顶层管理组织id
     */
    public static Long getAdminOrgIdByTenantId(Long id) {
        QFilter partnertenantFilter = new QFilter("partnertenant", "=", String.valueOf(id));
        // Callers need a binding for the tenant to exist, since the loaded row and its
        // oreignadminorg are read without a null check.
        DynamicObject dynamicObject = HELPER.loadDynamicObject(partnertenantFilter);
        DynamicObject oreignadminorg = dynamicObject.getDynamicObject("oreignadminorg");
        return oreignadminorg.getLong("id");
    }

    /**
     * 根据id获得租户
     * @param id 租户id
     * @return 租户
     */
    public static DynamicObject getTenantById(Long id) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_partner_tenant");
        return serviceHelper.loadDynamicObject(new QFilter("id", "=", id));
    }


    /**
     * 保存绑定关系
     * @param tenantId 租户ID
     * @param adminOrgId 顶层组织ID
     */
    public static void saveTenant(Long tenantId, Long adminOrgId) {
        DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tsrbs_bindextternalorg");
        dynamicObject.set("partnertenant", String.valueOf(tenantId));
        dynamicObject.set("oreignadminorg", adminOrgId);
        dynamicObject.set("synchstatus", "1");
        dynamicObject.set("enable", "1");
        HELPER.saveOne(dynamicObject);
    }

    /**
     * 返回已同步组织的查看页面参数
     * @param pkId 租户ID
     * @return 弹窗
     */
    public static FormShowParameter getSynedPopForm(Long pkId) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tsrbs_synadminorg_view");
        formShowParameter.setCustomParam("partnerTenantId", pkId);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The view page receives the tenant id, the bound top organization id, the partner name
        // and the name of the tenant's hrorgfield; the tenant row and its hrorgfield must both
        // exist for these reads.
        formShowParameter.setCustomParam("id",  SynConfigService.getAdminOrgIdByTenantId(pkId));
        DynamicObject tenant = SynConfigService.getTenantById(pkId);
        formShowParameter.setCustomParam("partner", tenant.getString("partner"));
        formShowParameter.setCustomParam("hrorgfield", tenant.getDynamicObject("hrorgfield").getString("name"));
        return formShowParameter;
    }

    public static String getTenantStatusById(Long id) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_partner_tenant");
        // Only the enable column is queried, and the tenant is expected to exist because getString
        // is called on the result directly.
        DynamicObject dynamicObject = serviceHelper.queryOne("enable", new QFilter("id", "=", id));
        return dynamicObject.getString("enable");
    }

    /**
     * 绑定顶层组织
     * @param pkId 租户id
     * @param adminOrg 绑定的顶层管理组织
     */
    public static void bindRootNode(Long pkId, DynamicObject adminOrg) {
        // TX.required joins the surrounding transaction or opens one, so the binding row and the
        // sync record are kept together or dropped together.
        TXHandle txHandle = TX.required();
        try {
            SynConfigService.saveTenant(pkId, adminOrg.getLong("id"));
            SynRecordService.saveSynRecordObjWithNewOp(adminOrg, pkId);
        } catch (Exception e) {
            // On any failure both writes are marked for rollback and the error is passed on to the
            // caller.
            txHandle.markRollback();
            throw e;
        } finally {
            // close runs on both the success and the failure path, releasing the transaction
            // handle either way.
            txHandle.close();
        }
    }
}
