/*
 * Singleton, created on the first getInstance call, that builds request parameter maps;
 * getLoginParam takes the base map from getParams("login") and adds the phone and password entries
 * to it.
 */
package com.welnera.herbalife.logic;

import java.util.HashMap;

public class UserLogic extends BaseLogic {
	
	private UserLogic() {}
	
	public static UserLogic getInstance() {
		
		if (logic == null) {
			logic = new UserLogic();
		}
		return logic;
	}
	
	private static UserLogic logic = null;
	
	public HashMap<String, String> getLoginParam(String phone, String password) {
		
		HashMap<String, String> map = getParams("login");
		map.put("phone", phone);
		map.put("password", password);
		return map;
	}
	
	
}
