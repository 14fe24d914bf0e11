/*
 * Sync statuses of a foreign administrative organization's sync record.
 */
package kd.tsc.tsrbs.common.enums.foreignadminorg;

public enum ForeignOrgSynStatusEnum {

    SYN_SUCCESS("2");

    public final String code;

    ForeignOrgSynStatusEnum(String code) {
        this.code = code;
    }
}
