// Stands in for the engine's image: the frames that bb_graphics.g_LoadImage2 cuts from a PNG, and the
// handle they are drawn from.
package com.RenveRex.PuzzobombEndless;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.HashMap;

class c_Image{
	BufferedImage[] m_frames;
	int m_handleX=0;
	int m_handleY=0;
	HashMap<Long,BufferedImage> m_tinted=new HashMap<Long,BufferedImage>();
	// The engine multiplies an image by the current colour; each tinted frame is made once.
	public BufferedImage p_Tinted(int t_frame,Color t_color){
		if(t_color.getRGB()==-1){
			return m_frames[t_frame];
		}
		return m_tinted.computeIfAbsent(((long)t_frame<<32)|(t_color.getRGB()&0xffffffffL),t_key->new RescaleOp(t_color.getRGBComponents(null),new float[4],null).filter(m_frames[t_frame],null));
	}
}
