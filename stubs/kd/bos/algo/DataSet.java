/*
 * Stand-in for the platform's data set: rows read one by one, and an inner join of two sets on id
 * values, whose selected fields are taken from the left row, else from the right one. Sets that are
 * not closed yet stay in OPEN, as the platform holds their resources until close.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements AutoCloseable {

    public static final Set<DataSet> OPEN = ConcurrentHashMap.newKeySet();

    private final List<DynamicObject> rows;

    private final Iterator<DynamicObject> cursor;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
        this.cursor = rows.iterator();
        OPEN.add(this);
    }

    @Override
    public void close() {
        OPEN.remove(this);
    }

    public boolean hasNext() {
        return cursor.hasNext();
    }

    public DynamicObject next() {
        return cursor.next();
    }

    public Join join(DataSet right) {
        return new Join(right);
    }

    public class Join {

        private final DataSet right;

        private String leftField;

        private String rightField;

        private String[] selectFields;

        Join(DataSet right) {
            this.right = right;
        }

        public Join on(String leftField, String rightField) {
            this.leftField = leftField;
            this.rightField = rightField;
            return this;
        }

        public Join select(String[] fields) {
            this.selectFields = fields;
            return this;
        }

        public DataSet finish() {
            List<DynamicObject> joined = new ArrayList<>();
            for (DynamicObject left : rows) {
                for (DynamicObject other : right.rows) {
                    if (left.get(leftField) != null && left.getLong(leftField) == other.getLong(rightField)) {
                        DynamicObject row = new DynamicObject(null);
                        for (String field : selectFields) {
                            row.set(field, left.get(field) != null ? left.get(field) : other.get(field));
                        }
                        joined.add(row);
                    }
                }
            }
            return new DataSet(joined);
        }
    }
}
