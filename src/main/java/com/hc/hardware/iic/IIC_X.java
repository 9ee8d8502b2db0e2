/*
 * Holds one native I2C handle from A133HardWare, with -1 meaning none is open. openDev gets the
 * handle, readIICData and writeIICData pass it with a device and a register address, and closeIIC
 * releases it and resets it to -1 so the device can be opened again.
 */
package com.hc.hardware.iic;

import com.hc.A133HardWare;

public class IIC_X{
	private int iicFileHander = -1;

	/**
	 * 打开iic驱动
	 * @param iicDev
	 * @return
	 */
	public int openDev (String iicDev) {
		// While a handle is held, a second open fails with -1 rather than replacing or reopening
		// it.
		if(iicFileHander == -1){
			if (iicDev != null) {
				iicFileHander = A133HardWare.iicOpen(iicDev);
			}
			// A null path skips the native call, so the handle stays -1 and the open reports
			// failure.
			if (iicFileHander == -1) {
				return -1;
			}
		}else{
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * iic读数据
	 * @param dev_addr
	 * @param reg_addr
	 * @param readData
	 * @return
	 */
	public int[] readIICData(byte dev_addr, byte reg_addr, int[] readData){
		
		if (iicFileHander == -1) {
			return null;
		}
		
		if (readData == null) {
			return null;
		}

		// The array's length sets how much is read; on success the array is filled in place and
		// the same array is returned.
		int readLen = A133HardWare.iicRead(iicFileHander, dev_addr, reg_addr, readData, readData.length);
		if (readLen == -1) {
			return null;
		}
		return readData;
	}
	
	/**
	 * iic写数据
	 * @param dev_addr
	 * @param reg_addr
	 * @param writeData
	 * @return
	 */
	public int writeIICData(byte dev_addr, byte reg_addr, int[] writeData){
		if (iicFileHander == -1) {
			return -1;
		}

		// writeData must be non-null because its length is passed as the write size.
		return A133HardWare.iicWrite(iicFileHander, dev_addr, reg_addr, writeData, writeData.length);
	} 
	
	/**
	 * 关闭iic驱动
	 */
	public void closeIIC(){
		if (iicFileHander != -1) {
			A133HardWare.iicClose(iicFileHander);
			iicFileHander = -1;
		}
	}
	
}
