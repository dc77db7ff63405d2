package mobile.message.converter;

import java.util.Map;

/**
 * 消息转换器接口
 * @description 
 * 		该工具类主要用于将数据在流和实际的数据对象之间进行转换;
 */
public interface MessageConverter {
	/**
	 * 将数据流转换为map对象
	 * @param mes  数据流字符串
	 * @return map对象
	 */
	public Map<String, Object> convertStringToMap(String mes);
	/**
	 * 将map对象转换为数据流
	 */
	public String convertMapToString(Map<String, Object> dataMap);
	
}
