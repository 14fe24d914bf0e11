/*
 * Runs as a sharding schedule task that resolves one partner tenant from the shard value and
 * starts ATS message processing for it. The shard value is matched against an enabled tenant's
 * number or apikey. The tenant id passed on is the apikey, decrypted only for tenants created
 * after a fixed cutoff. The process number comes from serviceprgnum when that is set, and the
 * required sysType job parameter is passed through unchanged to doAtsMsgTask.
 */
package kd.tsc.tsrsc.business.domain.task;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.MessageHandler;
import kd.bos.schedule.api.ShardingParam;
import kd.bos.schedule.api.ShardingTask;
import kd.bos.schedule.api.StopTask;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.utils.PermissionServiceUtils;

public class AtsMsgTask extends AbstractTask implements ShardingTask, StopTask {
    private static final Log LOG = LogFactory.getLog(AtsMsgTask.class);

    private final AtsMsgTaskService msgTaskService;

    public AtsMsgTask() {
        // The service instance comes from a singleton, so every task instance shares it.
        this.msgTaskService = AtsMsgTaskService.Singleton.INSTANCE.getInstance();
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map, ShardingParam shardingParam) throws KDException {
        LOG.info("AtsMsgTask.execute start...");
        Object sysType = map.get("sysType");
        if (sysType == null) {
            LOG.info("sysType is null...");
            return;
        }

        String value = shardingParam.getValue();
        LOG.info("AtsMsgTask.execute param [sysType={},value={}]", sysType, value);

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("tsrsc_partner_tenant");
        QFilter enableFilter = new QFilter("enable", "=", "1");

        // The shard value may be either the tenant number or its apikey; either one matching an
        // enabled tenant selects that tenant.
        QFilter numberOrApiKeyFilter = new QFilter("number", "=", value).or(new QFilter("apikey", "=", value));
        //获取租户的创建时间
        DynamicObject result = serviceHelper.queryOne("createtime,apikey,serviceprgnum", new QFilter[]{enableFilter, numberOrApiKeyFilter});

        LOG.info("result exists {}", result != null);
        if (HRObjectUtils.isEmpty(result)) {
            LOG.info("result is null...");
            return;
        }

        String tenantId = "";

        // 招聘云的固定编码
        String processNumber = "tsrsc_mk_scenematch";

        // 创建一个时间为2024-09-30的时间（Calendar月份从0开始）
        Calendar calendar = Calendar.getInstance();
        // The time fields are cleared, so the cutoff is the start of that day whenever the task runs.
        calendar.clear();
        //获得固定时间戳和租户创建时间比较
        calendar.set(Calendar.YEAR, 2024);
        calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 30);
        Date fixedDate = calendar.getTime();

        Date createTime = result.getDate("createtime");

        // A tenant created at the cutoff or earlier keeps its apikey as stored; only a strictly
        // later createtime triggers decryption.
        if (createTime.compareTo(fixedDate) > 0) {
            // 租户创建时间在固定时间之后，解密
            tenantId = PermissionServiceUtils.decryptData(result.getString("apikey"));
        } else {
            // 租户创建时间在固定时间之前，不需要解密
            tenantId = result.getString("apikey");
        }

        // An empty serviceprgnum keeps the default process number.
        if (HRStringUtils.isNotEmpty(result.getString("serviceprgnum"))) {
            processNumber = result.getString("serviceprgnum");
        }
        LOG.info("AtsMsgTask.execute param [sysType={},processNumber={}]", sysType, processNumber);
        msgTaskService.doAtsMsgTask(sysType, tenantId, processNumber);
        LOG.info("AtsMsgTask.execute end...");
    }

    /**
     * The two-argument entry point does nothing; all the work happens in the sharding overload.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
    }

    @Override
    public MessageHandler getMessageHandle() {
        return super.getMessageHandle();
    }
}
