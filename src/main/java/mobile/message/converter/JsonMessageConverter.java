/*
 * Turns JSON object text into plain Java maps and lists and back again. convertStringToMap parses
 * the text once, then toMap and toValue recurse through it, so nested objects become HashMaps,
 * arrays become ArrayLists and JSON null becomes a real null.
 */
package mobile.message.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON格式的消息转换器
 * @description
 * 		JSON对象转换为HashMap，数组转换为ArrayList，null转换为null;
 * 		无法解析的字符串返回null;
 */
public class JsonMessageConverter implements MessageConverter {

	@Override
	public Map<String, Object> convertStringToMap(String mes) {
		if (mes == null) {
			return null;
		}
		try {
			// Text that does not parse as an object also returns null here, such as an empty
			// string, HTML or a top-level array.
			return toMap(new JSONObject(mes));
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String convertMapToString(Map<String, Object> dataMap) {
		return new JSONObject(dataMap).toString();
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL is a single marker object, so an identity check is enough; numbers,
		// strings and booleans pass through unchanged.
		return value == JSONObject.NULL ? null : value;
	}
}
