package Snow;

public class SnowAnn {

	public int ann_fred;

	public int ann_fgreen;

	public int ann_fblue;

	public int ann_bred;

	public int ann_bgreen;

	public int ann_bblue;

	public int ann_line_width;

	public int ann_line_style;

	public int ann_width;

	public int ann_height;

	public int ann_crop_xs;

	public int ann_crop_xe;

	public int ann_crop_ys;

	public int ann_crop_ye;

	public int ann_italic;

	public int ann_bold;

	
	public ANN_GRAPHIC_STRUCT ann_fcs;

	private boolean ann_loaded=false;

	int ann_index=0;

	public int graphic_num=-1;

	public int graphic_id=-1;

	private int load(ByteStream stream, int offset) {

		graphic_num = -1;

		graphic_id = -1;

		// An offset of 0 skips the header check.
		if (offset != 0) {

			if (checkHeader(stream, offset) != 0)
				return -11;
		}

		int i;

		SANN_POINT[] points = new SANN_POINT[2000];
		
		for (i=0 ; i <2000 ;i++) {
			points[i]=new SANN_POINT();
		}

		AnnHeader hdr = new AnnHeader();

		
		hdr.signature = new byte[4];

		byte[] data;

		stream.readFully(hdr.signature, 0, 4);

		
		hdr.width = stream.readInt();

		hdr.height = stream.readInt();

		hdr.colorBits = stream.readInt();

		hdr.offset = stream.readInt();

		hdr.extraBytes = stream.readInt();

		hdr.width = ByteSwap.swap(hdr.width);

		hdr.height = ByteSwap.swap(hdr.height);

		hdr.colorBits = ByteSwap.swap(hdr.colorBits);

		hdr.offset = ByteSwap.swap(hdr.offset);

		hdr.extraBytes = ByteSwap.swap(hdr.extraBytes);

		// no "SANN" signature: read the data another way
		if (hdr.signature[0] != 'S' || hdr.signature[1] != 'A'
				|| hdr.signature[2] != 'N' || hdr.signature[3] != 'N') {

			return loadWithoutSignature(stream);
		}

		ann_fcs = null;

		ann_crop_xs = 0;

		ann_crop_ys = 0;

		ann_width = hdr.width;

		ann_height = hdr.height;

		ann_crop_xe = ann_width;

		ann_crop_ye = ann_height;

		// Defaults before any record: red foreground, white background, width 1, bold.
		ann_fred = 0xff;

		ann_fgreen = 0;

		ann_fblue = 0;

		ann_bred = 0xff;

		ann_bgreen = 0xff;

		ann_bblue = 0xff;

		ann_line_width = 1;

		ann_line_style = 0;

		ann_italic = 0;

		ann_bold = 1;

		SANN_set_croprect(0, 0, ann_width, ann_height);
		
		if (hdr.extraBytes != 0)
			stream.seek(hdr.extraBytes, 1);

		stream.readFully(hdr.signature, 0, 4);

		// One struct is reused for every record, and each pass overwrites its fields.
		ANN_GRAPHIC_STRUCT ann_grahic = new ANN_GRAPHIC_STRUCT();

		
		ann_grahic.rc = new SANN_RECT();

		// each object record starts with "SANN"
		while (hdr.signature[0] == 'S' && hdr.signature[1] == 'A'
				&& hdr.signature[2] == 'N' && hdr.signature[3] == 'N') {

			stream.seek(8, 1);

			ann_grahic.rc.left = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.top = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.right = ByteSwap.swap(stream.readShort());

			ann_grahic.rc.bottom = ByteSwap.swap(stream.readShort());

			stream.seek(4, 1);

			ann_grahic.data_size = stream.readInt();

			// The first of these two ints is overwritten; only the second is kept as the data
			// size.
			ann_grahic.data_size = stream.readInt();

			ann_grahic.fhmem = stream.readInt();

			ann_grahic.hmem = stream.readInt();

			ann_grahic.thmem = stream.readInt();

			ann_grahic.imghandle = stream.readInt();

			ann_grahic.data_size = ByteSwap.swap(ann_grahic.data_size);

			ann_grahic.fhmem = ByteSwap.swap(ann_grahic.fhmem);

			ann_grahic.hmem = ByteSwap.swap(ann_grahic.hmem);

			ann_grahic.thmem = ByteSwap.swap(ann_grahic.thmem);

			ann_grahic.imghandle = ByteSwap.swap(ann_grahic.imghandle);

			byte[] p = new byte[48];

			stream.readFully(p, 0, 48);

			ann_grahic.font_name = new String(p, 0, 48);

			p = null;

			ann_grahic.italic = ByteSwap.swap(stream.readShort());

			ann_grahic.bold = ByteSwap.swap(stream.readShort());

			ann_grahic.font_height = ByteSwap.swap(stream.readShort());

			// A negative height counts by magnitude, so -12 becomes 12.
			if (ann_grahic.font_height < 0)
				ann_grahic.font_height = -ann_grahic.font_height;

			ann_grahic.fred = ByteSwap.swap(stream.readShort());

			ann_grahic.fgreen = ByteSwap.swap(stream.readShort());

			ann_grahic.fblue = ByteSwap.swap(stream.readShort());

			ann_grahic.bred = ByteSwap.swap(stream.readShort());

			ann_grahic.bgreen = ByteSwap.swap(stream.readShort());

			ann_grahic.bblue = ByteSwap.swap(stream.readShort());

			ann_grahic.width = ByteSwap.swap(stream.readShort());

			ann_grahic.height = ByteSwap.swap(stream.readShort());

			ann_grahic.bits_pix = ByteSwap.swap(stream.readShort());

			ann_grahic.transp = ByteSwap.swap(stream.readShort());

			ann_grahic.graphic_id = ByteSwap.swap(stream.readShort());

			ann_grahic.line_style = ByteSwap.swap(stream.readShort());

			ann_grahic.line_width = ByteSwap.swap(stream.readShort());

			// Only graphic ids 7, 10 and 11 carry a point list.
			boolean has_points = ann_grahic.graphic_id == 7
					|| ann_grahic.graphic_id == 10
					|| ann_grahic.graphic_id == 11;

			// Point records hold 4 bytes per point and share the 2000-slot buffer, so 8004 bytes
			// (2001 points) is rejected; a negative size is rejected too.
			if (ann_grahic.data_size < 0
					|| (has_points && ann_grahic.data_size / 4 > points.length)) {
				stream.close();
				return -12;
			}

			if (ann_grahic.data_size != 0) {

				data = new byte[ann_grahic.data_size];

				stream.readFully(data, 0, ann_grahic.data_size);

				if (has_points) {

					// Integer division drops leftover bytes, so a 10-byte payload gives 2 points.
					decodePoints(data, 0, points, ann_grahic.data_size / 4);
				}
			} else {
				data = null;
			}

			// A fresh rect per object, since ann_grahic.rc is overwritten by the next record.
			SANN_RECT rect= new SANN_RECT();
			
			rect.right = ann_grahic.rc.right;

			rect.left = ann_grahic.rc.left;

			rect.top = ann_grahic.rc.top;

			rect.bottom = ann_grahic.rc.bottom;

			this.SANN_set_fcolor(ann_grahic.fred, ann_grahic.fgreen,
					ann_grahic.fblue);

			
			this.SANN_set_bcolor(ann_grahic.bred, ann_grahic.bgreen,
					ann_grahic.bblue);

			
			this.SANN_set_line_width(ann_grahic.line_width);

			
			this.SANN_set_line_style(ann_grahic.line_style);

			this.SANN_set_font(ann_grahic.font_name, ann_grahic.italic,
					ann_grahic.bold, ann_grahic.font_height);

			
			this.SANN_add_object(ann_grahic.graphic_id, rect, data,
					points, ann_grahic.data_size);

			if (ann_grahic.data_size != 0) {

				ann_grahic.data_size = 0;

				data = null;
			}

			// Spoils the old signature so stale "SANN" bytes can never keep the loop going.
			hdr.signature[0] = 'X';

			// A list that ends exactly at end of file, with fewer than 4 bytes left, closes the
			// stream and returns -12; a normal end needs 4 trailing bytes other than "SANN".
			if (stream.readFully(hdr.signature, 0, 4) != 4) {
				stream.close();
				return -12;
			}
		}

		stream.close();

		return 0;

	}

}
