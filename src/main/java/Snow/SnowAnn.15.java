package Snow;
import java.awt.Graphics;

public class SnowAnn {
   SANN_POINT point;
   private boolean active = false;
   int index = 0;

   // Reads the "SANN" annotation blocks; each block holds "SANN" graphic records and ends with "SEND".
   private int readAnnotations(ByteStream stream, int maxCount) {
      int blockCount = 0;
      AnnHeader header = new AnnHeader();
      header.sig = new byte[4];
      stream.seek(0, 0);
      stream.read(header.sig, 0, 4);
      if (header.sig[0] != 83 || header.sig[1] != 65 || header.sig[2] != 78 || header.sig[3] != 78) {
         // Puts the stream back at offset 0 and reports no blocks when the first four bytes are
         // not the block signature.
         stream.seek(-4, 1);
         return 0;
      } else {
         // Rewinds so the loop reads the signature again as the first field of the header.
         stream.seek(0, 0);
         int readCount;

         while (true) {
            stream.read(header.sig, 0, 4);
            header.id = stream.readInt();
            header.flags = stream.readInt();
            header.offset = stream.readInt();
            header.count = stream.readInt();
            header.type = stream.readInt();
            // A nonzero type is a count of extra header bytes to skip.
            if (header.type != 0) {
               stream.seek(header.type, 1);
            }

            // Clearing the signature means a short read can't leave the previous signature in
            // place and loop again.
            header.sig[0] = header.sig[1] = header.sig[2] = header.sig[3] = 0;
            readCount = stream.read(header.sig, 0, 4);
            ANN_GRAPHIC_STRUCT struct = new ANN_GRAPHIC_STRUCT();
            struct.rc = new SANN_RECT();

            while (header.sig[0] == 83 && header.sig[1] == 65 && header.sig[2] == 78 && header.sig[3] == 78) {
               // Each record has 20 skipped bytes, six ints, 48 and 32 more skipped bytes, then
               // data_size payload bytes. That is 124 bytes before the payload.
               stream.seek(20, 1);
               struct.data_size = stream.readInt();
               struct.data_size = stream.readInt();
               struct.fhmem = stream.readInt();
               struct.hmem = stream.readInt();
               struct.thmem = stream.readInt();
               struct.imghandle = stream.readInt();
               struct.data_size = Util.adjustSize(struct.data_size);
               stream.read(new byte[48], 0, 48);
               byte[] data = null;
               stream.seek(32, 1);
               if (struct.data_size < 0) {
                  return -11;
               }

               if (struct.data_size != 0) {
                  // The payload is skipped in chunks of at most 4096 bytes, so a large size never
                  // allocates a large buffer. A read returning nothing stops the skip early.
                  byte[] chunk = new byte[Math.min(struct.data_size, 4096)];
                  int remaining = struct.data_size;
                  while (remaining > 0) {
                     int n = stream.read(chunk, 0, Math.min(remaining, chunk.length));
                     if (n <= 0) {
                        break;
                     }
                     remaining -= n;
                  }
               }

               if (struct.data_size != 0) {
                  struct.data_size = 0;
                  data = null;
               }

               header.sig[0] = 88;
               readCount = stream.read(header.sig, 0, 4);
               // Any short read between records makes the whole call fail with -11.
               if (readCount != 4) {
                  return -11;
               }
            }

            // After its records, a block must end with the second signature; anything else ends
            // the scan.
            if (header.sig[0] != 83 || header.sig[1] != 69 || header.sig[2] != 78 || header.sig[3] != 68) {
               break;
            }

            // Returns 0 after maxCount blocks; a maxCount of 1 or less stops after the first
            // block.
            if (++blockCount >= maxCount) {
               return 0;
            }
         }

         if (readCount == 4) {
            // Steps back over the 24-byte header, its type extra bytes and the 4-byte signature
            // just read; for example, type 8 moves back 36 bytes.
            stream.seek(-(28 + header.type), 1);
         }

         return -11;
      }
   }

