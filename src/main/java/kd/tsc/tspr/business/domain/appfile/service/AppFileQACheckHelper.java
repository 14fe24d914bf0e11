/*
 * Shows the QA check result of an application file.
 */
package kd.tsc.tspr.business.domain.appfile.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class AppFileQACheckHelper {

    private AppFileQACheckHelper() {
    }

    /**
     * Opens tspr_qacheckinfo as a modal dialog over the given view. The dialog gets the file's id
     * as appfileid and the result text as qacheckresult, both passed as custom params.
     */
    public static void showQACheckInfoPop(IFormView view, DynamicObject appFile, String qaCheckResult) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tspr_qacheckinfo");
        parameter.setCustomParam("appfileid", appFile.getLong("id"));
        parameter.setCustomParam("qacheckresult", qaCheckResult);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
