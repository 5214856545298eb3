package Snow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

class Context {
   static int draw(ImageRenderer renderer, int flakeShapeMode) {
      // Only extentY is divided by 4, and the division truncates: origins 10 and 0, extentX 20 and
      // extentY 9 give x = 32.
      int x = renderer.originX + renderer.originY + renderer.extentX + renderer.extentY / 4;
      int y = renderer.marginX + renderer.marginY + renderer.spacing;
      int width = renderer.width;
      int height = renderer.height;
      TexturePaint paint = null;
      if (flakeShapeMode == 11000) {
         renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
      } else if (flakeShapeMode == 11001) {
         renderer.canvas.setColor(Color.white);
      } else if (flakeShapeMode == 11002) {
         BufferedImage flakeImage = new BufferedImage(10, 10, 1);
         Graphics flakeImageGraphics = flakeImage.createGraphics();
         flakeImageGraphics.setColor(Color.white);
         flakeImageGraphics.fillRect(0, 0, 10, 10);
         // The oval diameter is sqrt(radius) clamped to 1..10 so it fits the 10x10 tile. Radius 16
         // gives 4 pixels, and the int cast truncates, so radius 30 gives 5.
         double flakeSize = Math.sqrt(renderer.radius);
         if (flakeSize < 1.0D) {
            flakeSize = 1.0D;
         } else if (flakeSize > 10.0D) {
            flakeSize = 10.0D;
         }

         flakeImageGraphics.setColor(new Color(renderer.red, renderer.green, renderer.blue));
         flakeImageGraphics.fillOval(0, 0, (int)flakeSize, (int)flakeSize);
         Rectangle rect = new Rectangle(0, 0, 10, 10);
         // The tile repeats from user-space origin across the fill, giving a grid of dots on
         // white.
         paint = new TexturePaint(flakeImage, rect);
      } else if (flakeShapeMode == 11004) {
         renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
      }

      // Mode 11004 and unknown modes skip the fill and draw only the outline. Unknown modes use
      // whatever color the canvas already held.
      if (flakeShapeMode != 11000 && flakeShapeMode != 11001) {
         if (flakeShapeMode == 11002) {
            renderer.canvas.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            renderer.canvas.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
            renderer.canvas.setPaint(paint);
            renderer.canvas.fillRect(x, y, width, height);
            // Restores a solid paint so the outline below is not textured.
            renderer.canvas.setPaint(new Color(renderer.red, renderer.green, renderer.blue));
            renderer.canvas.setColor(new Color(renderer.red, renderer.green, renderer.blue));
         }
      } else {
         renderer.canvas.fillRect(x, y, width, height);
      }

      renderer.canvas.drawRect(x, y, width, height);
      return 0;
   }

   static int setFlakeCount(ImageRenderer renderer, int flakeCountMode) {
      // Unknown codes leave flakeCount unchanged. Steps of 50 run to 400, then are uneven.
      if (flakeCountMode == 4036) {
         renderer.flakeCount = 50;
      } else if (flakeCountMode == 4037) {
         renderer.flakeCount = 100;
      } else if (flakeCountMode == 4038) {
         renderer.flakeCount = 150;
      } else if (flakeCountMode == 4039) {
         renderer.flakeCount = 200;
      } else if (flakeCountMode == 4040) {
         renderer.flakeCount = 250;
      } else if (flakeCountMode == 4041) {
         renderer.flakeCount = 300;
      } else if (flakeCountMode == 4042) {
         renderer.flakeCount = 350;
      } else if (flakeCountMode == 4043) {
         renderer.flakeCount = 400;
      } else if (flakeCountMode == 4044) {
         renderer.flakeCount = 500;
      } else if (flakeCountMode == 4045) {
         renderer.flakeCount = 600;
      } else if (flakeCountMode == 4046) {
         renderer.flakeCount = 800;
      } else if (flakeCountMode == 4047) {
         renderer.flakeCount = 900;
      } else if (flakeCountMode == 4048) {
         renderer.flakeCount = 1000;
      } else if (flakeCountMode == 4049) {
         renderer.flakeCount = 1100;
      } else if (flakeCountMode == 4050) {
         renderer.flakeCount = 1200;
      }

      return 0;
   }
}
