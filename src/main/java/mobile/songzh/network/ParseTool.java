/*
 * Turns JSON text from the server into maps of strings. One method finds a single type entry by id
 * inside a poiTypeList object, and the other converts a top-level JSON array into a list of id,
 * name and enname maps.
 */
package mobile.songzh.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseTool {

	/**
	 * 从poiTypeList中取出指定id的类型信息，解析失败时返回null
	 */
	public Map<String, String> parseJson(String mes,String poiTypeId) {
		// Returns an empty map when no id matches, and null when parsing fails or poiTypeList or a
		// field is missing. If several entries match, the later ones overwrite the earlier ones.
		try {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject(mes);
			JSONArray results = json.getJSONArray("poiTypeList");
			for (int i = 0; i < results.length(); i++) {
				JSONObject temp = (JSONObject) results.opt(i);
				String id = temp.getString("id");
				if(id.equals(poiTypeId)){
					map.put("id", id);
					String name = temp.getString("name");
					map.put("name", name);
					String enname = temp.getString("enname");
					map.put("enname", enname);
					String children = temp.getString("children");
					map.put("children", children);
				}
				

			}
			
			return map;
		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

	}
	
	public  ArrayList<Map<String, String>> parseJson1(String mes){
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			// Each element must have id, name and enname.
			JSONArray json = new JSONArray(mes);
			for (int i = 0; i < json.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject temp = (JSONObject) json.opt(i);
				String id = temp.getString("id");
				map.put("id", id);
				String name = temp.getString("name");
				map.put("name", name);
				String enname = temp.getString("enname");
				map.put("enname", enname);
				
				list.add(map);
				
			}
			return list;

		} catch (Exception e) {

			// On failure the list is still returned with the elements parsed so far; if the third
			// element lacks enname, the first two remain.
			e.printStackTrace();

		}
		return list;
	
	 }
}
