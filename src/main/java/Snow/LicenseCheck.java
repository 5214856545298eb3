/*
 * Runs two static checks on a key string of at least 34 characters, since shorter strings make
 * getBytes throw. checkKey needs byte 19 and byte 20 to equal the given byte, then sums a checksum
 * over bytes 20 to 27 and maps it to 1, 2 or 0. checkExpiry reads a month and a year from the key
 * and returns -19 once the current month is past them.
 */
package Snow;

import java.util.Date;

class LicenseCheck {

   void init(){
   }

   static int checkKey(String param1, byte param2){
   	  byte r[] = new byte[10];
   	  byte v[] = new byte[35];
   	  param1.getBytes(0, 34, v, 0);
   	  for(int i = 0; i < 8; i++){
   	    r[i] = v[i+20];
   	  }
   	  if(v[19] != r[0] || r[0] != param2){
   	    return 0;
   	  }
   	  // Each byte plus its position (1 to 8) is XORed with 0xff; the sum plus 13 is kept to its
   	  // low 8 bits.
   	  int b = (r[0] + 1 ^ 0xff) + (r[1] + 2 ^ 0xff) + (r[2] + 3 ^ 0xff) + (r[3] + 4 ^ 0xff) + (r[4] + 5 ^ 0xff) + (r[5] + 6 ^ 0xff) + (r[6] + 7 ^ 0xff) + (r[7] + 8 ^ 0xff) + 13 & 0xff;
   	  if(b == 0){
   	    return 1;
   	  }
   	  else if (b == 1){
   	    return 2;
   	  }
   	  else {
   	   	return 0;
   	  }
   }
   
   static int checkExpiry(String param1){
   	  Date d = new Date();
   	  byte a[] = new byte[35];
   	  int y,m;
   	  param1.getBytes(0, 34, a, 0);
   	  // The month is taken from characters 28 and 29, and the year from 30 to 33 plus 1999; a
   	  // value that is not a number makes parseInt throw.
   	  m = Integer.parseInt(new String(a, 0, 28, 2));
   	  y = Integer.parseInt(new String(a, 0, 30, 4)) + 1999; 
   	  if((d.getYear() + 1900 == y && d.getMonth()+1 > m) || d.getYear()+1900 > y){
   	    return -19;
   	  }
   	  else {
   	   	return 0;
   	  }
   }
}
