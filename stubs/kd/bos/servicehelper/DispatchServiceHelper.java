/*
 * Stand-in for the platform's integration service that runs a process: it logs each call and
 * keeps it, as the list of its arguments, in CALLS for a run to read.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class DispatchServiceHelper {

    private static final Log LOG = LogFactory.getLog(DispatchServiceHelper.class);

    public static final List<List<Object>> CALLS = new ArrayList<>();

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        List<Object> call = new ArrayList<>(Arrays.asList(cloudId, appId, serviceName, methodName));
        call.addAll(Arrays.asList(params));
        LOG.info("invokeBizService {}", call);
        CALLS.add(call);
        return null;
    }
}
