// Stands in for the engine's graphics module: it draws with Java2D on the host's canvas
// (c_Host.m_canvas), in the current colour (0..255) and alpha (0..1).
package com.RenveRex.PuzzobombEndless;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Every call draws through one Graphics2D, made from c_Host's canvas when the class is first used,
 * so colour, alpha and transform persist from one call to the next until changed. g_DrawImage2
 * saves that transform, applies translate, rotate and scale for a single image, then restores it.
 * Images pick up the current colour through c_Image.p_Tinted, and g_ReadPixels reads the canvas
 * directly.
 */
class bb_graphics{
	static Graphics2D g__target=c_Host.m_canvas.createGraphics();
	static Color g__color=Color.WHITE;
	public static int g_DeviceWidth(){
		return c_Host.m_canvas.getWidth();
	}
	public static int g_DeviceHeight(){
		return c_Host.m_canvas.getHeight();
	}
	// Frames are read left to right, then top to bottom. Flag 1 draws them centred on the point.
	// null when the file is not on the classpath or too small for the frames.
	public static c_Image g_LoadImage2(String t_path,int t_frameWidth,int t_frameHeight,int t_frameCount,int t_flags){
		BufferedImage t_sheet=null;
		try(InputStream t_in=bb_graphics.class.getClassLoader().getResourceAsStream(t_path)){
			if(t_in!=null){
				t_sheet=ImageIO.read(t_in);
			}
		}catch(IOException t_error){
			return null;
		}
		int t_across=t_sheet==null ? 0 : t_sheet.getWidth()/t_frameWidth;
		if(t_across==0 || (t_frameCount+t_across-1)/t_across*t_frameHeight>t_sheet.getHeight()){
			return null;
		}
		c_Image t_image=new c_Image();
		t_image.m_frames=new BufferedImage[t_frameCount];
		for(int t_i=0;t_i<t_frameCount;t_i++){
			t_image.m_frames[t_i]=new BufferedImage(t_frameWidth,t_frameHeight,BufferedImage.TYPE_INT_ARGB);
			t_image.m_frames[t_i].createGraphics().drawImage(t_sheet,-(t_i%t_across)*t_frameWidth,-(t_i/t_across)*t_frameHeight,null);
		}
		if((t_flags&1)!=0){
			t_image.m_handleX=t_frameWidth/2;
			t_image.m_handleY=t_frameHeight/2;
		}
		return t_image;
	}
	static float g__Clamp(float t_value,float t_high){
		return Math.max(0.0f,Math.min(t_high,t_value));
	}
	public static int g_SetColor(float t_r,float t_g,float t_b){
		g__color=new Color(g__Clamp(t_r,255.0f)/255.0f,g__Clamp(t_g,255.0f)/255.0f,g__Clamp(t_b,255.0f)/255.0f);
		g__target.setColor(g__color);
		return 0;
	}
	public static int g_SetAlpha(float t_alpha){
		g__target.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,g__Clamp(t_alpha,1.0f)));
		return 0;
	}
	public static int g_Cls(float t_r,float t_g,float t_b){
		g__target.setBackground(new Color(g__Clamp(t_r,255.0f)/255.0f,g__Clamp(t_g,255.0f)/255.0f,g__Clamp(t_b,255.0f)/255.0f));
		g__target.clearRect(0,0,g_DeviceWidth(),g_DeviceHeight());
		return 0;
	}
	public static int g_DrawRect(float t_x,float t_y,float t_w,float t_h){
		g__target.fill(new Rectangle2D.Float(t_x,t_y,t_w,t_h));
		return 0;
	}
	// centred on the point, with the two radii
	public static int g_DrawEllipse(float t_x,float t_y,float t_xr,float t_yr){
		g__target.fill(new Ellipse2D.Float(t_x-t_xr,t_y-t_yr,t_xr*2.0f,t_yr*2.0f));
		return 0;
	}
	public static int g_DrawLine(float t_x1,float t_y1,float t_x2,float t_y2){
		g__target.draw(new Line2D.Float(t_x1,t_y1,t_x2,t_y2));
		return 0;
	}
	public static int g_DrawImage(c_Image t_image,float t_x,float t_y,int t_frame){
		return g_DrawImage2(t_image,t_x,t_y,0.0f,1.0f,1.0f,t_frame);
	}
	// the rotation is in degrees, counter-clockwise on the screen
	public static int g_DrawImage2(c_Image t_image,float t_x,float t_y,float t_rotation,float t_scaleX,float t_scaleY,int t_frame){
		AffineTransform t_before=g__target.getTransform();
		g__target.translate(t_x,t_y);
		g__target.rotate(-t_rotation*bb_std_lang.D2R);
		g__target.scale(t_scaleX,t_scaleY);
		g__target.drawImage(t_image.p_Tinted(t_frame,g__color),-t_image.m_handleX,-t_image.m_handleY,null);
		g__target.setTransform(t_before);
		return 0;
	}
	public static int g_ReadPixels(int[] t_pixels,int t_x,int t_y,int t_width,int t_height,int t_offset,int t_pitch){
		c_Host.m_canvas.getRGB(t_x,t_y,t_width,t_height,t_pixels,t_offset,t_pitch==0 ? t_width : t_pitch);
		return 0;
	}
}
