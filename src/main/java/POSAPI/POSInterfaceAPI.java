package POSAPI;

import android_wifi_api.SearchPortInfo;

/**
 * The transport that JALDAZA_2 talks through. Writes, reads and close belong to every transport;
 * the other calls exist only on some, and elsewhere return ERR_PROCESSING (open) or 0 (search).
 */
public abstract class POSInterfaceAPI {

	/**
	 * Same value as POSCommand.ERR_PROCESSING, so transport results pass through unchanged.
	 */
	public static final int ERR_PROCESSING 									=1001;

	/**
	 * Each open form fails unless a transport overrides it.
	 */
	public int OpenDevice(){
		return ERR_PROCESSING;
	}
	public int OpenDevice(int Vid,int Pid){
		return ERR_PROCESSING;
	}
	public int OpenDevice(String dstName, int dstPort){
		return ERR_PROCESSING;
	}
	/**
	 * By default nothing is found, so 0 entries are filled.
	 */
	public int WIFISearchPort(SearchPortInfo[] port_info,int printer_num_max){
		return 0;
	}
	public abstract int CloseDevice();
	public abstract int WriteBuffer(byte[] WriteBuffer, int OffsetSize, int nBytesToWrite, int WriteTimeOut);
	public abstract int ReadBuffer(byte[] ReadBuffer, int OffsetSize,int nBytesToRead, int ReadTimeOut);
	/** Reads from one port of the printer; a transport with a single channel reads as above. */
	public int ReadBuffer(byte[] ReadBuffer, int OffsetSize,int nBytesToRead, int ReadTimeOut, int PortNum){
		return ReadBuffer(ReadBuffer, OffsetSize, nBytesToRead, ReadTimeOut);
	}
}
