/*
 * Holds byte counts for KB, MB and GB as powers of 1024, in a class that cannot be instantiated.
 */
package com.android.common.util;

/**
 * 
 * 单位，包括B,KB,MB,GB
 */
public class SizeUtils {
    public static final long KB_2_BYTE = 1024L;
    public static final long MB_2_BYTE = 1024L * 1024L;
    public static final long GB_2_BYTE = 1024L * 1024L * 1024L;
    
    private SizeUtils(){
        throw new AssertionError();
    }
  
}
