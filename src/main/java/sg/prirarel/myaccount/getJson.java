/*
 * Turns JSON reply strings from the account endpoints into values: login and registration replies
 * become LoginMes objects, and an avatar reply yields the picture URL. Each method catches
 * JSONException and returns null when the text is not valid JSON or a required key is missing.
 */
package sg.prirarel.myaccount;

import org.json.JSONException;
import org.json.JSONObject;

public class getJson {

	public static LoginMes getLogMes(String str) {
		LoginMes log = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			String uid = jsonObject.getString("uid");
			String userid = jsonObject.getString("userid");
			String pwd = jsonObject.getString("pwd");
			String uname = jsonObject.getString("uname");
			String face = jsonObject.getString("face");
			String status = jsonObject.getString("status");
			String msg = jsonObject.getString("msg");
			// This line is reached only when all seven keys exist, because getString throws for a
			// missing one and log then stays null.
			log = new LoginMes(uid, userid, pwd, uname, face, status, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return log;
	}

	/*
	 * 注册返回数据解析
	 */
	public static LoginMes getRegMes(String str) {
		LoginMes log = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			String status = jsonObject.getString("status");
			String userid = jsonObject.getString("userid");
			String uname = jsonObject.getString("uname");
			String face = jsonObject.getString("face");
			String msg = jsonObject.getString("msg");
			String uid = jsonObject.getString("uid");
			// The password slot gets an empty string because a registration reply is not read for
			// pwd.
			log = new LoginMes(uid, userid, "", uname, face, status, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return log;
	}

	/*
	 * 获取头像json解析 return 头像url
	 */
	public static String gettouxiang(String str) {
		String touxiang = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			// Follows resultinfo, then list, then pic. A missing or non-object step anywhere on
			// that path leaves touxiang null.
			touxiang = jsonObject.getJSONObject("resultinfo")
					.getJSONObject("list").getString("pic");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return touxiang;
	}
}
