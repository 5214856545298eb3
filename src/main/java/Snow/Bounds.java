/*
 * Plain holder for a start, an end and a count, with no behaviour.
 */
package Snow;

class Bounds {

   int start;
   int end;
   int count;

}
