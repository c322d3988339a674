package sg.prirarel.myaccount;

/**
 * 登录、注册接口返回的用户信息
 */
public class LoginMes {
	private String uid;
	private String userid;
	private String pwd;
	private String uname;
	private String face;
	private String status;
	private String msg;

	public LoginMes(String uid, String userid, String pwd, String uname,
			String face, String status, String msg) {
		this.uid = uid;
		this.userid = userid;
		this.pwd = pwd;
		this.uname = uname;
		this.face = face;
		this.status = status;
		this.msg = msg;
	}

	public String getUname() {
		return uname;
	}

	public String getFace() {
		return face;
	}

	public String getStatus() {
		return status;
	}
}
