/*
 * Groups an IMG_POINT with index, offset and size integers.
 */
package Snow;

class ImagePosition {

  IMG_POINT point = new IMG_POINT();
  int index;
  int offset;
  int size;

}
