/*
 * Stand-in for the platform's serializer of data entities: it hands on to Gson.
 */
package kd.bos.dtx.util;

import com.google.gson.Gson;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectSerializeUtil {

    public static String serialize(DynamicObject[] objects, DynamicObjectType type) {
        return new Gson().toJson(objects);
    }
}
