/*
 * Base of the services that drive a form's header panel: what to hide, which keys are clicked and
 * how the data is filled, with the helpers that the headers share for the photo, the delivery
 * info, the standard-résumé tags and the suspected and blacklist pages.
 */
package kd.tsc.tsrbd.business.domain.headtemplate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.tsc.tspr.business.domain.appfile.AppFileFlowLockHelper;
import kd.tsc.tsrbd.business.domain.common.service.ServiceHelperCache;

public abstract class AbstractHeaderService {

    public abstract List<String> getHideItemList(IFormView view);

    public abstract List<String> getClickListeners();

    public abstract List<String> getItemClickListeners();

    public abstract void initData(IFormView view);

    public abstract void click(IFormView view, String key);

    protected void setPhotoHide(IFormView view, boolean hide) {
        view.setVisible(!hide, "imageap");
    }

    protected void setPhoto(IFormView view, String url) {
        Image image = view.getControl("imageap");
        image.setUrl(url);
    }

    /**
     * 投递时间取简历的创建时间
     */
    protected void setDeliveryInfo(IDataModel model, long resumeId) {
        DynamicObject resume = ServiceHelperCache.getHrBaseServiceHelper("tstpm_srrsm").queryOne(resumeId);
        if (resume != null) {
            model.setValue("deliverytime", resume.getDate("createtime"));
        }
    }

    /**
     * Shows the suspected, blacklist and flow-lock tags of the standard résumé.
     */
    protected void setStdRsmInfo(IFormView view, long stdRsmId) {
        DynamicObject stdRsm = ServiceHelperCache.getHrBaseServiceHelper("tstpm_stdrsm").queryOne(stdRsmId);
        if (stdRsm == null) {
            return;
        }
        if (stdRsm.getBoolean("suspected")) {
            view.setVisible(Boolean.TRUE, "flexpanelap10");
        }
        if (stdRsm.getBoolean("blacklist")) {
            view.setVisible(Boolean.TRUE, "flexpanelap12");
        }
        if (AppFileFlowLockHelper.getFlowLockInfo(stdRsmId) != null) {
            view.setVisible(Boolean.TRUE, "flexpanelap11");
        }
    }

    protected void openSuspectedPage(IFormView view, long stdRsmId) {
        showModal(view, "tstpm_suspectedrsm", stdRsmId);
    }

    protected void openBlacklistInfoPage(IFormView view, long stdRsmId) {
        showModal(view, "tstpm_blacklistinfo", stdRsmId);
    }

    private void showModal(IFormView view, String formId, long stdRsmId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam("id", stdRsmId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
