/*
 * Keeps a standard résumé (tstpm_stdrsm) in step with a résumé that was changed.
 */
package kd.tsc.tstpm.business.domain.rsm.sr.service;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;

public class AddResumeService {

    private AddResumeService() {
    }

    /**
     * Sets each field of the résumé, but its id and stdrsm, that differs on the standard résumé,
     * and saves the standard résumé only when something changed.
     */
    public static void diffUpdateStandResume(long stdRsmId, AppResumeBo appResumeBo) {
        HRBaseServiceHelper stdRsmHelper = ServiceHelperCache.getHrBaseServiceHelper("tstpm_stdrsm");
        DynamicObject stdRsm = stdRsmHelper.loadSingle(stdRsmId);
        if (stdRsm == null) {
            return;
        }
        DynamicObject resume = appResumeBo.getResume();
        boolean changed = false;
        for (IDataEntityProperty property : resume.getDynamicObjectType().getProperties()) {
            String name = property.getName();
            if (!"id".equals(name) && !"stdrsm".equals(name)
                    && !Objects.equals(comparable(resume.get(name)), comparable(stdRsm.get(name)))) {
                stdRsm.set(name, resume.get(name));
                changed = true;
            }
        }
        if (changed) {
            stdRsmHelper.updateOne(stdRsm);
        }
    }

    /**
     * A referenced object compares by its id.
     */
    private static Object comparable(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : value;
    }
}
