/*
 * Starts the integration process that handles a tenant's ATS messages.
 */
package kd.tsc.tsrsc.business.domain.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

public class AtsMsgTaskService {

    private AtsMsgTaskService() {
    }

    /**
     * The enum constant holds the one shared service, which the JVM creates once when Singleton is
     * first initialized.
     */
    public enum Singleton {
        INSTANCE;

        private final AtsMsgTaskService instance = new AtsMsgTaskService();

        public AtsMsgTaskService getInstance() {
            return instance;
        }
    }

    /**
     * 启动集成流程，参数为系统类型和租户id
     */
    public void doAtsMsgTask(Object sysType, String tenantId, String processNumber) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("sysType", sysType);
        params.put("tenantId", tenantId);
        // Starts the process named by processNumber through the isc app's IscFlowService.
        // ScheduleTaskTest checks this exact argument list, including the key names sysType and
        // tenantId.
        DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", processNumber, params);
    }
}
