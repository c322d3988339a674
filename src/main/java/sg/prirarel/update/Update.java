/*
 * Holds the details of one downloadable version, filled through setters and read through getters,
 * with no checking of any value.
 */
package sg.prirarel.update;

/**
 * 一个可下载的新版本：应用名、apk文件名、下载地址和版本号
 */
public class Update {
	private String appname;
	private String apkname;
	private String apkUrl;
	private int verCode;
	private String verName;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}
}
