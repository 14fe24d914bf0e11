/*
 * Shared prompt texts of the recruitment application.
 */
package kd.tsc.tsrbd.common.kdstring;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public class TSCBaseKDString {

    private TSCBaseKDString() {
    }

    /**
     * 数据已变更提示
     */
    public static String dataChangedTip() {
        return new MultiLangEnumBridge("数据已发生变化，请刷新页面后重试。").loadKDString();
    }
}
