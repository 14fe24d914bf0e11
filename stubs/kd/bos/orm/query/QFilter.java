/*
 * Stand-in for the platform's query filter, evaluated in memory against a row: "=", "!=", "in",
 * "like" with %, ">=". A reference compares by its id, numbers by value. and/or change this filter
 * and return it; joined filters are applied left to right.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> joined = new ArrayList<>();

    private final List<Boolean> joinedByAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joined.add(filter);
        joinedByAnd.add(true);
        return this;
    }

    public QFilter or(QFilter filter) {
        joined.add(filter);
        joinedByAnd.add(false);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        boolean result = compare(normalize(row.get(property)));
        for (int i = 0; i < joined.size(); i++) {
            result = joinedByAnd.get(i) ? result && joined.get(i).test(row) : result || joined.get(i).test(row);
        }
        return result;
    }

    private boolean compare(Object rowValue) {
        switch (cp) {
            case "=":
                return same(rowValue, value);
            case "!=":
                return !same(rowValue, value);
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(candidate -> same(rowValue, candidate));
            case "like":
                String regex = Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q");
                return rowValue != null && String.valueOf(rowValue).matches(regex);
            case ">=":
                return rowValue != null && compareOrdered(rowValue, normalize(value)) >= 0;
            default:
                // Only the five operators above are evaluated. Any other, such as "<" or ">",
                // throws here, although the platform's filter accepts them.
                throw new IllegalArgumentException("Unsupported compare type: " + cp);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareOrdered(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
        }
        return ((Comparable) left).compareTo(right);
    }

    private static boolean same(Object rowValue, Object expected) {
        Object left = normalize(rowValue);
        Object right = normalize(expected);
        if (left == null || right == null) {
            return left == right;
        }
        if (left instanceof Number && right instanceof Number) {
            return compareOrdered(left, right) == 0;
        }
        return Objects.equals(String.valueOf(left), String.valueOf(right));
    }

    private static Object normalize(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id") : value;
    }
}
