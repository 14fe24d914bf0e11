/*
 * Stand-in for the platform's query service: the matching rows of an entity as a data set. The
 * order is the order the rows were saved in.
 */
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entityName, String fields, QFilter[] filters, String orderBy) {
        return new DataSet(Arrays.asList(new HRBaseServiceHelper(entityName).query(fields, filters)));
    }
}
