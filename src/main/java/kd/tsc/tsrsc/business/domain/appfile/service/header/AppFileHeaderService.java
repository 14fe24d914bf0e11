/*
 * Drives the header panel of an application file form: it loads the tspr_appfile record named by
 * the form's "id" custom parameter, fills the header model with status, name, contact, résumé and
 * channel values, colours the status badge, and shows or hides panels. Keys returned by
 * getClickListeners are routed in click to pages for repeat deliveries, the standard résumé,
 * openSuspectedPage, openBlacklistInfoPage, flow-lock details, process history and the QA check
 * popup. savePhoto writes a photo url to the linked résumé and then syncs the standard résumé. The
 * only instance state is the status colour map built in the constructor.
 */
package kd.tsc.tsrsc.business.domain.appfile.service.header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dtx.util.DynamicObjectSerializeUtil;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.service.AppFileQACheckHelper;
import kd.tsc.tspr.common.constants.appfile.AppFileStatusEnum;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;
import kd.tsc.tsrbd.business.domain.headtemplate.AbstractHeaderService;
import kd.tsc.tsrbd.common.kdstring.TSCBaseKDString;
import kd.tsc.tsrbs.business.domain.rsm.entity.AppResumeBo;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper;
import kd.tsc.tstpm.business.domain.rsm.common.helper.ResumeBoHelper;
import kd.tsc.tstpm.business.domain.rsm.sr.service.AddResumeService;

public class AppFileHeaderService extends AbstractHeaderService implements Serializable {


    /**
     * Maps a file status value to a "background,foreground" colour pair that initData splits on
     * the comma. It is an instance field filled in the constructor, so each service object carries
     * its own copy.
     */
    private final Map<String, String> APP_FILE_STATUS_BC = new HashMap<>(2);

    private static final long serialVersionUID = 5279386317637535546L;

