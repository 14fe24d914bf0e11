/*
 * Repairs application records in tsrsc_appfile_viewmabr whose creator is 0 by finding a platform
 * user through the ATS message records. Recent records are grouped by tpdataid, each tpdataid is
 * mapped to the operator emails logged in tsrsc_atsmsgrecord, and those emails are matched to
 * bos_user rows. Every record under a tpdataid whose emails include a matched user's email gets
 * that user as creator, and its modify time and modifier are set to now and the user running the
 * task. Each lookup step returns early when it finds nothing, so no save happens in that case.
 */
package kd.tsc.tsrsc.business.domain.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 申请记录创建人升级定时任务
 */
public class AppFileCreatorUpgradeTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(AppFileCreatorUpgradeTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // 从参数中获取创建日期 最近latest_date_num天 内创建的申请记录数据做处理
        // 默认近5天
        Object dateNum = map.get("latest_date_num");
        LOG.info("AppFileCreatorUpgradeTask param latest_date_num {}", dateNum);

        int latestDateNum = 5;
        // Only an Integer parameter is used; a missing value, a string such as "7" or a Long all
        // fall back to 5 days.
        if (dateNum instanceof Integer) {
            latestDateNum = (int) dateNum;
        }
        LOG.info("AppFileCreatorUpgradeTask param latestDateNum {}", latestDateNum);

        // With the default of 5, the window starts exactly five days before the current moment,
        // and createtime must be at or after it.
        Date latestBeforeDate = HRDateTimeUtils.addDays(-latestDateNum, new Date());

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_appfile_viewmabr");
        DynamicObject[] dynamicObjects = serviceHelper.query("creator,tpdataid,modifytime,modifier",
                new QFilter[]{
                        // 创建人为0
                        new QFilter("creator", "=", 0L),
                        new QFilter("createtime", ">=", latestBeforeDate)
                });

        if (null == dynamicObjects || dynamicObjects.length == 0) {
            return;
        }

        // 申请记录根据招聘伙伴数据id分组
        Map<String, List<DynamicObject>> groupByTpDataIdMap = Arrays.stream(dynamicObjects)
                .filter(dynamicObject -> HRStringUtils.isNotBlank(dynamicObject.getString("tpdataid")))
                .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getString("tpdataid")));

        // 招聘伙伴数据id和用户邮箱的映射
        Map<String, List<String>> atsTpdataIdToEmailMap = getAtsTpdataIdToEmailMap(groupByTpDataIdMap);
        if (atsTpdataIdToEmailMap.isEmpty()) {
            return;
        }

        Collection<List<String>> emailCollectionList = atsTpdataIdToEmailMap.values();
        if (CollectionUtils.isEmpty(emailCollectionList)) {
            return;
        }

        Date now = new Date();
        // The timestamp and modifier id are taken once, so every record updated in this run
        // carries the same values.
        long currUserId = RequestContext.get().getCurrUserId();
        Set<String> emailSet = new HashSet<>();
        emailCollectionList.forEach(emails -> emailSet.addAll(emails));

        // 根据邮箱查询平台用户
        Map<String, List<DynamicObject>> bosUserEmailGroupMap = getBosUserByEmail(emailSet);
        // 保存申请记录的集合
        List<DynamicObject> needUpdateList = new ArrayList<>();
        bosUserEmailGroupMap.forEach((email, bosUserList) -> {
            if (CollectionUtils.isEmpty(bosUserList)) {
                return;
            }

            // When several users share an email, only the first returned user becomes the creator.
            DynamicObject bosUser = bosUserList.get(0);
            atsTpdataIdToEmailMap.forEach((tpDataId, emails) -> {
                // An email matches every tpdataid whose operator list contains it, so one user can
                // be assigned to the records of several tpdataids.
                if (emails.contains(email)) {
                    List<DynamicObject> appFiles = groupByTpDataIdMap.get(tpDataId);
                    if (CollectionUtils.isEmpty(appFiles)) {
                        return;
                    }

                    // The list holds the same objects that are changed just below, so the setters
                    // still reach the saved records even though they run after the add.
                    needUpdateList.addAll(appFiles);
                    appFiles.forEach(appFile -> {
                        appFile.set("creator", bosUser.getLong("id"));
                        appFile.set("modifytime", now);
                        appFile.set("modifier", currUserId);
                    });
                }
            });
        });

        // 更新申请记录的创建人
        serviceHelper.save(needUpdateList.toArray(new DynamicObject[]{}));
    }

    private Map<String, List<DynamicObject>> getBosUserByEmail(Set<String> emailSet) {
        HRBaseServiceHelper userHelper = new HRBaseServiceHelper("bos_user");
        // The "in" filter on the collected set queries each distinct email once, even when several
        // tpdataids share it.
        QFilter userQfilter = new QFilter("email", "in", emailSet);
        DynamicObject[] bosUsers = userHelper.query("email", new QFilter[]{userQfilter});
        if (null == bosUsers || bosUsers.length == 0) {
            return new HashMap<>();
        }
        // Keys are the email values as stored in bos_user, and the caller compares them to the ATS
        // operator emails by exact string equality.
        return Arrays.stream(bosUsers).collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getString("email")));
    }

    private Map<String, List<String>> getAtsTpdataIdToEmailMap(Map<String, List<DynamicObject>> groupByTpDataIdMap) {
        // 查询ATS消息记录
        HRBaseServiceHelper atsServiceHelper = new HRBaseServiceHelper("tsrsc_atsmsgrecord");
        DynamicObject[] atsMsgRecordDy = atsServiceHelper.query("id,tpdataid,operatormail",
                new QFilter[]{new QFilter("tpdataid", "in", groupByTpDataIdMap.keySet())});
        if (atsMsgRecordDy == null || atsMsgRecordDy.length == 0) {
            return new HashMap<>();
        }

        Map<String, List<String>> tpDataToEmailMap = new HashMap<>();
        Arrays.stream(atsMsgRecordDy).forEach(dynamicObject -> {
            String tpDataId = dynamicObject.getString("tpdataid");
            if (HRStringUtils.isBlank(tpDataId)) {
                return;
            }
            String operatorEmail = dynamicObject.getString("operatormail");
            if (HRStringUtils.isBlank(operatorEmail)) {
                return;
            }
            List<DynamicObject> appFileList = groupByTpDataIdMap.get(tpDataId);
            if (CollectionUtils.isEmpty(appFileList)) {
                return;
            }

            List<String> emailList = tpDataToEmailMap.get(tpDataId);
            // The first email for a tpdataid creates the list and later ones append to it; an
            // email logged twice is kept twice.
            if (CollectionUtils.isEmpty(emailList)) {
                emailList = new ArrayList<>();
            }

            emailList.add(operatorEmail);
            tpDataToEmailMap.put(tpDataId, emailList);
        });

        return tpDataToEmailMap;
    }
}
