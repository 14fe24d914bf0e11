/*
 * Statuses of an application file, by the value stored in its filestatus field.
 */
package kd.tsc.tspr.common.constants.appfile;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public enum AppFileStatusEnum {

    IN_PROCESS("A", new MultiLangEnumBridge("进行中")),
    TBEMP("B", new MultiLangEnumBridge("待入职")),
    OUT("C", new MultiLangEnumBridge("已淘汰")),
    INVALID("D", new MultiLangEnumBridge("已失效")),
    EMPED("E", new MultiLangEnumBridge("已入职")),
    ENDEMP("F", new MultiLangEnumBridge("已离职"));

    private final String value;

    private final MultiLangEnumBridge text;

    AppFileStatusEnum(String value, MultiLangEnumBridge text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public MultiLangEnumBridge getText() {
        return text;
    }

    /**
     * The status with this value, or null when none has it.
     */
    public static AppFileStatusEnum getEnum(String value) {
        for (AppFileStatusEnum status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
