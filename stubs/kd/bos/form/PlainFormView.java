/*
 * Stand-in for the platform's form view, its data model and its page cache in one plain class
 * that keeps what the plug-in sets and shows, for the example and the tests to read.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public class PlainFormView implements IFormView, IDataModel, IPageCache {

    private final FormShowParameter formShowParameter;

    private final IFormView parentView;

    public final Map<String, Object> values = new HashMap<>();

    public final Map<String, String> pageCache = new HashMap<>();

    public final Map<String, Boolean> visible = new HashMap<>();

    public final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();

    public final Map<String, Control> controls = new HashMap<>();

    public final List<FormShowParameter> shownForms = new ArrayList<>();

    public final List<String> tips = new ArrayList<>();

    public PlainFormView(FormShowParameter formShowParameter, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    public void put(String key, String value) {
        pageCache.put(key, value);
    }

    @Override
    public String get(String key) {
        return pageCache.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // This only records the parameter in shownForms. Unlike the platform's form view, it opens
        // no form.
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String tip) {
        // This only records the tip in tips. Unlike the platform's form view, it shows no
        // notification.
        tips.add(tip);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }
}
