/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** JS numbers are kept as doubles, as the bridge hands them over. */
public class ReadableArray {
  final List<Object> values = new ArrayList<>();

  public int size() {
    return values.size();
  }

  public ReadableType getType(int index) {
    Object value = values.get(index);
    if (value == null) return ReadableType.Null;
    if (value instanceof Boolean) return ReadableType.Boolean;
    if (value instanceof Number) return ReadableType.Number;
    if (value instanceof String) return ReadableType.String;
    return value instanceof ReadableArray ? ReadableType.Array : ReadableType.Map;
  }

  public double getDouble(int index) {
    return ((Number) values.get(index)).doubleValue();
  }

  public int getInt(int index) {
    return ((Number) values.get(index)).intValue();
  }

  public String getString(int index) {
    return (String) values.get(index);
  }

  public ReadableArray getArray(int index) {
    return (ReadableArray) values.get(index);
  }

  public ArrayList<Object> toArrayList() {
    return new ArrayList<>(values);
  }
}
