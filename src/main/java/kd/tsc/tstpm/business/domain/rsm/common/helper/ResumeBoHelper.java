/*
 * Loads the list rows of a résumé into its AppResumeBo.
 */
package kd.tsc.tstpm.business.domain.rsm.common.helper;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;

public class ResumeBoHelper {

    /**
     * Each entity here becomes one key of the list-data map, and its rows are added on every load.
     */
    private static final String[] LIST_ENTITIES = {"tstpm_srrsmedu", "tstpm_srrsmwork"};

    private ResumeBoHelper() {
    }

    /**
     * 加载简历的教育经历和工作经历
     */
    public static void loadAllListData(AppResumeBo appResumeBo) {
        // Both entities link to the résumé by srrsm, so one filter serves both queries.
        QFilter resumeFilter = new QFilter("srrsm", "=", appResumeBo.getResume().getLong("id"));
        for (String entityName : LIST_ENTITIES) {
            // put replaces the entity's earlier list, so loading twice gives no duplicates. Only
            // id is selected for each row.
            appResumeBo.getListData().put(entityName, Arrays.asList(
                    ServiceHelperCache.getHrBaseServiceHelper(entityName).query("id", resumeFilter.toArray())));
        }
    }
}
