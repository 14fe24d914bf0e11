/*
 * Turns résumé values into display text.
 */
package kd.tsc.tsrbs.business.domain.rsm.service;

public class ResumeAnalysisHelper {

    private ResumeAnalysisHelper() {
    }

    /**
     * 工作年限显示：N年，0及以下为无工作经验
     */
    public static String getWorkYearShow(int workYears) {
        return workYears > 0 ? workYears + "年" : "无工作经验";
    }
}
