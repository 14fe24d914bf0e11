/*
 * Looks up tenant-related platform data through one lazily created shared instance: the enabled
 * root organization, and whether an API key is already used by another tsrsc_partner_tenant row.
 */
package kd.tsc.tsrsc.business.domain.databaselink;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DatabaseLinkHelper {

    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("tsrsc_partner_tenant");

    private DatabaseLinkHelper() {
    }

    public static DatabaseLinkHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * The nested holder class is loaded only on the first getInstance call, so the single instance
     * is created lazily and JVM class initialization makes that safe across threads.
     */
    private static class Instance {
        private static final DatabaseLinkHelper INSTANCE = new DatabaseLinkHelper();
    }

    /**
     * Joins enabled bos_org rows with fishrtr 1 to structure rows with no parent in view 24, and
     * returns the first joined id, or 0 when nothing matches. The three data sets are closed either
     * way.
     */
    public long getTopOrgId() {
        // 查询组织结构中根节点对应的组织id
        QFilter extFilter = new QFilter("fishrtr", "=", "1").and(new QFilter("enable", "=", "1"));
        QFilter topOrgFilter = new QFilter("parent.id", "=", 0).and(new QFilter("view.id", "=", 24));
        try (DataSet tempExt = QueryServiceHelper.queryDataSet("bos_org", "bos_org", "id", extFilter.toArray(), null);
             DataSet topOrg = QueryServiceHelper.queryDataSet("bos_org_structure", "bos_org_structure", "org", topOrgFilter.toArray(), null);
             DataSet dataSet = tempExt.join(topOrg).on("id", "org")
                     .select(new String[]{"id"}).finish()) {
            if (dataSet.hasNext()) {
                return dataSet.next().getLong("id");
            }
        }
        return 0L;
    }
    //判断是否存在相同连接key
    public boolean isApiKeyExit(Long pkId, String apiKey) {
        QFilter containsApiKey = new QFilter("apikey", "=", apiKey);
        // When editing a saved tenant, its own id is excluded so keeping the same key is not
        // reported as a duplicate; a null or non-positive pkId checks every tenant.
        if (pkId != null && pkId > 0) {
            containsApiKey.and(new QFilter("id", "!=", pkId));
        }

        return SERVICE_HELPER.isExists(containsApiKey);
    }
}
