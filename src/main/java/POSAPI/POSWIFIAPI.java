/*
 * Talks to a network printer: WIFISearchPort finds printers by UDP broadcast, OpenDevice connects
 * a SocketSDK to a chosen name and port, and WriteBuffer and ReadBuffer move bytes over that
 * connection. searchPort runs twice with different probe messages, and WIFISearchPort merges the
 * two result sets by MAC address. WriteBuffer reconnects with the saved dstName and dstPort when
 * the socket reports it is no longer connected, so OpenDevice must have succeeded once before.
 * ReadBuffer hands the blocking socket read to a ReadInput thread and polls it, keeping an
 * unfinished reader in mPendingRead for the next call.
 */
package POSAPI;

import android.os.SystemClock;

import android_wifi_api.SearchPortInfo;
import android_wifi_api.SocketSDK;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

public class POSWIFIAPI extends POSInterfaceAPI{

	/**
	 * Status codes for the open and close methods, as distinct from the byte counts returned by
	 * the read and write methods.
	 */
	public static final int ERR_PROCESSING 									=1001;
	public static final int POS_SUCCESS                                     =1000;
	public static final int POS_FAIL                                     	=1002;
	/**
	 * WRITEBYTEMAX bounds each socket write; READBYTEMAX below sizes one socket read and each UDP
	 * reply buffer.
	 */
	public static final int WRITEBYTEMAX                                    =1024*4;    
    public static final int READBYTEMAX                                     =1024; 
    public static final int WRITETIMEOUT = 10000;
	public SocketSDK mSocketSDK=null;
 	private static final String LOG_TAG = "SNBC_WIFI_POS_SDK_API";
	private static final String D = "D";
	private static final String E = "E";
    /**
     * Set while a ReadInput thread is inside its blocking read; ReadBuffer starts no new reader
     * while it is set.
     */
    private boolean ThreadFlg = false;
    /** The reader of a call that timed out; the next call waits on it, so what it reads is kept. */
    private ReadInput mPendingRead = null;
   	int dstPort ;
    String dstName ;
	 /**
	  * Performs one blocking read of up to READBYTEMAX bytes on its own thread and exposes the
	  * count and buffer; isread turns true only after read returns, so callers poll it before
	  * using getlen or gettemp.
	  */
	 private class ReadInput extends Thread {
		 private boolean isread = false;
		 private int len;
		 private byte[] temp = new byte[READBYTEMAX];
	        @Override
	        public void run() {
	        	super.run();
	        	ThreadFlg = true;
	        		len = mSocketSDK.read(temp);
					isread = true;
	        	ThreadFlg = false;
	        }
	        
	        public boolean isread()
	        {
	        	return isread;
	        }
	        public int getlen()
	        {
	        	return len;
	        }
	        public byte[] gettemp()
	        {
	        	return temp;
	        }
	    }
	/**
	 * port_info must hold at least printer_num_max initialized entries, since searchPort fills
	 * them in place. The first pass writes into port_info directly; the second fills a scratch
	 * array, and any entry whose MAC is not already present is appended until printer_num_max is
	 * reached. Example: the first pass finds A and B, the second finds B and C, and with a maximum
	 * of 4 the result is A, B, C and 3 is returned.
	 */
	@Override
	public synchronized int WIFISearchPort(SearchPortInfo[] port_info,int printer_num_max)
	{
		SearchPortInfo []temp_port_info = new SearchPortInfo [printer_num_max];
		for (int i=0;i<printer_num_max;i++)
		{
			temp_port_info[i]=new SearchPortInfo();
		}
		int prt_num1 = searchPort(port_info,printer_num_max,1);
		int prt_num2 = searchPort(temp_port_info,printer_num_max,2);
//判断有无重复，去掉重复的打印机
		int prt_num=prt_num1;
			if(prt_num<printer_num_max){
			for (int i=0;i<prt_num2;i++){
				boolean flag = false;
				for (int j=0;j<prt_num;j++){
					flag = port_info[j].GetMACAddress().equals(temp_port_info[i].GetMACAddress());
					if(flag == true){
						break;
					}
				}
				if (!flag){
					port_info[prt_num++] = temp_port_info[i];
					if(prt_num >= printer_num_max){
						return prt_num;
					}
				}
			}
		}else{
			return prt_num;
		}
		return prt_num;
	}

