/*
 * Runs two scheduled tasks against saved rows. AppFileCreatorUpgradeTask fills a zero creator,
 * within a window of recent days, with the user whose email matches the ATS operator mail of the
 * same tpdataid. AtsMsgTask starts the integration process for an enabled tenant when sysType is
 * given. For an old tenant it passes the api key as it is. For a new tenant it first decrypts the
 * key with tsc.encrypt.key.
 */
package kd.tsc.tsrsc.business.domain.task;

import static kd.bos.example.HostExample.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.ShardingParam;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

class ScheduleTaskTest {

    /**
     * Sixteen ASCII characters make a 16-byte AES-128 key, a length that decryptData's cipher
     * accepts.
     */
    private static final String KEY = "0123456789abcdef";

    private final HRBaseServiceHelper appFiles = new HRBaseServiceHelper("tsrsc_appfile_viewmabr");

    @BeforeEach
    void reset() {
        HRBaseServiceHelper.TABLES.clear();
        DispatchServiceHelper.CALLS.clear();
        // User 7 is expected as the modifier of each repaired row.
        RequestContext.get().setCurrUserId(7L);
    }

    private DynamicObject appFile(int daysAgo) {
        // creator 0 marks a row that needs repair. TP1 links it to the ATS message record.
        return row("tsrsc_appfile_viewmabr", "creator", 0L, "tpdataid", "TP1",
                "createtime", HRDateTimeUtils.addDays(-daysAgo, new Date()));
    }

    private void repairCreators(Object latestDateNum) {
        new AppFileCreatorUpgradeTask().execute(RequestContext.get(), Collections.singletonMap("latest_date_num", latestDateNum));
    }

    @Test
    void creatorRepairSetsTheUserOfTheAtsOperatorEmailOnRecentRecords() {
        DynamicObject recent = appFile(1);
        DynamicObject old = appFile(10);
        row("tsrsc_atsmsgrecord", "tpdataid", "TP1", "operatormail", "hr@example.com");
        DynamicObject user = row("bos_user", "email", "hr@example.com");
        // The string "20" does not reach the 10-day-old row, but the int 20 below does.
        repairCreators("20");
        DynamicObject repaired = appFiles.queryOne(recent.getLong("id"));
        assertEquals(user.getLong("id"), repaired.getLong("creator"));
        assertEquals(7L, repaired.getLong("modifier"));
        assertNotNull(repaired.getDate("modifytime"));
        assertEquals(0L, appFiles.queryOne(old.getLong("id")).getLong("creator"));
        repairCreators(20);
        assertEquals(user.getLong("id"), appFiles.queryOne(old.getLong("id")).getLong("creator"));
    }

    @Test
    void creatorRepairSavesNothingWithoutAMatchingUser() {
        DynamicObject recent = appFile(1);
        row("tsrsc_atsmsgrecord", "tpdataid", "TP1", "operatormail", "hr@example.com");
        // A matching mail with no bos_user row saves nothing, so modifytime stays null.
        repairCreators(null);
        assertNull(appFiles.queryOne(recent.getLong("id")).getDate("modifytime"));
    }

    private void runAts(Object sysType, String shard) {
        Map<String, Object> map = new HashMap<>();
        map.put("sysType", sysType);
        new AtsMsgTask().execute(RequestContext.get(), map, new ShardingParam(shard));
    }

    @Test
    void atsTaskStartsTheProcessWithThePlainApiKeyOfAnOldTenantAndTheDefaultProcess() {
        row("tsrsc_partner_tenant", "number", "T1", "apikey", "plain-key", "enable", "1", "createtime", new Date(0L));
        row("tsrsc_partner_tenant", "number", "T2", "apikey", "off-key", "enable", "0", "createtime", new Date(0L));
        runAts(null, "T1");
        runAts("ATS", "T2");
        runAts("ATS", "T1");
        // Only the third run starts a process. A null sysType starts none, and so does the
        // disabled tenant T2.
        assertEquals(1, DispatchServiceHelper.CALLS.size());
        Map<String, Object> params = new HashMap<>();
        params.put("sysType", "ATS");
        params.put("tenantId", "plain-key");
        // The old tenant passes plain-key unchanged as tenantId. With no serviceprgnum, it falls
        // back to tsrsc_mk_scenematch.
        assertEquals(Arrays.asList("isc", "iscb", "IscFlowService", "start", "tsrsc_mk_scenematch", params),
                DispatchServiceHelper.CALLS.get(0));
    }

    @Test
    void atsTaskDecryptsTheApiKeyOfANewTenantAndUsesItsProcess() throws Exception {
        System.setProperty("tsc.encrypt.key", KEY);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Builds the stored key the way decryptData undoes it: AES/ECB with the same key, then
        // Base64.
        String apiKey = Base64.getEncoder().encodeToString(cipher.doFinal("tenant-42".getBytes(StandardCharsets.UTF_8)));
        row("tsrsc_partner_tenant", "number", "T3", "apikey", apiKey, "enable", "1", "createtime", new Date(),
                "serviceprgnum", "custom_process");
        runAts("ATS", apiKey);
        assertEquals("custom_process", DispatchServiceHelper.CALLS.get(0).get(4));
        // Index 4 is the process number and index 5 the params map, whose tenantId is the
        // decrypted tenant-42.
        assertTrue(DispatchServiceHelper.CALLS.get(0).get(5).toString().contains("tenantId=tenant-42"));
    }
}
