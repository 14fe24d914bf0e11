/*
 * Checks tenant and foreign-org sync against saved rows. Each test starts with one enabled tenant
 * (apikey K1, partner PartnerA, an HR org field) and one enabled root org R01. DatabaseLinkHelper
 * is tested for its top-org and api-key checks. SynConfigService is tested for binding a root
 * together with its pending sync record, and for undoing the binding when that record fails.
 * ForeignOrgSyncDataTask is expected to queue records only for the enabled subtree under the root.
 */
package kd.tsc.tsrsc.business.domain;

import static kd.bos.example.HostExample.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrsc.business.domain.databaselink.DatabaseLinkHelper;
import kd.tsc.tsrsc.business.domain.synconfig.SynConfigService;
import kd.tsc.tsrsc.business.domain.task.ForeignOrgSyncDataTask;

class TenantOrgSyncTest {

    private DynamicObject tenant;

    private long tenantId;

    private DynamicObject root;

    @BeforeEach
    void saveTenantAndRoot() {
        // TABLES is static, so it is cleared before each test to keep one test's rows out of the
        // next.
        HRBaseServiceHelper.TABLES.clear();
        tenant = row("tsrsc_partner_tenant", "apikey", "K1", "enable", "1", "partner", "PartnerA",
                "hrorgfield", row("bos_org_field", "name", "HR"));
        tenantId = tenant.getLong("id");
        // Its longnumber R is extended by the children's R!1, R!2 and R!3. The sibling's R2 is
        // expected to fall outside this subtree.
        root = row("tsrbs_foreignadminorg", "longnumber", "R", "number", "R01", "name", "Root", "enable", "1");
    }

    private DynamicObject[] rows(String entityName) {
        return new HRBaseServiceHelper(entityName).query("id", null);
    }

    @Test
    void topOrgIsTheEnabledRootOfView24() {
        // OPEN is cleared so the last check sees only the data sets this lookup left open.
        DataSet.OPEN.clear();
        DynamicObject org = row("bos_org", "fishrtr", "1", "enable", "1");
        // A structure row in view 25 is ignored, so the lookup still gives 0 for no top org.
        row("bos_org_structure", "org", org.getLong("id"), "parent", 0L, "view", 25L);
        assertEquals(0L, DatabaseLinkHelper.getInstance().getTopOrgId());
        row("bos_org_structure", "org", org.getLong("id"), "parent", 0L, "view", 24L);
        assertEquals(org.getLong("id"), DatabaseLinkHelper.getInstance().getTopOrgId());
        // Every data set the lookup opened must be closed again.
        assertTrue(DataSet.OPEN.isEmpty());
    }

    @Test
    void apiKeyIsADuplicateOnlyOfAnotherTenant() {
        // With no own id, K1 counts as taken. With the tenant's own id it does not, because its
        // own row is excluded.
        assertTrue(DatabaseLinkHelper.getInstance().isApiKeyExit(null, "K1"));
        assertFalse(DatabaseLinkHelper.getInstance().isApiKeyExit(tenantId, "K1"));
    }

    @Test
    void bindRootNodeSavesTheBindingAndOnePendingSyncRecord() {
        SynConfigService.bindRootNode(tenantId, root);
        assertTrue(SynConfigService.isHaveARootNode(tenantId, root.getLong("id")));
        assertFalse(SynConfigService.isHaveARootNode(tenantId, root.getLong("id") + 1));
        assertEquals(root.getLong("id"), SynConfigService.getAdminOrgIdByTenantId(tenantId));
        assertEquals("K1", SynConfigService.getTenantById(tenantId).getString("apikey"));
        assertEquals("1", SynConfigService.getTenantStatusById(tenantId));
        DynamicObject[] records = rows("tsrbs_synrecordobj");
        // Binding writes exactly one record, and its synsystem is the tenant's partner.
        assertEquals(1, records.length);
        assertEquals("PartnerA", records[0].getString("synsystem"));
        assertEquals(root.getLong("id"), records[0].getLong("bizobj.id"));

        // The synced pop form carries the root id, the partner and the name of the HR org field as
        // custom params.
        FormShowParameter page = SynConfigService.getSynedPopForm(tenantId);
        assertEquals(root.getLong("id"), page.getCustomParam("id"));
        assertEquals("PartnerA", page.getCustomParam("partner"));
        assertEquals("HR", page.getCustomParam("hrorgfield"));
    }

    @Test
    void bindRootNodeRollsTheBindingBackWhenTheSyncRecordFails() {
        // A null tenant id is expected to throw, and no binding row may remain afterwards.
        assertThrows(RuntimeException.class, () -> SynConfigService.bindRootNode(null, root));
        assertFalse(SynConfigService.isHaveARootNode(null, root.getLong("id")));
        assertEquals(0, rows("tsrbs_bindextternalorg").length);
    }

    /**
     * The task gets the root and the tenant only through the map keys rootAdminOrgId and tenantId.
     */
    private void runSync(Object rootAdminOrgId, Long tenant) {
        Map<String, Object> map = new HashMap<>();
        map.put("rootAdminOrgId", rootAdminOrgId);
        map.put("tenantId", tenant);
        new ForeignOrgSyncDataTask().execute(RequestContext.get(), map);
    }

    @Test
    void syncQueuesEnabledSubtreeButOrganizationsWithAPendingRecord() {
        DynamicObject child = row("tsrbs_foreignadminorg", "longnumber", "R!1", "name", "Branch", "enable", "1", "parent", root);
        DynamicObject pending = row("tsrbs_foreignadminorg", "longnumber", "R!2", "name", "Pending", "enable", "1", "parent", root);
        DynamicObject disabled = row("tsrbs_foreignadminorg", "longnumber", "R!3", "name", "Off", "enable", "0", "parent", root);
        row("tsrbs_foreignadminorg", "longnumber", "R2", "name", "Sibling", "enable", "1");
        // An existing pending record for this tenant means the pending org is expected to be
        // skipped.
        row("tsrbs_synrecordobj", "bizobj", pending, "syntenant", String.valueOf(tenantId), "status", "1", "synstatus", "1");
        runSync(root.getLong("id"), tenantId);

        DynamicObject[] records = rows("tsrbs_synrecordobj");
        // Three records: the pre-saved one at index 0, then new ones for root and child, in that
        // order. Pending, disabled and sibling get none.
        assertEquals(3, records.length);
        assertEquals(root.getLong("id"), records[1].getLong("bizobj.id"));
        assertEquals(child.getLong("id"), records[2].getLong("bizobj.id"));
        // parentnumber is the root's number R01.
        assertEquals("R01", records[2].getString("parentnumber"));
        assertEquals("PartnerA", records[2].getString("synsystem"));
        HRBaseServiceHelper orgs = new HRBaseServiceHelper("tsrbs_foreignadminorg");
        // The skipped pending org still shows 1 in lastestsyncstatus, while the disabled one is
        // left untouched.
        assertEquals("1", orgs.queryOne(pending.getLong("id")).getString("lastestsyncstatus"));
        assertNull(orgs.queryOne(disabled.getLong("id")).getString("lastestsyncstatus"));
    }

    @Test
    void syncDoesNothingWithoutRootTenantOrRootRow() {
        // Each run lacks one input: a zero root, a null tenant, or a root id with no row. None of
        // them may write a record.
        runSync(0L, tenantId);
        runSync(root.getLong("id"), null);
        runSync(root.getLong("id") + 100, tenantId);
        assertEquals(0, rows("tsrbs_synrecordobj").length);
    }
}
