/*
 * Drives AppFileHeaderService through PlainFormView. initData should fill the header from the
 * application file, its résumé and the standard résumé. getHideItemList should hide the photo
 * according to file status. click should route each key to its page. savePhoto should write both
 * résumés. Every test saves a standard résumé that is both suspected and blacklisted, so those two
 * tag panels are expected to be visible whenever initData runs.
 */
package kd.tsc.tsrsc.business.domain.appfile.service.header;

import static kd.bos.example.HostExample.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.PlainFormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class AppFileHeaderServiceTest {

    /**
     * A fixed time, so deliverytime, which is copied from the résumé's createtime, can be compared
     * exactly.
     */
    private static final Date CREATED = new Date(1700000000000L);

    private final AppFileHeaderService header = new AppFileHeaderService();

    private DynamicObject stdRsm;

    private PlainFormView parent;

    @BeforeEach
    void saveStandardResume() {
        HRBaseServiceHelper.TABLES.clear();
        // Both tag flags are true, so setStdRsmInfo should show flexpanelap10 and flexpanelap12.
        stdRsm = row("tstpm_stdrsm", "suspected", true, "blacklist", true, "photo", "old.png");
    }

    private DynamicObject resume() {
        // workingyears 2 is expected to appear as 2年, the text getWorkYearShow builds. The résumé
        // links to the standard résumé by its id.
        return row("tstpm_srrsm", "photo", "old.png", "workingyears", 2, "recentposition", "Engineer",
                "recentcompany", "Acme", "createtime", CREATED, "stdrsm", stdRsm.getLong("id"));
    }

    private DynamicObject appFile(String status, DynamicObject resume, DynamicObject recrutyp) {
        return row("tspr_appfile", "filestatus", status, "name", "Li Lei", "number", "AF1", "appres", resume,
                "stdrsm", stdRsm, "position", row("tsrsc_position", "name", "Developer"), "recrutyp", recrutyp,
                "highesteducation", row("bd_education", "name", "Master"), "phone", "138", "email", "li@example.com");
    }

    /**
     * The file id goes in as custom param id. Page id P is expected as the prefix of child page
     * ids, as in Prepeatdelnum1. The parent view holds values the clicks read.
     */
    private PlainFormView view(DynamicObject appFile) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("id", appFile.getLong("id"));
        parameter.setPageId("P");
        parent = new PlainFormView(new FormShowParameter(), null);
        PlainFormView view = new PlainFormView(parameter, parent);
        // Only these two controls are registered, because the header reads imageap as an Image and
        // applyposition as a Label.
        view.controls.put("imageap", new Image());
        view.controls.put("applyposition", new Label());
        return view;
    }

    private FormShowParameter click(PlainFormView view, String key) {
        header.click(view, key);
        // Removes and returns the first opened form, so each click starts from an empty list. null
        // means the click opened nothing.
        return view.shownForms.isEmpty() ? null : view.shownForms.remove(0);
    }

    @Test
    void initDataFillsTheHeaderFromTheFileAndItsResume() {
        PlainFormView view = view(appFile("E", resume(), row("tsrbd_recrutyp", "name", "Campus")));
        header.initData(view);
        // Status E is EMPED, shown as 已入职 in white on a green panel.
        assertEquals("已入职", view.getValue("filestatus"));
        assertEquals("#1BA854", view.controlMetadata.get("flexpanelap14").get("bc"));
        assertEquals("#FFFFFF", view.controlMetadata.get("filestatus").get("fc"));
        assertEquals("Li Lei", view.getValue("fullname"));
        assertEquals("2年", view.getValue("workexp"));
        assertEquals("Master", view.getValue("highestedu"));
        assertEquals("Acme", view.getValue("recentcompany"));
        assertEquals("Campus", view.getValue("dlychanneltype"));
        assertEquals(CREATED, view.getValue("deliverytime"));
        assertEquals("old.png", ((Image) view.getControl("imageap")).getUrl());
        assertEquals("Developer", ((Label) view.getControl("applyposition")).getText());
        assertTrue(view.visible.get("flexpanelap10") && view.visible.get("flexpanelap12"));
        // There is no flow-lock row, so the lock panel is never set visible.
        assertNull(view.visible.get("flexpanelap11"));
    }

    @Test
    void initDataWithoutResumeOrChannelStillSetsTheFileFieldsAndShowsTheLock() {
        // This lock row makes getFlowLockInfo non-null, so flexpanelap11 is shown.
        row("tspr_appfileflowlock", "stdrsm", stdRsm);
        // With no résumé and no channel, the résumé fields stay null and flexpanelap28 is hidden,
        // while the file's own fields still fill.
        PlainFormView view = view(appFile("A", null, null));
        header.initData(view);
        assertEquals("Li Lei", view.getValue("fullname"));
        assertEquals("li@example.com", view.getValue("email"));
        assertNull(view.getValue("workexp"));
        assertNull(view.getValue("deliverytime"));
        assertFalse(view.visible.get("flexpanelap28"));
        assertTrue(view.visible.get("flexpanelap11"));
    }

    @Test
    void photoIsHiddenForStatusesBCEFOnly() {
        // Status E hides the photo. Status D keeps the photo but lists flexpanelap13 among the
        // hidden items.
        PlainFormView employed = view(appFile("E", null, null));
        header.getHideItemList(employed);
        assertFalse(employed.visible.get("imageap"));
        PlainFormView invalid = view(appFile("D", null, null));
        assertTrue(header.getHideItemList(invalid).contains("flexpanelap13"));
        assertTrue(invalid.visible.get("imageap"));
    }

    @Test
    void clickRoutesEachKeyToItsPage() {
        DynamicObject appFile = appFile("A", resume(), null);
        // A second file on the same standard résumé gives a repeat count of 1, since
        // queryRepeatDeliveryCount excludes the file itself.
        row("tspr_appfile", "stdrsm", stdRsm, "filestatus", "C");
        row("tspr_appfileflowlock", "stdrsm", stdRsm, "lockreason", "interview");
        PlainFormView view = view(appFile);
        // The QA result comes from the parent view, and the file id from the parent's id value.
        parent.put("qacheckresult", "passed");
        parent.setValue("id", appFile.getLong("id"));

        FormShowParameter repeat = click(view, "vectorap7");
        assertEquals("Prepeatdelnum1", repeat.getPageId());
        assertEquals(1, repeat.getCustomParam("repeatdelnum"));
        assertEquals(stdRsm.getLong("id"), click(view, "vectorap6").getCustomParam("id"));
        assertEquals("tstpm_suspectedrsm", click(view, "labelap").getFormId());
        assertEquals("tstpm_blacklistinfo", click(view, "vectorap1").getFormId());
        // The lock page receives the lock record as data, so its reason interview shows there.
        assertTrue(click(view, "vectorap112").getCustomParam("data").toString().contains("interview"));
        assertEquals(appFile.getLong("id"), click(view, "flexpanelap13").getCustomParam("appFileId"));
        assertEquals("passed", click(view, "labelap2").getCustomParam("qacheckresult"));
    }

    @Test
    void clickWithoutLockTipsAndProcessHistoryFromEvaluationTaskForwardsItsId() {
        PlainFormView view = view(appFile("A", null, null));
        // With no lock row, labelap11 opens nothing and shows one tip instead.
        assertNull(click(view, "labelap11"));
        assertEquals(1, view.tips.size());
        // Under the evaluation-task form, the file id comes from the parent's appFileId param, 42,
        // not from the header's own file.
        parent.getFormShowParameter().setFormId("tsivp_intvevaltask");
        parent.getFormShowParameter().setCustomParam("appFileId", 42L);
        assertEquals(42L, click(view, "flexpanelap13").getCustomParam("appFileId"));
    }

    @Test
    void savePhotoUpdatesTheResumeAndTheStandardResumeButNotForAnEmptyUrl() {
        DynamicObject resume = resume();
        DynamicObject appFile = appFile("A", resume, null);
        // An empty URL leaves both photos as they are. A real URL updates both the résumé and the
        // standard résumé.
        header.savePhoto(appFile.getLong("id"), "");
        assertEquals("old.png", new HRBaseServiceHelper("tstpm_srrsm").queryOne(resume.getLong("id")).getString("photo"));
        header.savePhoto(appFile.getLong("id"), "new.png");
        assertEquals("new.png", new HRBaseServiceHelper("tstpm_srrsm").queryOne(resume.getLong("id")).getString("photo"));
        assertEquals("new.png", new HRBaseServiceHelper("tstpm_stdrsm").queryOne(stdRsm.getLong("id")).getString("photo"));
    }
}
