/*
 * Turns a JSON string into an instance of the given class using a new Gson per call; malformed
 * JSON is logged and gives null.
 */
package com.pingan.aijia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * google JSON解析工具
 */
public class GsonParser {

	/**
	 * 使用Gson进行JSON解析工作。
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T parseJson2Obj(String json, Class<T> clazz) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
}
