/*
 * Hashes a password followed by its salt with MD5 and returns the digest as lowercase hex, or null
 * if MD5 is unavailable.
 */
package com.daldevex.utils;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
   public static String  md5( String passwd, String salt){
      MessageDigest md = null;
      String result = null;
   
      try{
         md = MessageDigest.getInstance( "MD5" );
         md.update(passwd.getBytes(),0,passwd.length());
         md.update(salt.getBytes(),0,salt.length());
        
         // Signum 1 reads the digest as unsigned; leading zero digits are dropped, so the text can
         // be shorter than 32 characters.
         result = new BigInteger(1, md.digest()).toString(16);
      }
      catch( NoSuchAlgorithmException nsa ){
    	  Log.e("Md5", "cannot compute md5: "+salt);
      }     
      return result; 
   }
}
