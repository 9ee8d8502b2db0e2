/*
 * Builds a byte frame from a header and a payload and computes a one-byte check value.
 */
package com.alvara.dt56.utils;

public class Utl_HcApp {

	public static void showToast(String strT){
	}
	
	public static byte[] copyByteArray(byte[] byte1, byte[] byte2){
		// byte1 needs at least nine bytes. The result is byte1.length + byte2.length + 5 long, the
		// 4-byte total from int2Bytes goes at index 3, byte1[3..8] moves to indices 7 to 12, and
		// byte2 starts at byte1.length + 5.
		byte[] unitByte=new byte[byte1.length+byte2.length + 4 + 1];
		byte[] byte3=Utl_HexByte.int2Bytes(unitByte.length,4);
		System.arraycopy(byte1, 0, unitByte, 0, byte1.length);
		System.arraycopy(byte3, 0, unitByte,3, byte3.length);
		unitByte[7]=byte1[3];
		unitByte[8]=byte1[4];
		unitByte[9]=byte1[5];
		unitByte[10]=byte1[6];
		unitByte[11]=byte1[7];
		unitByte[12]=byte1[8];
		System.arraycopy(byte2, 0, unitByte, byte1.length+byte3.length  + 1, byte2.length);
		return unitByte;
	}
	
	public static byte getCRC(byte[] data){
		int len=0;
		// This sums every byte as unsigned except index 13, adds the length and halves, so {1, 2,
		// 255} gives (258 + 3) / 2 = 130, returned as (byte) -126.
		for(int i=0;i<data.length;i++){
			if(i!=13){
				if(data[i]<0){
					len+=data[i]+256;
				}else{
					len+=data[i];
				}
			}
		}
		len=(data.length+len)/2;
		return (byte)len;
	}
}
