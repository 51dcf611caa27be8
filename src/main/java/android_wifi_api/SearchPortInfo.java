package android_wifi_api;

/**
 * One printer found by UDP discovery: its whole reply and the IP, name and MAC parsed out of it.
 * Unset fields are empty strings.
 */
public class SearchPortInfo {

	/**
	 * Fields start empty so getters return no null until a setter stores one.
	 */
	private String mAllinfo = "";
	private String mIPAddress = "";
	private String mPrtName = "";
	private String mMACAddress = "";

	public void SetAllinfo(String allinfo){
		mAllinfo = allinfo;
	}
	public void SetIPAddress(String ipAddress){
		mIPAddress = ipAddress;
	}
	public String GetIPAddress(){
		return mIPAddress;
	}
	public void SetPrtName(String prtName){
		mPrtName = prtName;
	}
	public String GetPrtName(){
		return mPrtName;
	}
	public void SetMACAddress(String macAddress){
		mMACAddress = macAddress;
	}
	public String GetMACAddress(){
		return mMACAddress;
	}
}