    /**
     * Registers six statuses; IN_PROCESS and TBEMP share one pair, as do OUT and ENDEMP, so those
     * statuses render with the same badge colours.
     */
    public AppFileHeaderService() {
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.IN_PROCESS.getValue(), "#276FF5,#FFFFFF");
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.TBEMP.getValue(), "#276FF5,#FFFFFF");
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.OUT.getValue(), "#666666,#FFFFFF");
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.INVALID.getValue(), "#999999,#FFFFFF");
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.EMPED.getValue(), "#1BA854,#FFFFFF");
        APP_FILE_STATUS_BC.put(AppFileStatusEnum.ENDEMP.getValue(), "#666666,#FFFFFF");
    }

    /**
     * Form id of the modal that click opens to show a serialized flow-lock record.
     */
    private static final String PAGE_LOCKINFOVIEW = "tspr_appfileflowlockinfo";

    /**
     * The returned keys are the same on every call; only photo visibility depends on the record.
     * The method also has a side effect: it queries the application file and passes the result to
     * setPhotoHide before returning.
     */
    @Override
    public List<String> getHideItemList(IFormView view) {
        List<String> list = new ArrayList<>(16);
        list.add("flexpanelap73");
        list.add("flexpanelap10");
        list.add("labelap51");
        list.add("flexpanelap26");
        list.add("labelap5");
        list.add("flexpanelap25");
        list.add("flexpanelap12");
        list.add("flexpanelap10");
        list.add("flexpanelap9");
        list.add("flexpanelap11");
        list.add("labelap6");
        list.add("flexpanelap7");
        list.add("flexpanelap13");
        boolean hide = false;
        // Without an "id" custom parameter, no query runs and hide stays false, so the photo is
        // shown.
        Object pkId = view.getFormShowParameter().getCustomParam("id");
        if (null != pkId) {
            HRBaseServiceHelper appFileHelper = ServiceHelperCache.getHrBaseServiceHelper("tspr_appfile");
            DynamicObject appFile = appFileHelper.queryOne(pkId);
            String appFileStatus = appFile.getString("filestatus");
            // This is a substring test against the literal, so each single-letter status B, C, E
            // or F matches. For example, status "E" is found inside "B,C,E,F" and hides the photo,
            // while "A" is not found and leaves it visible.
            if ("B,C,E,F".contains(appFileStatus)) {
                hide = true;
            }
        }
        setPhotoHide(view, hide);
        return list;
    }

    /**
     * The keys returned here are the ones click compares against. In several cases a label and its
     * icon are listed as a pair and trigger the same action.
     */
    @Override
    public List<String> getClickListeners() {
        List<String> list = new ArrayList<>(16);
        list.add("flexpanelap7");
        list.add("labelap");
        list.add("vectorap");
        list.add("vectorap7");
        list.add("blacklisticon");
        list.add("vectorap11");
        list.add("labelap11");
        list.add("flexpanelap13");
        list.add("vectorap6");
        list.add("flexpanelap71");
        list.add("labelap1");
        list.add("vectorap1");
        list.add("vectorap2");
        list.add("labelap2");
        list.add("labelap111");
        list.add("vectorap112");
        list.add("applypositionflex");
        return list;
    }

    @Override
    public List<String> getItemClickListeners() {
        return null;
    }

    @Override
    public void initData(IFormView view) {
        IDataModel model = view.getModel();
        // 标签显示
        view.setVisible(Boolean.TRUE, new String[]{"vectorap431", "flexpanelap221", "labelap511", "flexpanelap261"});

        FormShowParameter parameter = view.getFormShowParameter();
        Object pkId = parameter.getCustomParam("id");
        if (null != pkId) {
            HRBaseServiceHelper appFileHelper = ServiceHelperCache.getHrBaseServiceHelper("tspr_appfile");
            DynamicObject appFile = appFileHelper.queryOne(pkId);
            String appFileStatus = appFile.getString("filestatus");
            // 设置状态
            if (AppFileStatusEnum.getEnum(appFileStatus) != null) {
                model.setValue("filestatus", AppFileStatusEnum.getEnum(appFileStatus).getText().loadKDString());
            }
            // The colour pair is split on the comma. For example, "#1BA854,#FFFFFF" gives bc
            // "#1BA854" for the flexpanelap14 panel and fc "#FFFFFF" for the filestatus text.
            String backAndForeColor = this.APP_FILE_STATUS_BC.get(appFileStatus);
            String[] split = backAndForeColor.split(",");
            Map<String, Object> ctrl = new HashMap<>(2);
            ctrl.put("bc", split[0]);
            view.updateControlMetadata("flexpanelap14", ctrl);
            Map<String, Object> foreColorMap = new HashMap<>(2);
            foreColorMap.put("fc", split[1]);
            view.updateControlMetadata("filestatus", foreColorMap);

            // 设置姓名
            model.setValue("fullname", appFile.getString("name"));
            // 设置编号
            model.setValue("number", appFile.getString("number"));
            // 设置头像
            DynamicObject resume = appFile.getDynamicObject("appres");
            // Photo, gender, work years, recent position and company all come from the linked
            // résumé, so each is set only when appres is present. The highest-education value is
            // read from the application file itself, so it is set either way.
            if (!HRObjectUtils.isEmpty(resume)) {
                setPhoto(view, resume.getString("photo"));
            }
            // 设置性别
            if (!HRObjectUtils.isEmpty(resume)) {
                DynamicObject gender = resume.getDynamicObject("gender");
                model.setValue("gender", gender);
            }
            // 设置工作年限--需要单独换算
            if (!HRObjectUtils.isEmpty(resume)) {
                int workYearsNum = resume.getInt("workingyears");
                // The raw integer number of working years is converted into display text by
                // ResumeAnalysisHelper before it is put into the model.
                String workYearShow = ResumeAnalysisHelper.getWorkYearShow(workYearsNum);
                model.setValue("workexp", workYearShow);
            }
            // 设置学历
            model.setValue("highestedu", appFile.getString("highesteducation.name"));
            // 设置任职岗位
            if (!HRObjectUtils.isEmpty(resume)) {
                String recentPosition = resume.getString("recentposition");
                model.setValue("recentposition", recentPosition);
            }
            // 设置公司
            if (!HRObjectUtils.isEmpty(resume)) {
                String recentCompany = resume.getString("recentcompany");
                model.setValue("recentcompany", recentCompany);
                // 公司
                if (recentCompany == null) {
                    view.setVisible(false, new String[]{"flexpanelap32"});
                }
            }
            // 设置电话
            model.setValue("phone", appFile.getString("phone"));
            // 设置邮箱
            model.setValue("email", appFile.getString("email"));
            // 应聘职位
            DynamicObject position = appFile.getDynamicObject("position");
            if (Objects.nonNull(position)) {
                // The position id is stored in the page cache under "applyposition" so it is
                // available after this method returns. The label shows the position name.
                view.getPageCache().put("applyposition", position.getString("id"));
                Label applyPositionLabel = view.getControl("applyposition");
                applyPositionLabel.setText(position.getString("name"));
            }
            // 渠道
            String recrutyp = appFile.getString("recrutyp.name");
            model.setValue("dlychanneltype", recrutyp);
            // 渠道
            if (recrutyp == null) {
                // The channel panel is hidden only when the recruitment type name is null.
                view.setVisible(false, new String[]{"flexpanelap28"});
            }
            // 投递档案信息
            if (!HRObjectUtils.isEmpty(resume)) {
                // Delivery information is keyed by the résumé id, so it is loaded only when a
                // résumé is linked. The standard-résumé info below is keyed by the file's stdrsm
                // id and is always loaded.
                this.setDeliveryInfo(model, resume.getLong("id"));
            }
            // 潜在人才库信息
            setStdRsmInfo(view, appFile.getLong("stdrsm.id"));
            // 应聘职位
            view.setVisible(false, new String[]{"flexpanelap72"});
            // 隐藏离职信息
            view.setVisible(false, new String[]{"flexpanelap711", "flexpanelap7111"});
        }
    }

    @Override
    public void click(IFormView view, String key) {
        FormShowParameter parameter = view.getFormShowParameter();
        Object pkId = parameter.getCustomParam("id");
        // The "id" custom parameter is parsed as a long. The file and its stdrsm id are read once
        // here, before the key is checked, and shared by every branch below.
        DynamicObject appFile = AppFileHelper.queryOne(Long.parseLong(pkId.toString()));
        long stdRsmId = appFile.getLong("stdrsm.id");
        if (key.equals("vectorap7")) {
            showRepeatDeliveryPage(view, appFile);
        } else if (key.equals("vectorap6")) {
            showStdRsmPage(view, stdRsmId);
        } else if (HRStringUtils.equals("labelap", key) || HRStringUtils.equals("vectorap", key)) {
            openSuspectedPage(view, stdRsmId);
        } else if (HRStringUtils.equals("vectorap1", key) || HRStringUtils.equals("labelap1", key)) {
            openBlacklistInfoPage(view, stdRsmId);
        } else if (HRStringUtils.equals("vectorap11", key) || HRStringUtils.equals("labelap11",key)
                || "labelap111".equals(key) || "vectorap112".equals(key)) {
            // If a flow-lock record exists, it is serialized with its own type and passed as the
            // "data" parameter to a modal form. If no record is found, a data-changed tip is shown
            // instead of opening a page.
            DynamicObject flowLockInfo = AppFileFlowLockHelper.getFlowLockInfo(stdRsmId);
            if (flowLockInfo != null){
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId(PAGE_LOCKINFOVIEW);
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setCustomParam("data", DynamicObjectSerializeUtil.serialize(new DynamicObject[]{flowLockInfo},flowLockInfo.getDynamicObjectType()));
                view.showForm(showParameter);
            } else {
                view.showTipNotification(TSCBaseKDString.dataChangedTip());
            }
        } else if (HRStringUtils.equals("flexpanelap13",key)) {
            showProccessPage(view);
        } else if (HRStringUtils.equals("labelap2",key) || HRStringUtils.equals("vectorap2", key)) {
            // The QA check result is read from the parent view's page cache under "qacheckresult",
            // not from this header's own cache.
            String qacheckResult = view.getParentView().getPageCache().get("qacheckresult");
            AppFileQACheckHelper.showQACheckInfoPop(view, appFile, qacheckResult);
        }
    }

    /**
     * The appFileId sent to tsrsc_appfileproc depends on the parent form. When the parent is
     * tsivp_intvevaltask, its own appFileId parameter is forwarded; otherwise the id value is
     * taken from the parent view's model.
     */
    private void showProccessPage(IFormView formView) {
        FormShowParameter parentParameter = formView.getParentView().getFormShowParameter();
        FormShowParameter showParameter = new FormShowParameter();
        if ("tsivp_intvevaltask".equals(parentParameter.getFormId())) {
            showParameter.setCustomParam("appFileId", parentParameter.getCustomParam("appFileId"));
        } else {
            IDataModel model = formView.getParentView().getModel();
            showParameter.setCustomParam("appFileId", model.getValue("id"));
        }
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setFormId("tsrsc_appfileproc");
        formView.showForm(showParameter);
    }

    /**
     * Looks up the résumé through the file's appres.id in tstpm_srrsm. Nothing is written when the
     * url is empty or no résumé is found.
     */
    public void savePhoto(Object objId, String url) {
        HRBaseServiceHelper appFileHelper = ServiceHelperCache.getHrBaseServiceHelper("tspr_appfile");
        DynamicObject appFile = appFileHelper.queryOne(objId);
        HRBaseServiceHelper serviceHelper = ServiceHelperCache.getHrBaseServiceHelper("tstpm_srrsm");
        long rsmId = appFile.getLong("appres.id");
        DynamicObject appRes = serviceHelper.loadSingle(rsmId);
        if (!HRStringUtils.isEmpty(url) && appRes != null) {
            appRes.set("photo", url);
            // The résumé is saved first, and the AppResumeBo is then built from the already
            // updated object with its list data loaded. This order lets diffUpdateStandResume
            // compare the new photo against the standard résumé named by the résumé's stdrsm
            // field.
            serviceHelper.updateOne(appRes);

            AppResumeBo appResumeBo = new AppResumeBo(appRes);
            ResumeBoHelper.loadAllListData(appResumeBo);
            AddResumeService.diffUpdateStandResume(appRes.getLong("stdrsm"), appResumeBo);

        }
    }

    private void showRepeatDeliveryPage(IFormView view, DynamicObject dataEntity) {
        FormShowParameter showParameter = new FormShowParameter();
        int repeatDeliveryCount = AppFileHelper.queryRepeatDeliveryCount(dataEntity.getLong("id"));

        // The repeat-delivery count is made part of the page id. For example, page "P" with 3
        // deliveries gives "Prepeatdelnum3", so the id changes whenever the count changes.
        showParameter.setPageId(view.getPageId() + "repeatdelnum" + repeatDeliveryCount);
        showParameter.setFormId("tstpm_rdeliverylist");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("id", dataEntity.getLong("id"));
        showParameter.setCustomParam("number", dataEntity.getString("number"));
        showParameter.setCustomParam("fullname", dataEntity.getString("name"));
        DynamicObject position = dataEntity.getDynamicObject("position");
        // The recruposi parameter is sent only when the file has a position. The other parameters
        // are always sent.
        if (position != null) {
            showParameter.setCustomParam("recruposi", position.getLong("id"));
        }

        showParameter.setCustomParam("repeatdelnum", repeatDeliveryCount);
        view.showForm(showParameter);
    }

    /**
     * Opens the candidate detail form in a new main tab for the given standard résumé id, passing
     * type "1" and bizappid "tsrsc" as fixed parameters.
     */
    private void showStdRsmPage(IFormView view, long stdRsmId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tstpm_candidate_detail");
        parameter.setCustomParam("id", stdRsmId);
        parameter.setCustomParam("type", "1");
        parameter.setCustomParam("bizappid", "tsrsc");
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(parameter);
    }
}
