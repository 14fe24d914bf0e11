/*
 * Stand-in for the platform's entity type: the entity name and the names of its properties.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType {

    private final String name;

    private final Set<String> propertyNames;

    public DynamicObjectType(String name, Set<String> propertyNames) {
        this.name = name;
        this.propertyNames = propertyNames;
    }

    public String getName() {
        return name;
    }

    public List<IDataEntityProperty> getProperties() {
        return propertyNames.stream().map(property -> (IDataEntityProperty) () -> property).collect(Collectors.toList());
    }
}
