/*
 * Averages samples held as float arrays: average takes the first element of each, and
 * averageVector the first three. Both divide by the full list size, so null or too-short entries
 * count as zeros; for example, [2], null, [4] averages to 2. A null or empty list gives 0 or a
 * zero vector.
 */
package com.melvarex.x.collect.util;

import java.util.List;

public class VectorMath {
    public static float average(List<float[]> valueList) {
        float aver = 0;
        if (valueList == null || valueList.isEmpty()) {
            return aver;
        }
        float sumx = 0;
        int length = valueList.size();
        for (int i = 0; i < length; i++) {
            float[] value = valueList.get(i);
            if (value != null && value.length > 0) {
                sumx += value[0];
            }
        }
        aver = sumx / length;
        return aver;
    }

    public static float[] averageVector(List<float[]> valueList) {
        float[] averValue = new float[3];
        if (valueList == null || valueList.isEmpty()) {
            return averValue;
        }
        float sumx = 0, sumy = 0, sumz = 0;
        int length = valueList.size();
        for (int i = 0; i < length; i++) {
            float[] value = valueList.get(i);
            // An entry shorter than 3 adds nothing to any axis but still counts in length.
            if (value != null && value.length >= 3) {
                float x = value[0];
                float y = value[1];
                float z = value[2];
                sumx += x;
                sumy += y;
                sumz += z;
            }
        }

        averValue[0] = sumx / length;
        averValue[1] = sumy / length;
        averValue[2] = sumz / length;

        return averValue;
    }
}