	/**
	 * Returns how many replies were stored in port_info. It stops at printer_num_max, at the first
	 * receive error or timeout, or at the first reply whose MAC repeats an earlier one; a
	 * netSegmentSupp other than 1 or 2 returns 0 without sending anything.
	 */
	public synchronized int searchPort(SearchPortInfo[] port_info,int printer_num_max,int netSegmentSupp)
	{
		DatagramSocket sendSocket;
        DatagramPacket sendPacket;
		try {
			sendSocket = new DatagramSocket();
		} catch (SocketException e1) {
			e1.printStackTrace();
			return 0;
		}
        String mes;
        // netSegmentSupp selects which of the two probe messages is broadcast.
        if (netSegmentSupp == 1){
            mes = "BG";
        }else if(netSegmentSupp == 2) {
        	mes = "B[]G";
        }else{
        	sendSocket.close();
        	return 0;
        }
        byte[] buf = mes.getBytes();
        int port = 3000;
        InetAddress ip = null;
		try {
			// Sent as a UDP broadcast to port 3000 (the address from the system property
			// pos.broadcast), and replies are gathered on the same socket.
			ip = InetAddress.getByName(System.getProperty("pos.broadcast", "255.255.255.255"));
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
        sendPacket = new DatagramPacket(buf,buf.length,ip,port);
		try {
			sendSocket.send(sendPacket);
		} catch (IOException e1) {
			e1.printStackTrace();
			sendSocket.close();
			return 0;
		}
        DatagramPacket getPacket;
        byte[] getBuf = new byte[READBYTEMAX];
		getPacket = new DatagramPacket(getBuf, getBuf.length);
		try {
			// Each receive waits at most 3000 ms; the timeout ends the loop through the
			// IOException branch, which is how a search normally finishes.
			sendSocket.setSoTimeout(3000);
		} catch (SocketException e) {
			e.printStackTrace();
			sendSocket.close();
			return 0;
		}
        String backMes;
        char[] temp_mes;
        int prt_num=0;
        do {
        	try {
				sendSocket.receive(getPacket);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
        	if(getPacket.getLength() == 0){
        		break;
        	}
        	backMes = new String(getBuf, 0, getPacket.getLength());
		    temp_mes = backMes.toCharArray();
		    if (backMes.length() < 1)
		    	break;
		    // The whole reply is kept, then each field is taken from just after its key up to the
		    // next ';'. A key that is missing, or has no ';' after it, leaves that field unset.
		    // Example: for a reply starting "DEVICENAME:P1;", the name is the text from offset 11
		    // up to the ';', here P1.
		    port_info[prt_num].SetAllinfo(backMes);
		    int Ipos_bg = backMes.indexOf("IP:");
            for (int i = Ipos_bg; Ipos_bg >= 0 && i < temp_mes.length; i++) {
                if (temp_mes[i] == ';') {
                	port_info[prt_num].SetIPAddress(backMes.substring(Ipos_bg + 3,i));
                    break;
                }
            }
            Ipos_bg = backMes.indexOf("DEVICENAME:");
            for (int i = Ipos_bg; Ipos_bg >= 0 && i < temp_mes.length; i++) {
                if (temp_mes[i] == ';') {
                	port_info[prt_num].SetPrtName(backMes.substring(Ipos_bg + 11,i));
                    break;
                }
            }
            Ipos_bg = backMes.indexOf("MAC:");
            for (int i = Ipos_bg; Ipos_bg >= 0 && i < temp_mes.length; i++) {
                if (temp_mes[i] == ';') {
                	port_info[prt_num].SetMACAddress(backMes.substring(Ipos_bg + 4,i));
                    break;
                }
            }
            prt_num++; 
            if(prt_num>=printer_num_max){
                break;
            }
            else{
                // A reply whose MAC matches any earlier entry is not counted and ends the search.
                boolean flag = false;
                for (int i=0;i<prt_num-1;i++){
                    flag = port_info[i].GetMACAddress().equals(port_info[prt_num-1].GetMACAddress());
                    if(flag == true){
                        break;
                    }	
                }
                if (flag == true){
                    prt_num--;
                    break;
                }
            }
        } while (true);
        	sendSocket.close();
        
        return prt_num;
	}

	/**
	 * Saves the target so WriteBuffer can reconnect, drops any reader left from an earlier
	 * connection, and reports success only when the new SocketSDK says it is connected.
	 */
	@Override
	public int OpenDevice(String dstName, int dstPort){
		this.dstName=dstName;
		this.dstPort=dstPort;
		mPendingRead = null;
		mSocketSDK=new SocketSDK(dstName,dstPort);
		if (mSocketSDK.isConnected())
			return POS_SUCCESS;
		else
			return ERR_PROCESSING;
	}
	/**
	 * Must follow an OpenDevice call, since it reads mSocketSDK.socket; returns ERR_PROCESSING
	 * only when clearSocket reports failure.
	 */
	@Override
	public int CloseDevice() {
		if((mSocketSDK.socket != null)){
			if(mSocketSDK.clearSocket()){
				return POS_SUCCESS;
			}
			else
				return ERR_PROCESSING;
		}
		else
			return POS_SUCCESS;
	}
	/*设置发送命令的返回*/
	@Override
	public int WriteBuffer(byte[] WriteBuffer, int OffsetSize, int nBytesToWrite, int WriteTimeOut){
		// Results follow the same rules as the USB writer: a complete write returns nBytesToWrite,
		// a failed chunk returns the bytes sent before it, and a failed single write or bad
		// arguments return 0.
		if(WriteBuffer!=null && nBytesToWrite>0 && OffsetSize>=0){
			// A dropped connection is closed and reopened with the saved target before writing; if
			// reopening fails, nothing is sent and 0 is returned.
			if(!mSocketSDK.getConnectedToPos())
			{
				CloseDevice();
				if(OpenDevice(dstName, dstPort) != POS_SUCCESS)
				{
					return 0;
				}
			}
			long totulTick = System.currentTimeMillis() + WriteTimeOut; 
			byte[] des_buf=new byte [nBytesToWrite];
			Arrays.fill(des_buf, (byte) 0);
			if(OffsetSize+nBytesToWrite>WriteBuffer.length){
				nBytesToWrite=0;
			}
			else{
				System.arraycopy(WriteBuffer, OffsetSize, des_buf, 0, nBytesToWrite);
				if (des_buf.length>WRITEBYTEMAX) {
					byte []temp_buf=new byte[WRITEBYTEMAX];
					Arrays.fill(temp_buf, (byte) 0);
					// Example: 9000 bytes gives two 4096-byte writes and an 808-byte tail sent
					// from its own exact-size array.
					int mode_len =des_buf.length/WRITEBYTEMAX;
					int res_len=des_buf.length%WRITEBYTEMAX;
					for (int count = 0; count < mode_len; count++) {
						 if(System.currentTimeMillis() > totulTick){
							nBytesToWrite=count*WRITEBYTEMAX;
							return nBytesToWrite;
					     }
						System.arraycopy(des_buf, count*WRITEBYTEMAX, temp_buf, 0, WRITEBYTEMAX);
						boolean issucceed = mSocketSDK.write(temp_buf);
						if(issucceed){
						}
						else{
							nBytesToWrite=count*WRITEBYTEMAX;
							return nBytesToWrite;
						}
					}
					if(res_len!=0){
						byte[]res_buf=new byte[res_len];
						for(int i=0;i<res_len;i++)
							res_buf[i]=des_buf[mode_len*WRITEBYTEMAX+i];
						boolean issucceed=mSocketSDK.write(res_buf);
						if(issucceed){
							
						}
						else{
							nBytesToWrite=mode_len*WRITEBYTEMAX;
							return nBytesToWrite;
						}
					}
				}
				else{
					boolean issucceed = mSocketSDK.write(des_buf);
					if(issucceed){
					}
					else{
						nBytesToWrite=0;
					}
				}
			}
		}
		else{
			nBytesToWrite=0;
		}
		return nBytesToWrite;
	}
	/*设置读返回的值*/
	@Override
	public int ReadBuffer(byte[] ReadBuffer, int OffsetSize,int nBytesToRead, int ReadTimeOut){
		// Returns the number of bytes copied into ReadBuffer from OffsetSize on. It returns 0 when
		// there is no socket, nBytesToRead is below 1, another reader is blocked, the wait timed
		// out, or read returned 0 or less. nBytesToRead only gates the call, since each read takes
		// up to READBYTEMAX bytes.
		int read_size=0;
		ReadInput read_thread = mPendingRead;
		if((mSocketSDK != null) && (nBytesToRead >= 1)){	
		    byte []temp_buf=new byte[READBYTEMAX];
		    // A reader kept by a call that timed out is waited on again. Otherwise a new one starts,
		    // unless another call's read is blocked.
		    if(read_thread != null || !ThreadFlg){
		    	if(read_thread == null){
		    		read_thread = new ReadInput();
					read_thread.start();
		    	}
		    	mPendingRead = null;
				
			    // Polling every 500 ms lets the wait overshoot ReadTimeOut by up to about half a
			    // second, and a ReadTimeOut of 0 still sleeps once.
			    long totulTick = System.currentTimeMillis()+ReadTimeOut;
			    while(!read_thread.isread()){
			    	SystemClock.sleep(500);
			    	if(totulTick < System.currentTimeMillis()){
			    		break;
			    	}
			    }
			    // An unfinished read is kept for the next call and 0 returned, as a blocked read
			    // cannot be stopped.
			    if(!read_thread.isread()){
			    	mPendingRead = read_thread;
			    	return 0;
			    }
			    read_size=read_thread.getlen();
			    temp_buf=read_thread.gettemp();
		    }
		    // A kept reader that finished after an earlier timeout delivers its bytes here, so
		    // data from that read is not lost.
		    if(read_size>0){
		   	    for (int j = OffsetSize; j <OffsetSize+read_size; j++){
		    		ReadBuffer[j] = temp_buf[j-OffsetSize];
		    	}
		   	    return read_size;
		    }
		   	read_size=0;
		}
		else
			read_size=0;
		return read_size;
	}
}
