/*
 * A résumé together with its list rows (education, work), keyed by the rows' entity.
 */
package kd.tsc.tsrbs.business.domain.rsm.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class AppResumeBo {

    private final DynamicObject resume;

    private final Map<String, List<DynamicObject>> listData = new HashMap<>(4);

    public AppResumeBo(DynamicObject resume) {
        this.resume = resume;
    }

    public DynamicObject getResume() {
        return resume;
    }

    public Map<String, List<DynamicObject>> getListData() {
        return listData;
    }
}
