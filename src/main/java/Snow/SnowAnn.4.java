package Snow;

public class SnowAnn 
{
public int ann_width;
public int ann_height;
public ANN_GRAPHIC_STRUCT ann_fcs;
private boolean annFlag = false;
int annState = 0;

 /**
  * Writes an SANN header, the optional info block and every record of the ann_fcs chain, each
  * record tagged SANN, then an SEND marker. Returns -9 when a checked write falls short; otherwise
  * it returns the sink's result.
  */
 private int write(BitmapSink out, int info_size, byte[] info_data, int extinfo)
            {
				 AnnHeader ann_header;
				
                // Rewind to the start so the header begins at byte 0.
                out.seek (0, 0);
                if (extinfo != 0)
               		{
                    	closeSink (out, 65535);
        			}
      //сохранить ANN заголовк
       			ann_header = new AnnHeader();
				ann_header.signature = new byte[4];
				ann_header.signature[0] = (byte)'S';
				ann_header.signature[1] = (byte)'A';
				ann_header.signature[2] = (byte)'N';
				ann_header.signature[3] = (byte)'N';
				ann_header.width = ann_width;
				ann_header.height = ann_height;
				ann_header.hres = 300;
				ann_header.vres = 300;
				ann_header.depth = info_size;
				// The header is 24 bytes: the 4-byte signature plus five byte-swapped ints.
				out.writeBytes (ann_header.signature, 0, 4);
				out.writeInt( Endian.swapInt(ann_header.width));
				out.writeInt (Endian.swapInt(ann_header.height));
				out.writeInt( Endian.swapInt(ann_header.hres));
				out.writeInt( Endian.swapInt(ann_header.vres));
				out.writeInt( Endian.swapInt(ann_header.depth));
     	                        
                		if(out.lastWritten<0){out.finish (); return -9;}
                if (info_size != 0)
                {
				
					out.writeBytes (info_data, 0, info_size);
                        if (out.lastWritten !=  info_size){out.finish(); return -9;}
                }

                ANN_GRAPHIC_STRUCT tmp = ann_fcs;
				
				if (tmp != null){
					 tmp.rc = ann_fcs.rc;
					 do{
						out.writeBytes (ann_header.signature, 0, 4);
						// skip 8 bytes relative to the current position
						out.seek (8, 1);
						// The casts keep only the low 16 bits, so values outside the short range
						// wrap.
						out.writeShort(Endian.swapShort((short)tmp.rc.left));
						out.writeShort(Endian.swapShort((short)tmp.rc.top));
						out.writeShort(Endian.swapShort((short)tmp.rc.right));
						out.writeShort(Endian.swapShort((short)tmp.rc.bottom));
						
						// skip 4 bytes relative to the current position
						out.seek (4, 1);
						// data_size is written twice on purpose, filling two consecutive fields.
						out.writeInt( Endian.swapInt(tmp.data_size));
						out.writeInt( Endian.swapInt(tmp.data_size));
						out.writeInt( Endian.swapInt(tmp.fhmem));
						out.writeInt( Endian.swapInt(tmp.hmem));
						out.writeInt( Endian.swapInt(tmp.thmem));
						out.writeInt( Endian.swapInt(tmp.imghandle));
						
						// font name, fixed 48-byte field
						byte b[] = new byte[48];
						// Unused bytes stay zero, so a null font name writes 48 zero bytes.
						if (tmp.font_name != null) 	tmp.font_name.getBytes(0, tmp.font_name.length(), b, 0);
						out.writeBytes(b, 0, 48);
						
						out.writeShort(Endian.swapShort((short)tmp.italic));
						out.writeShort(Endian.swapShort((short)tmp.bold));
						out.writeShort(Endian.swapShort((short)tmp.font_height));
						out.writeShort(Endian.swapShort((short)tmp.fred));
						out.writeShort(Endian.swapShort((short)tmp.fgreen));
						out.writeShort(Endian.swapShort((short)tmp.fblue));
						out.writeShort(Endian.swapShort((short)tmp.bred));
						out.writeShort(Endian.swapShort((short)tmp.bgreen));
						out.writeShort(Endian.swapShort((short)tmp.bblue));
						out.writeShort(Endian.swapShort((short)tmp.width));
						out.writeShort(Endian.swapShort((short)tmp.height));
						out.writeShort(Endian.swapShort((short)tmp.bits_pix));
						out.writeShort(Endian.swapShort((short)tmp.transp));					
						out.writeShort(Endian.swapShort((short)tmp.graphic_id));
						out.writeShort(Endian.swapShort((short)tmp.line_width));
						out.writeShort(Endian.swapShort((short)tmp.line_style));
						
                if (tmp.data_size != 0)
                {
                    // graphic ids 7, 10 and 11 carry point lists, the others carry text
                    if (tmp.graphic_id == 7 || tmp.graphic_id == 10
                            || tmp.graphic_id == 11)
					{
                        // Each point is two shorts (4 bytes), so data_size 40 gives 10 points.
                        // freehnd must hold at least that many entries.
                        for(int i=0; i<tmp.data_size/4; i++)
						{
							out.writeShort(Endian.swapShort((short)tmp.freehnd[i].x));
							out.writeShort(Endian.swapShort((short)tmp.freehnd[i].y));
						}
					}
                    else
					{
					// text must hold at least data_size bytes.
					out.writeBytes(tmp.text, 0, tmp.data_size);
					}
                }
        
               
                    tmp=tmp.next;
                }		 while(tmp!=null);
                
            }

            // Reuses the signature array for the end marker. It is written even when there are no
            // records.
            ann_header.signature[0] = (byte)'S';
			ann_header.signature[1] = (byte)'E';
			ann_header.signature[2] = (byte)'N';
			ann_header.signature[3] = (byte)'D';
			out.writeBytes (ann_header.signature, 0, 4);
			if (out.lastWritten != 4){out.finish (); return -9;}
            out.finish();
            return out.getResult ();
        }
}
