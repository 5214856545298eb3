package Snow;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

class PixelCodec{

	static final int moveTo(Archive archive){
		double[] tmp = new double[2];
		archive.originX = archive.currentX;
		archive.originY = archive.currentY;
		begin(archive);
		tmp[0] = archive.currentX;
		tmp[1] = archive.currentY;
		archive.path.moveTo((float)tmp[0], (float)tmp[1]);
		return 0;
	}

	static final int lineTo(Archive archive, double x, double y){
		double[] tmp = new double[8];
		begin(archive);
		tmp[0] = archive.currentX;
		tmp[1] = archive.currentY;
		tmp[2] = x;
		tmp[3] = y;
		Line2D.Double line = new Line2D.Double(tmp[0], tmp[1], tmp[2], tmp[3]);
		archive.path.append(line, true);
		return 0;
	}

	static final void reset(Archive archive){
		archive.state = 0;
	}

	static final void begin(Archive archive){

		if (archive.state == 1)	//绘制中
			return;
		if (archive.stateOther == 1){
			return;
		}
		// Only a fresh start resets the path and pointCount; while state or stateOther is 1,
		// shapes keep adding to the existing path.
		archive.path = new GeneralPath();
		archive.pointCount = 0;
		archive.state = 1;
		archive.originX = archive.currentX;
		archive.originY = archive.currentY;
	}

	static final int rectangle(Archive archive, double x, double y, double width, double height){
		double[] tmp = new double[8];
		begin(archive);
		// Set after begin, because begin overwrites origin with the current point.
		archive.originX = x;
		archive.originY = y;
		tmp[0] = x;
		tmp[1] = y;
		tmp[2] = x+width;
		tmp[3] = y+height;
		archive.path.moveTo((float)tmp[0], (float)tmp[1]);
		Line2D.Double line0 = new Line2D.Double(tmp[0], tmp[1], tmp[2], tmp[1]);
		Line2D.Double line1 = new Line2D.Double(tmp[2], tmp[1], tmp[2], tmp[3]);
		Line2D.Double line2 = new Line2D.Double(tmp[2], tmp[3], tmp[0], tmp[3]);
		Line2D.Double line3 = new Line2D.Double(tmp[0], tmp[3], tmp[0], tmp[1]);
		archive.path.append(line0, true);
		archive.path.append(line1, true);
		archive.path.append(line2, true);
		archive.path.append(line3, true);
		return 0;
	}


	// 将坐标对变换为像素坐标（Y 轴翻转），并限制在范围内
	static final void transform(Archive archive, double[] points, int n){
		// Points are read as x,y pairs in place, so n should be even and at most points.length.
		for (int i = 0; i < n; i += 2){
			double originX = points[i];
			double originY = points[i+1];
			points[i] = originX*archive.scaleX + originY*archive.skewX + archive.translateX;
			points[i+1] = originX*archive.skewY + originY*archive.scaleY + archive.translateY;
			points[i] -= archive.offsetX;
			points[i+1] -= archive.offsetY;
			points[i] *= archive.factorX;
			points[i+1] *= archive.factorY;
			// Y is flipped before clamping, so with limitY 100 a scaled y of 0 becomes 99 and 99
			// becomes 0; out-of-range results are then pinned to 0..limit-1.
			points[i+1] = archive.limitY-points[i+1]-1.0;
			if (points[i] >= archive.limitX)
				points[i] = archive.limitX-1.0;
			if (points[i+1] >= archive.limitY)
				points[i+1] = archive.limitY-1.0;
			if (points[i] < 0.0)
				points[i] = 0.0;
			if (points[i+1] < 0.0)
				points[i+1] = 0.0;
		}
	}

	// 解析以逗号分隔的 "x,y,跨度[,...]"，并把圆弧各段的点加入 data
	static void parseArc(PathData data, byte[] buffer){
		IMG_POINT p = new IMG_POINT();
		Point offset = new Point();
		byte[] v = buffer;
		byte[] tmp = new byte[16];	//存储参数
		int k = 0;
		int t = 0;
		double circle = 0;			//圆弧跨度（度）
		double rotation = 5;
		int direct = 0;
		int large = 0;
		Arc2D arc = new Arc2D.Double();
		double[] tmp2 = new double[6];

		// tmp keeps at most 15 bytes per field and ends each field with a 0 byte; longer fields
		// are cut.
		while(k < v.length && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		p.x = ByteParser.parseInt(tmp);
		k++;
		t = 0;
		while(k < v.length && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		p.y = ByteParser.parseInt(tmp);

		k++;
		t = 0;
		parseCoordinate(data, p);
		while(k < v.length && v[k] != 0 && v[k] != ','){
			if (t < tmp.length-1)
				tmp[t++] = v[k];
			k++;
		}
		tmp[t] = 0;
		circle = (float)ByteParser.parseFloat(tmp);
		t = 0;
		if (k < v.length && v[k] != 0){
			while(k < v.length && v[k] != 0 && v[k] != ','){
				if (t < tmp.length-1)
					tmp[t++] = v[k];
				k++;
			}
			tmp[t] = 0;
			rotation = (float)ByteParser.parseFloat(tmp);
		}

		// Read after parseCoordinate, so any change that call makes to data.current is seen here.
		offset.x = data.current.x;
		offset.y = data.current.y;
		// Squared distance from the current point to the centre, truncated by the square root:
		// (3,4) apart gives a radius of 5.
		int llen = Math.abs((p.x-offset.x)*(p.x-offset.x));
		llen += Math.abs((p.y-offset.y)*(p.y-offset.y));
		llen = (int)Math.sqrt(llen);
		int ang = 90;
		// The start angle (90, 180, 270 or 360) depends on where the current point lies relative
		// to the centre; if both points coincide no branch matches and the arc keeps its default
		// empty shape.
		if (offset.x <= p.x && offset.y < p.y){

			arc.setArcByCenter(p.x, p.y, llen, ang, -circle, Arc2D.OPEN);
		}
		else if (offset.x < p.x && offset.y <= p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*2, -circle, Arc2D.OPEN);
		}
		else if (offset.x >= p.x && offset.y > p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*3, -circle, Arc2D.OPEN);
		}
		else if (offset.x > p.x && offset.y <= p.y)
		{

			arc.setArcByCenter(p.x, p.y, llen, ang*4, -circle, Arc2D.OPEN);
		}
		PathIterator pi = arc.getPathIterator(null);
		while (!pi.isDone()) {
			int type = pi.currentSegment(tmp2);
			int loop = 0;

			if (PathIterator.SEG_MOVETO == type || PathIterator.SEG_LINETO == type)
				loop = 1;
			else if (PathIterator.SEG_QUADTO == type)
				loop = 2;
			else
				loop = 3;

			int _k = 0;
			// Each segment gives one to three points; once data.index leaves the array, further
			// points are dropped without error.
			while (_k < loop*2 && data.index >= 0 && data.index < data.points.length){
				data.points[data.index].x = (int)tmp2[_k++];
				data.points[data.index].y = (int)tmp2[_k++];
				data.index++;
			}
			pi.next();
		}
	}

	static void drawArc(Graphics2D graphics, int num, int radius, int k, double rotation, double angle){
	}


}
