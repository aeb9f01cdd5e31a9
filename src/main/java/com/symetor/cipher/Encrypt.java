/*
 * Substitutes each ASCII letter and digit with a character from a fixed 62-character alphabet and
 * reverses that substitution, while all other characters pass through unchanged. Encrypt and
 * Decrypt walk the string one char at a time through getEncryptChar and getDecryptChar, which
 * share the static alphabet.
 */
package com.symetor.cipher;

import java.util.Date;

public class Encrypt
{
    private static String alphabet = "1qaz2wsx3edc4rfv5tgb6yhn7ujm8ik9ol0pQWERTYUIOPLKJHGFDSAZXCVBNM";
    public static String Encrypt(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int j = s.length();
        for ( int i = 0; i < j; i++ )
        {
           stringbuffer.append(getEncryptChar(alphabet,s.charAt(i)));
        }
        return new String(stringbuffer);
    }
    // Digits map to positions 0-9, upper case to 10-35, lower case to 36-61 of strBase
    private static char getEncryptChar(String strBase, int num)
    {
       if (num<='9'&& num>='0')
          return strBase.charAt(num-'0');
       // For example 'B' gives index 'B'-'A'+10 = 11, and 'c' gives 2+10+26 = 38.
       if (num<='Z'&& num>='A')
          return strBase.charAt(num-'A'+10);
       if (num>='a'&& num<='z')
          return strBase.charAt(num-'a'+10+26);
       return (char)num;
    }
    private static char getDecryptChar(String strBase, String strCh)
    {
       // Each of the 62 alphabet characters occurs once, so the index found here is the one
       // Encrypt used and Decrypt(Encrypt(s)) returns s; index 11 decodes back to 'B'.
       if (alphabet.indexOf(strCh)!=-1)
       {//strBase = alphabet
           int num=strBase.indexOf(strCh.charAt(0));
           if (num<=9)
              return (char)(num+'0');
           else if (num>=10&&num<36)
              return (char)(num-10+'A');
           else if (num>=36)
              return (char)(num-(10+26)+'a');
           else
              return strCh.charAt(0);
       }
       else
       {
          return strCh.charAt(0);
       }
    }
    public static String Decrypt(String s){
       StringBuffer stringbuffer = new StringBuffer();
       char temp;
       for ( int i = 0; i < s.length(); i++ ){
          temp=s.charAt(i);
         stringbuffer.append(getDecryptChar(alphabet,String.valueOf(temp)) );
       }
       return new String(stringbuffer);
    }
    /**
     * Prints a decrypted fixed sample, and a Date built from a millisecond count, to standard
     * error.
     */
    public static void main(String[] args){
       String d=Encrypt.Decrypt("3e3s11wxqe1a1e11zaz3#1#q113q31sae");
    	System.err.println("解密："+d);
    	Date dd=new Date(1008180629);
    	System.err.println("解密："+dd);
    }
}