   // Draws an ellipse outline with a pen of the given thickness, stamping filled circles along a midpoint path.
   private static void fillThickOval(int x, int y, int width, int height, int thickness, Graphics graphics) {
      if (thickness <= 2) {
         graphics.drawOval(x, y, width, height);
      } else {
         int radiusX = width >> 1;
         int radiusY = height >> 1;
         // The center is moved in by half the pen so the stamps stay inside the box. For width 20
         // and thickness 4, rx is 8 and the stamps span x to x+20.
         int rx = radiusX - (thickness >> 1);
         int ry = radiusY - (thickness >> 1);
         int cx = x + rx;
         int cy = y + ry;
         int rx2 = rx * rx;
         int twoRx2 = rx2 << 1;
         int fourRx2 = twoRx2 << 1;
         int ry2 = ry * ry;
         int twoRy2 = ry2 << 1;
         int fourRy2 = twoRy2 << 1;
         int rxTerm = rx * twoRy2;
         int dx = rxTerm << 1;
         int dy = 0;
         int d1 = twoRx2 - rxTerm + (ry2 >> 1);
         int d2 = (rx2 >> 1) - dx + twoRy2;
         int px = rx;
         int py = 0;

         // First region steps y until the slope passes -1, then the do loop steps x down to 0.
         while (d2 < 0) {
            graphics.fillOval(cx + px, cy + py, thickness, thickness);
            graphics.fillOval(cx + px, cy - py, thickness, thickness);
            graphics.fillOval(cx - px, cy + py, thickness, thickness);
            graphics.fillOval(cx - px, cy - py, thickness, thickness);
            ++py;
            dy += fourRx2;
            if (d1 < 0) {
               d1 += dy + twoRx2;
               d2 += dy;
               continue;
            }
            --px;
            dx -= fourRy2;
            d1 += dy + twoRx2 - dx;
            d2 += dy + twoRy2 - dx;
         }

         do {
            graphics.fillOval(cx + px, cy + py, thickness, thickness);
            graphics.fillOval(cx + px, cy - py, thickness, thickness);
            graphics.fillOval(cx - px, cy + py, thickness, thickness);
            graphics.fillOval(cx - px, cy - py, thickness, thickness);
            --px;
            dx -= fourRy2;
            if (d2 < 0) {
               ++py;
               dy += fourRx2;
               d2 += dy + twoRy2 - dx;
            } else {
               d2 += twoRy2 - dx;
            }
         } while (px >= 0);

      }
   }

   private static void drawThickLine(int x1, int y1, int x2, int y2, int thickness, Graphics graphics) {
      if (thickness <= 1) {
         graphics.drawLine(x1, y1, x2, y2);
      }

      if (thickness == 2) {
         // An even pen of 2 becomes 3 so each stamp centers on the pixel.
         thickness = 3;
      }

      int absDx = x2 >= x1 ? x2 - x1 : x1 - x2;
      int absDy = y2 >= y1 ? y2 - y1 : y1 - y2;
      int delta_x = x2 - x1;
      int delta_y = y2 - y1;
      if (delta_x == 0) {
         int incr_v = 1;
         if (delta_y < 0) {
            incr_v = -1;
         }

         // The end point is not stamped.
         for(int i = y1; i != y2; i += incr_v) {
            graphics.fillOval(x1 - (thickness >> 1), i - (thickness >> 1), thickness, thickness);
         }

      } else if (delta_y == 0) {
         int incr_h = 1;
         if (delta_x < 0) {
            incr_h = -1;
         }

         for(int i = x1; i != x2; i += incr_h) {
            graphics.fillOval(i - (thickness >> 1), y1 - (thickness >> 1), thickness, thickness);
         }

      } else if (absDx >= absDy) {
         // Mostly horizontal: step along x, track y in 16.16 fixed point
         int y = y1;
         int e = y1 << 16;
         // With 16.16 fixed point, a rise of 10 over 40 gives r = 16384, a quarter pixel per step.
         // Deltas must stay below 32768 or the shift overflows.
         int r = (delta_y << 16) / absDx;
         int stepX = 1;
         if (delta_x < 0) {
            stepX = -1;
         }

         // delta_y is nonzero and absDx >= absDy here, so the divisor in the modulo is never zero.
         e += ((y % (delta_x / delta_y)) * r) >> 16;

         for (int px = x1; px != x1 + delta_x; px += stepX) {
            graphics.fillOval(px - (thickness >> 1), y - (thickness >> 1), thickness, thickness);
            e += r;
            y = e >> 16;
         }

      } else {
         // Mostly vertical: step along y, track x in 16.16 fixed point
         int x = x1;
         int e = x1 << 16;
         int r = (delta_x << 16) / absDy;
         int stepY = 1;
         if (delta_y < 0) {
            stepY = -1;
         }

         // delta_x is nonzero and absDy > absDx here, so the divisor in the modulo is never zero.
         e += ((x % (delta_y / delta_x)) * r) >> 16;

         for (int py = y1; py != y1 + delta_y; py += stepY) {
            graphics.fillOval(x - (thickness >> 1), py - (thickness >> 1), thickness, thickness);
            e += r;
            x = e >> 16;
         }

      }
   }
}
