package Snow;

public class SnowAnn {
	public int ann_fred;		// pen colors
	public int ann_fgreen;
	public int ann_fblue;
	public int ann_bred;		// brush colors
	public int ann_bgreen;
	public int ann_bblue;
	public int ann_line_width;  // width of lines to draw annotations
	public int ann_line_style;
	SANN_POINT ann_cur_point;
	public int ann_width;
	public int ann_height;
	public int ann_crop_xs;
	public int ann_crop_xe;
	public int ann_crop_ys;
	public int ann_crop_ye;
	public int ann_italic;
	public int ann_bold;
	public ANN_GRAPHIC_STRUCT ann_fcs;
	int ann_counter = 0;

private
int parseAnnotations(ByteStream s) {
		SANN_POINT[] _points = new SANN_POINT[2000];
		for (int i = 0; i < 2000; i++)
			_points[i] = new SANN_POINT();

		s.skip(0, 0);
		Header hdr = new Header();
		hdr.size = Codec.readShort(s.readInt());
		hdr.magic = Codec.readShort(s.readInt());
		hdr.type = Codec.readShort(s.readInt());
		hdr.width = Codec.readShort(s.readInt());
		hdr.height = Codec.readShort(s.readInt());
		hdr.values = new int[28];
		for (int i = 0; i < 28; i++)
			hdr.values[i] = Codec.readShort(s.readInt());

		// position the stream at the end of the header
		int headerSize = 132;
		if (headerSize != hdr.size)
			s.skip(hdr.size - headerSize, 1);

		Buffer ph = new Buffer();
		ph.data = new byte[8];
		if (hdr.magic != -760979556) {
			s.skip(0, 0);
			// "II" byte-order mark
			if ((hdr.size & 0xffff) == 18761)
				parseTiffAnnotations(s, 0);
		}
		Codec.readShort(s.readInt());
		Codec.readShort(s.readInt());

		Object o = null;
		byte pdata[] = new byte[2];	// Graphic path, and other data.
		SANN_RECT rc = new SANN_RECT();

		ANN_GRAPHIC_STRUCT strc = new ANN_GRAPHIC_STRUCT();	// Graphic block
		strc.rc = new SANN_RECT();

		ann_fcs = null;

		ann_crop_xs = 0;		// Default Source Crop Rect
		ann_crop_ys = 0;
		ann_crop_xe = ann_width;
		ann_crop_ye = ann_height;

		ann_fred = 255;		// default pen colors
		ann_fgreen = 0;
		ann_fblue = 0;
		ann_bred = 255;		// default brush colors
		ann_bgreen = 255;
		ann_bblue = 255;
		ann_line_width = 1;	// default
		ann_line_style = 0;
		ann_italic = 0;
		ann_bold = 0;

		SANN_set_croprect(0, 0, ann_width, ann_height);	//Set clip rect

		int count = 4;
		State st = new State();
		st.records = new Records();
		st.lists = new Lists();
		st.entries = new Lists();
		st.counts = new int[2];
		st.font = new Font();
		st.font.name = new byte[32];	// 32B name of the font
		st.values = new int[11];
		st.status = -1;
		strc.graphic_id = -1;

		while (count != 0) {
			// fetch the record type & size
			int record_type = Codec.readShort(s.readInt());
			Codec.readShort(s.readInt());
			if (record_type == 5) {
				st.status = Codec.readShort(s.readInt());
				st.records.x = Codec.readShort(s.readInt());
				st.records.y = Codec.readShort(s.readInt());
				st.records.width = Codec.readShort(s.readInt());
				st.records.height = Codec.readShort(s.readInt());
				st.lists.a = s.readByte();
				st.lists.b = s.readByte();
				st.lists.c = s.readByte();
				st.lists.d = s.readByte();
				st.entries.a = s.readByte();
				st.entries.b = s.readByte();
				st.entries.c = s.readByte();
				st.entries.d = s.readByte();
				st.fill = Codec.readShort(s.readInt());
				st.option = Codec.readShort(s.readInt());
				st.lineWidth = Codec.readShort(s.readInt());
				st.counts[0] = Codec.readShort(s.readInt());
				st.counts[1] = Codec.readShort(s.readInt());
				// Font
				st.font.height = Codec.readShort(s.readInt());
				st.font.width = Codec.readShort(s.readInt());
				st.font.escapement = Codec.readShort(s.readInt());
				st.font.orientation = Codec.readShort(s.readInt());
				st.font.bold = Codec.readShort(s.readInt());
				st.font.italic = s.readByte();
				st.font.underline = s.readByte();
				st.font.strikeOut = s.readByte();
				st.font.charSet = s.readByte();
				st.font.outPrecision = s.readByte();
				st.font.clipPrecision = s.readByte();
				st.font.quality = s.readByte();
				st.font.pitchAndFamily = s.readByte();
				s.read(st.font.name, 0, 32);
				st.flags = Codec.readShort(s.readInt());
				st.style = Codec.readShort(s.readInt());
				st.offset = Codec.readShort(s.readInt());
				for (int k = 0; k < 11; k++) {
					st.values[k] = Codec.readShort(s.readInt());
				}
				record_type = Codec.readShort(s.readInt());
				Codec.readShort(s.readInt());
				strc.graphic_id = -1;
			}

			s.read(ph.data, 0, 8);
			int dataLength = Codec.readShort(s.readInt());

			if (s.position < 0) {
				s.reset();
				return 0;
			}

			if (record_type == 6) {
				String stype = new String(ph.data).trim();

				if (stype.compareTo("OiAnoDat") == 0) {
					pdata = new byte[dataLength + 1000];
					s.read(pdata, 0, dataLength);
					strc.graphic_id = 1;
				} else if (stype.compareTo("OiDIB") == 0) {
					pdata = new byte[dataLength + 1000];
					strc.data_size = dataLength;
					count = s.read(pdata, 0, dataLength);
					strc.graphic_id = 1;
				} else if (stype.compareTo("OiAnText") == 0) {
					s.skip(12, 1);
					strc.data_size = Codec.readShort(s.readInt());
					pdata = new byte[dataLength + 1000];
					if (strc.data_size < 0)
						strc.data_size = 0;
					else if (strc.data_size > pdata.length - 1)
						strc.data_size = pdata.length - 1;
					count = s.read(pdata, 0, strc.data_size);

					// text ends at the first CR or NUL
					int len;
					for (len = 0; len < strc.data_size && pdata[len] != 13 && pdata[len] != 0; len++) {
					}
					strc.data_size = len;
					pdata[strc.data_size] = 0;

					if (hdr.magic == -760979556)
						strc.data_size--;

					if (s.readInt() == 393216)
						s.skip(-3, 1);

					strc.graphic_id = 1;
				} else {
					if ((st.status == 3) || (st.status == 5) ||
						(st.status == 504) || (st.status == 508) ||
						(st.status == 514) || (st.status == 6))
						strc.graphic_id = 1;

					// position stream past data, not processed
					s.skip(dataLength, 1);
				}
			} else {
				s.skip(dataLength, 1);
				if (st.status >= 0)
					strc.graphic_id = 1;
			}

			/* ------------------------ set graphic's fields */
			strc.rc.left = st.records.x;
			strc.rc.top = st.records.y;
			strc.rc.right = st.records.width;
			strc.rc.bottom = st.records.height;
			strc.fred = st.lists.c & 0xff;
			strc.fgreen = st.lists.b & 0xff;
			strc.fblue = st.lists.a & 0xff;
			strc.bred = st.entries.c & 0xff;
			strc.bgreen = st.entries.b & 0xff;
			strc.bblue = st.entries.a & 0xff;
			strc.line_width = st.lineWidth;
			strc.line_style = 0;
			strc.transp = 0;

			/* ------------------------ convert graphic to annotation */
			if ((st.status >= 0) && (strc.graphic_id != -1)) {
				switch (st.status) {
					case 1:
						if (strc.data_size != 0) {
							strc.graphic_id = 8;
							break;
						}
						strc.graphic_id = -1;
						break;
					case 2:
						if (strc.data_size != 0) {
							strc.graphic_id = 8;
							break;
						}
						strc.graphic_id = -1;
						break;
					case 3:
						strc.graphic_id = 4;
						break;
					case 4:
						strc.graphic_id = 7;
						break;
					case 5:
						strc.graphic_id = 3;
						break;
					case 6:
						if (st.fill >= 1) {
							strc.graphic_id = 2;
							break;
						}
						strc.graphic_id = 3;
						break;
					case 7:
						strc.graphic_id = 13;
						break;
					case 8:
						strc.graphic_id = 13;
						break;
					case 9:
						strc.graphic_id = 13;
						break;
					case 10:
						strc.bred = st.lists.c & 0xff;
						strc.bgreen = st.lists.b & 0xff;
						strc.bblue = st.lists.a & 0xff;
						strc.fred = st.entries.c & 0xff;
						strc.fgreen = st.entries.b & 0xff;
						strc.fblue = st.entries.a & 0xff;
						strc.graphic_id = 9;
						break;
					case 11:
						strc.graphic_id = -1;
						break;
					case 500:
						strc.graphic_id = 11;
						break;
					case 501:
						strc.graphic_id = 10;
						break;
					case 502:
						strc.graphic_id = 10;
						break;
					case 503:
						strc.graphic_id = -1;
						break;
					case 504:
						strc.graphic_id = 6;
						break;
					case 505:
						strc.graphic_id = 5;
						break;
					case 506:
						strc.graphic_id = 12;
						break;
					case 507:
						strc.graphic_id = -1;
						break;
					case 508:
						strc.graphic_id = 1;
						break;
					case 509:
						strc.graphic_id = -1;
						break;
					case 510:
						strc.graphic_id = -1;
						break;
					case 511:
						strc.graphic_id = -1;
						break;
					case 512:
						strc.graphic_id = -1;
						break;
					case 513:
						strc.graphic_id = 9;
						break;
					case 514:
						strc.graphic_id = 2;
						break;
					default:
						strc.graphic_id = -1;
						break;
				}

				if ((strc.graphic_id != 13) && (strc.graphic_id != 9)) {
					if (strc.graphic_id == 4) {
						ann_point(pdata, 8, _points, 2);
						strc.rc.left = (_points[0].x + st.records.x) & 0xffff;
						strc.rc.right = (_points[1].x + st.records.x) & 0xffff;
						strc.rc.top = (_points[0].y + st.records.y) & 0xffff;
						strc.rc.bottom = (_points[1].y + st.records.y) & 0xffff;
					} else if (strc.graphic_id == 12) {
						ann_point(pdata, 40, _points, 2);
						strc.rc.left = (_points[1].x + st.records.x) & 0xffff;
						strc.rc.right = (_points[0].x + st.records.x) & 0xffff;
						strc.rc.top = (_points[1].y + st.records.y) & 0xffff;
						strc.rc.bottom = (_points[0].y + st.records.y) & 0xffff;
					} else if ((strc.graphic_id == 7) || (strc.graphic_id == 10) || (strc.graphic_id == 11)) {
						// little-endian point count at offset 4
						if (pdata != null && pdata.length >= 8) {
							count = (((pdata[7] & 0xff) << 8 | pdata[6] & 0xff) << 8 | pdata[5] & 0xff) << 8 | pdata[4] & 0xff;
							int maxPoints = Math.min(_points.length, (pdata.length - 8) / 4);
							if (count < 0 || count > maxPoints)
								count = maxPoints;
						} else {
							count = 0;
						}
						strc.data_size = count * 4;
						ann_point(pdata, 8, _points, count);
						for (int m = 0; m < count; m++) {
							_points[m].x = (_points[m].x + st.records.x) & 0xffff;
							_points[m].y = (_points[m].y + st.records.y) & 0xffff;
						}
					}
				} else {
					strc.font_name = new String(st.font.name, 0, 32);
					strc.italic = st.font.italic;
					strc.bold = st.font.bold;
					strc.font_height = st.font.height;
				}

				rc.right = strc.rc.right;
				rc.left = strc.rc.left;
				rc.top = strc.rc.top;
				rc.bottom = strc.rc.bottom;

				if (strc.graphic_id != -1) {
					SANN_set_fcolor(strc.fred, strc.fgreen, strc.fblue);
					SANN_set_bcolor(strc.bred, strc.bgreen, strc.bblue);
					SANN_set_line_width(strc.line_width);
					SANN_set_line_style(strc.line_style);
					SANN_set_font(strc.font_name, strc.italic, strc.bold, strc.font_height);

					SANN_add_object(strc.graphic_id, rc, pdata, _points, strc.data_size);

					if (pdata != null) {
						strc.data_size = 0;
						pdata = null;
					}
					strc.graphic_id = -1;
					st.status = -1;
				}
			}
			int i4 = 0;
		}
		s.reset();
		return 0;
	}
}
