/*
 * Stand-in for the platform's data model of a form.
 */
package kd.bos.entity.datamodel;

public interface IDataModel {

    void setValue(String key, Object value);

    Object getValue(String key);
}
