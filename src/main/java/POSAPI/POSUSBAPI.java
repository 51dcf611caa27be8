/*
 * Drives a USB printer through the Android USB host API. The constructor and the no-argument
 * OpenDevice pick the first attached device whose vendor ID is one of two fixed values, while
 * OpenDevice(Vid, Pid) looks for an exact vendor and product pair. Opening registers mUsbReceiver,
 * asks the user for permission, and opens a UsbDeviceConnection only once that permission is held,
 * so a first call usually fails and a repeat call succeeds. WriteBuffer and both ReadBuffer forms
 * then move bytes over bulk endpoints of interface 0, using the shared des_dev and connection, and
 * CloseDevice releases the connection and the receiver.
 */
package POSAPI;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class POSUSBAPI extends POSInterfaceAPI {

	/**
	 * Status codes returned by the open and close methods, as distinct from the byte counts that
	 * WriteBuffer and ReadBuffer return.
	 */
	public static final int ERR_PROCESSING 									=1001;
	public static final int POS_SUCCESS                                     =1000;
	/**
	 * Largest single bulk transfer WriteBuffer issues, 4096 bytes; longer writes are split into
	 * chunks of this size.
	 */
	public static final int WRITEBYTEMAX                                    =1024*4;
 	/**
 	 * Action carried by the PendingIntent and matched by the filter mUsbReceiver is registered
 	 * with, so the permission reply reaches that receiver.
 	 */
 	private static final String ACTION_USB_PERMISSION						="com.android.example.USB_PERMISSION";
	private static final String LOG_TAG = "SNBC_POS";
	public  UsbManager mUsbManager;

	ParcelFileDescriptor mFileDescriptor;
    public UsbAccessory mAccessory;
	private PendingIntent mPermissionIntent;
    private boolean mPermissionRequestPending;
	private UsbDevice device = null; //usb设备   
	/**
	 * des_dev is the device permission was requested for and the one the connection is opened on,
	 * while device is only the latest candidate from a scan or from mUsbReceiver.
	 */
	private UsbDevice des_dev=null;
	private UsbDeviceConnection connection = null;//usb连接  
	/**
	 * True while a permission request may be sent; the no-argument OpenDevice clears it after
	 * requesting and sets it again whenever opening fails.
	 */
	private boolean request_flag=true;
	FileInputStream mInputStream;
	FileOutputStream mOutputStream;
	private Context mActivity = null;
	/**
	 * Scans attached devices once so the no-argument OpenDevice can skip scanning when a match is
	 * already known; no permission is asked here.
	 */
	public POSUSBAPI(Context activity){
		
		device = null;
		mActivity = activity;
		mUsbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		//获取连接的usb设备
		HashMap<String,UsbDevice> deviceList = mUsbManager.getDeviceList();
		
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		
		while(deviceIterator.hasNext()){
			
			UsbDevice scanned = deviceIterator.next();
			// Stops at the first device whose vendor ID is one of the two accepted values; device
			// stays null when none has one.
			if( scanned.getVendorId() == 0x154F || scanned.getVendorId() == 0x3F0)
			{
				device = scanned;
				break;
			}
				
		}
		
	}
	/*显式地打开一个设备*/
	@Override
	public int OpenDevice(){
		// Rescans only when nothing is known yet: no candidate, no device awaiting permission, and
		// a request still allowed.
		if((device==null)&&(request_flag==true)&&(des_dev==null)){
			mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
			//获取连接的usb设备
			HashMap<String,UsbDevice> deviceList = mUsbManager.getDeviceList();
			
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			
			while(deviceIterator.hasNext()){
				
				UsbDevice scanned = deviceIterator.next();
				if( scanned.getVendorId() == 0x154F || scanned.getVendorId() ==0x3F0)
				{
					device = scanned;
					break;
				}
					
			}
			if(device==null)
				return ERR_PROCESSING;
		}
		
		// The receiver is registered on each call that gets this far; CloseDevice unregisters it
		// when mPermissionIntent is set.
		mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0,new     Intent(ACTION_USB_PERMISSION), 0);
	    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
	    mActivity.registerReceiver(mUsbReceiver, filter);
   		//打开指定设备
	    if(request_flag==true && device != null){			   
	    	     des_dev=device;
		         mUsbManager.requestPermission(device, mPermissionIntent);
		         request_flag=false;
		}
		if(des_dev != null){	
			// Opened only once permission is held; until the user grants it the call fails and a
			// later call opens the device.
			connection = mUsbManager.hasPermission(des_dev) ? mUsbManager.openDevice(des_dev) : null;
			if(connection!=null){
				return POS_SUCCESS;
			}
			else{
				// Clearing both fields makes the next call request permission again.
				request_flag=true;
				des_dev=null;
				return ERR_PROCESSING;
			}
		}
		
		else{ 
			// No device is awaiting permission, so the flag is reset and the next call may ask
			// again.
			request_flag=true;
		    return ERR_PROCESSING; 
			}   
	}
	/**
	 * Unlike the no-argument form, this one always rescans, replaces device only on an exact
	 * vendor and product match, and sends a permission request on every call without consulting
	 * request_flag.
	 */
	@Override
	public int OpenDevice(int Vid,int Pid){
		// Set only when an entry matches; device then points at it.
		Boolean nFindDevice = false;
		
		mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
		//获取连接的usb设备
		HashMap<String,UsbDevice> deviceList = mUsbManager.getDeviceList();
		
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while(deviceIterator.hasNext()){
			
			UsbDevice scanned = deviceIterator.next();
			if( scanned.getVendorId() == Vid && scanned.getProductId()==Pid)
			{
				device = scanned;
				nFindDevice = true;
				break;
			}	
		}
		// device may still hold a match from an earlier call, so nFindDevice decides whether this
		// scan found one.
		if ((null == device)||(nFindDevice==false)){
			return ERR_PROCESSING;
		}	
		
		mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0,new     Intent(ACTION_USB_PERMISSION), 0);
	    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
	    mActivity.registerReceiver(mUsbReceiver, filter);
   		//打开指定设备
	    if(nFindDevice==true && device != null){
		         des_dev=device;
		         mUsbManager.requestPermission(device, mPermissionIntent);
		}
		if(des_dev!=null){	   
	        connection = mUsbManager.hasPermission(des_dev) ? mUsbManager.openDevice(des_dev) : null;
			if(connection!=null){
				return POS_SUCCESS;
			}
			else{
				des_dev=null;
			    return ERR_PROCESSING; 
			}
		}
		else{
				return ERR_PROCESSING;
			}
	}
	/**
	 * Copies nBytesToWrite bytes from WriteBuffer at OffsetSize into des_buf and sends them on
	 * endpoint 0 of interface 0, returning the count sent; 0 means bad arguments, no open
	 * connection, a range past the array end, or a failed single transfer.
	 */
	@Override
	public int WriteBuffer(byte[] WriteBuffer, int OffsetSize, int nBytesToWrite, int WriteTimeOut){
		UsbInterface intf=null;
	    UsbEndpoint epBulkOut=null;
		if((des_dev != null) && (connection != null))
		{	
			if(WriteBuffer!=null && nBytesToWrite>0 && OffsetSize>=0){
				intf=des_dev.getInterface(0);
				epBulkOut=intf.getEndpoint(0);
				connection.claimInterface(intf, true);
				// Deadline for the whole write; it is checked only before each full chunk, and
				// every transfer also gets WriteTimeOut on its own.
				long totulTick = System.currentTimeMillis() + WriteTimeOut; 
				byte[] des_buf=new byte [nBytesToWrite];
				Arrays.fill(des_buf, (byte) 0);
				if(OffsetSize+nBytesToWrite>WriteBuffer.length){
					nBytesToWrite=0;
				}
				else{
					System.arraycopy(WriteBuffer, OffsetSize, des_buf, 0, nBytesToWrite);
					// Example: 10000 bytes gives mode_len 2 and res_len 1808, so two 4096-byte
					// transfers and one of 1808; if the second transfer falls short, 4096 is
					// returned.
					if (des_buf.length>WRITEBYTEMAX) {
						byte []temp_buf=new byte[WRITEBYTEMAX];
						Arrays.fill(temp_buf, (byte) 0);
						int mode_len =des_buf.length/WRITEBYTEMAX;
						int res_len=des_buf.length%WRITEBYTEMAX;
						int write_size=0;
						for (int count = 0; count < mode_len; count++) {
							 if(System.currentTimeMillis() > totulTick){
								nBytesToWrite=count*WRITEBYTEMAX;
								return nBytesToWrite;
						     }
							System.arraycopy(des_buf, count*WRITEBYTEMAX, temp_buf, 0, WRITEBYTEMAX);
							write_size = connection.bulkTransfer(epBulkOut, temp_buf, WRITEBYTEMAX, WriteTimeOut);
							if(write_size==WRITEBYTEMAX){
								
							}
							else{
								nBytesToWrite=count*WRITEBYTEMAX;
								return nBytesToWrite;
							}
						}
						// The tail reuses temp_buf, and only its first res_len bytes are sent, so
						// leftovers from the previous chunk past that point do not go out.
						if(res_len!=0){
							for(int i=0;i<res_len;i++)
								temp_buf[i]=des_buf[mode_len*WRITEBYTEMAX+i];
							write_size = connection.bulkTransfer(epBulkOut, temp_buf, res_len, WriteTimeOut);
							if(write_size==res_len){
								
							}
							else{
								nBytesToWrite=mode_len*WRITEBYTEMAX;
								return nBytesToWrite;
							}
						}
					}
					else{
						// Up to WRITEBYTEMAX bytes go in one transfer, and a short count is
						// reported as 0 rather than as the partial size.
						int write_size = connection.bulkTransfer(epBulkOut, des_buf, nBytesToWrite, WriteTimeOut);
						if(write_size==nBytesToWrite){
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
		}
		else{
			nBytesToWrite=0;
		}
		return nBytesToWrite;
	}
	/**
	 * Reads from endpoint 2 of interface 0 into a scratch buffer, then copies the bytes into
	 * ReadBuffer starting at OffsetSize; returns the byte count, or 0 when there is no connection
	 * or every try got nothing.
	 */
	@Override
	public int ReadBuffer(byte[] ReadBuffer, int OffsetSize,int nBytesToRead, int ReadTimeOut){
		UsbInterface intf=null;
	    UsbEndpoint epBulkIn=null;
		if((des_dev != null) && (connection != null)){	
		    intf=des_dev.getInterface(0);
		    epBulkIn=intf.getEndpoint(2);
		    connection.claimInterface(intf, true);
		    byte []temp_buf=new byte[ReadBuffer.length];
		    // Up to three tries; a later one runs only when the one before got nothing.
		    int read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
		    if(read_size<=0) read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
		    if(read_size<=0) read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
		    if(read_size>0){
		   	    // Example: OffsetSize 5 and read_size 3 fill ReadBuffer[5..7] from temp_buf[0..2].
		   	    for (int j = OffsetSize; j <OffsetSize+read_size; j++) 
		    	{
		    		ReadBuffer[j] = temp_buf[j-OffsetSize];
		    	}
		   	    return read_size;
		    }
		   	else
		    	read_size=0;
		}
		else
			return 0;
		return 0;
	}
	
	/**
	 * Same as the four-argument form, but PortNum picks the endpoint index and only 1 or 2 is
	 * accepted; endpoint 1 gets one try and endpoint 2 gets two.
	 */
	@Override
	public int ReadBuffer(byte[] ReadBuffer, int OffsetSize,int nBytesToRead, int ReadTimeOut, int PortNum){
		UsbInterface intf=null;
	    UsbEndpoint epBulkIn=null;
		if((des_dev != null) && (connection != null) && (PortNum>0) && (PortNum<3)){	
		    intf=des_dev.getInterface(0);
		    epBulkIn=intf.getEndpoint(PortNum);
		    connection.claimInterface(intf, true);
		    int read_size=0;
		    byte []temp_buf=new byte[ReadBuffer.length];
		    
		    if (PortNum == 1)
		    {
		    	/* Get informations from accessory device */
			    read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
		    }
		    else
		    {
			    read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
			    if(read_size<=0) read_size=connection.bulkTransfer(epBulkIn, temp_buf, nBytesToRead, ReadTimeOut);
		    }
		    if(read_size>0){
		   	    for (int j = OffsetSize; j <OffsetSize+read_size; j++) 
		    	{
		    		ReadBuffer[j] = temp_buf[j-OffsetSize];
		    	}
		   	    return read_size;
		    }
		   	else
		    	read_size=0;
		}
		else
			return 0;
		return 0;
	}
	/**
	 * Always reports POS_SUCCESS and leaves des_dev and request_flag as they are, so a later
	 * no-argument OpenDevice reopens the same device without a new request when permission is
	 * still held.
	 */
	@Override
	public int CloseDevice(){
		if(connection!=null)
		{
			connection.close();
			connection=null;
		}
		// mPermissionIntent is set only where OpenDevice registers mUsbReceiver.
		if(mPermissionIntent!=null)
		{
			mActivity.unregisterReceiver(mUsbReceiver);
			mPermissionIntent=null;
		}
		return POS_SUCCESS;
		}
	
	/**
	 * Turns each byte into two lowercase hex digits preceded by a space; for example, bytes 0x0A
	 * and 0xFF give " 0a ff".
	 */
	public String byte2hex(byte[] buffer) {
        String h = "";
 
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF keeps negative bytes from turning into sign-extended strings such
            // as ffffffff.
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + " " + temp;
        }
 
        return h;
 
    }
	 /**
	  * Handles the permission reply by storing the device it names in device; whether the
	  * connection opens is decided by hasPermission inside OpenDevice.
	  */
	 private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (ACTION_USB_PERMISSION.equals(action)) {
		            synchronized (this) {
		                device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		                if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)){
		                }
		                mPermissionRequestPending = false;
		                }
		        } 
		        else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
		            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
		            if (accessory != null && accessory.equals(mAccessory)) {
		            }
		        
		    	}
		     }
		   };
}
