/*
 * Stand-in for the host platform's part in one example run: it sets the current user, saves a
 * little data of its own in the in-memory store, runs each job of the plug-ins once as the form or
 * the scheduler would, and prints what each produced.
 */
package kd.bos.example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ShardingParam;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrsc.business.domain.appfile.service.header.AppFileHeaderService;
import kd.tsc.tsrsc.business.domain.databaselink.DatabaseLinkHelper;
import kd.tsc.tsrsc.business.domain.synconfig.SynConfigService;
import kd.tsc.tsrsc.business.domain.task.AppFileCreatorUpgradeTask;
import kd.tsc.tsrsc.business.domain.task.AtsMsgTask;
import kd.tsc.tsrsc.business.domain.task.ForeignOrgSyncDataTask;

/**
 * The steps share one in-memory store, so their order matters. The header steps read the standard
 * résumé, résumé, application files and flow lock saved at the start. The synced-page and
 * sync-task steps reuse the tenant and root organization saved before them. The current user is
 * set first, before any job runs. Printed results are numbered in run order.
 */
public class HostExample {

    /** Saves a row of the entity with the given names and values, as the host's data would be. */
    public static DynamicObject row(String entityName, Object... namesAndValues) {
        DynamicObject row = new DynamicObject(entityName);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        new HRBaseServiceHelper(entityName).saveOne(row);
        return row;
    }

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1L);
        DynamicObject stdRsm = row("tstpm_stdrsm", "suspected", true, "blacklist", false, "photo", "old.png");
        DynamicObject resume = row("tstpm_srrsm", "photo", "old.png", "workingyears", 3, "recentposition", "Engineer",
                "recentcompany", "Acme", "createtime", new Date(), "stdrsm", stdRsm.getLong("id"));
        DynamicObject appFile = row("tspr_appfile", "filestatus", "A", "name", "Li Lei", "number", "AF-001", "appres", resume,
                "stdrsm", stdRsm, "position", row("tsrsc_position", "name", "Java Developer"),
                "recrutyp", row("tsrbd_recrutyp", "name", "Campus"), "highesteducation", row("bd_education", "name", "Master"),
                "phone", "13800000000", "email", "li@example.com");
        row("tspr_appfile", "stdrsm", stdRsm, "filestatus", "C");
        row("tspr_appfileflowlock", "stdrsm", stdRsm, "lockreason", "in interview");

        PlainFormView parent = new PlainFormView(new FormShowParameter(), null);
        parent.put("qacheckresult", "passed");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("id", appFile.getLong("id"));
        parameter.setPageId("appfile-page");
        PlainFormView view = new PlainFormView(parameter, parent);
        view.controls.put("imageap", new Image());
        view.controls.put("applyposition", new Label());
        AppFileHeaderService header = new AppFileHeaderService();
        System.out.println("1. header hidden items " + header.getHideItemList(view) + ", photo visible " + view.visible.get("imageap"));
        header.initData(view);
        System.out.println("1. header values " + view.values + ", status badge " + view.controlMetadata);
        for (String key : new String[]{"vectorap7", "vectorap6", "labelap", "labelap1", "labelap11", "flexpanelap13", "labelap2"}) {
            header.click(view, key);
        }
        view.shownForms.forEach(form -> System.out.println("2. click opened " + form.getFormId() + " page " + form.getPageId()));
        header.savePhoto(appFile.getLong("id"), "new.png");
        System.out.println("3. standard résumé photo " + new HRBaseServiceHelper("tstpm_stdrsm").queryOne(stdRsm.getLong("id")).getString("photo"));

        DynamicObject org = row("bos_org", "fishrtr", "1", "enable", "1");
        row("bos_org_structure", "org", org.getLong("id"), "parent", 0L, "view", 24L);
        System.out.println("4. top organization " + DatabaseLinkHelper.getInstance().getTopOrgId() + " (saved " + org.getLong("id") + ")");
        DynamicObject tenant = row("tsrsc_partner_tenant", "number", "T001", "apikey", "key-001", "enable", "1", "partner", "PartnerA",
                "createtime", new Date(0L), "hrorgfield", row("bos_org_field", "name", "HR"));
        long tenantId = tenant.getLong("id");
        System.out.println("5. api key used by another tenant " + DatabaseLinkHelper.getInstance().isApiKeyExit(null, "key-001"));

        DynamicObject root = row("tsrbs_foreignadminorg", "longnumber", "R", "name", "Root", "enable", "1");
        row("tsrbs_foreignadminorg", "longnumber", "R!1", "name", "Branch", "enable", "1", "parent", root);
        SynConfigService.bindRootNode(tenantId, root);
        System.out.println("6. bound " + SynConfigService.isHaveARootNode(tenantId, root.getLong("id")) + ", organization "
                + SynConfigService.getAdminOrgIdByTenantId(tenantId) + ", tenant " + SynConfigService.getTenantById(tenantId).getString("number")
                + ", status " + SynConfigService.getTenantStatusById(tenantId));
        FormShowParameter synced = SynConfigService.getSynedPopForm(tenantId);
        System.out.println("7. synced page " + synced.getFormId() + " for organization " + synced.getCustomParam("id")
                + ", partner " + synced.getCustomParam("partner") + ", hrorgfield " + synced.getCustomParam("hrorgfield"));

        DynamicObject user = row("bos_user", "email", "hr@example.com");
        DynamicObject record = row("tsrsc_appfile_viewmabr", "creator", 0L, "createtime", new Date(), "tpdataid", "TP1");
        row("tsrsc_atsmsgrecord", "tpdataid", "TP1", "operatormail", "hr@example.com");
        new AppFileCreatorUpgradeTask().execute(RequestContext.get(), new HashMap<>());
        System.out.println("8. application record creator " + new HRBaseServiceHelper("tsrsc_appfile_viewmabr")
                .queryOne(record.getLong("id")).getLong("creator") + " (user " + user.getLong("id") + ")");

        Map<String, Object> atsParams = new HashMap<>();
        atsParams.put("sysType", "ATS");
        new AtsMsgTask().execute(RequestContext.get(), atsParams, new ShardingParam("T001"));
        System.out.println("9. integration calls " + DispatchServiceHelper.CALLS);

        Map<String, Object> syncParams = new HashMap<>();
        syncParams.put("rootAdminOrgId", root.getLong("id"));
        syncParams.put("tenantId", tenantId);
        new ForeignOrgSyncDataTask().execute(RequestContext.get(), syncParams);
        System.out.println("10. pending sync records " + new HRBaseServiceHelper("tsrbs_synrecordobj")
                .query("adminorgname", new QFilter("synstatus", "=", "1").toArray()).length);
    }
}
