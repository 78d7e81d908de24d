/*
 * Runs a falling-block puzzle game and its menus on the c_App frame and its update and render
 * callbacks. p_OnUpdate reads mouse, touch, key and controller input, then dispatches on
 * m_GameMode to the menu, wait screen, game setup or play methods. Those methods do not draw
 * directly: they queue 15-float entries into m_sprt through p_DrawImg, p_Rect and p_Oval, and
 * p_OnRender replays the queue scaled to the device. Assets load one per update step through
 * p_Loader whenever m_J_Loader is nonzero, and settings, badges and score tables persist through
 * p_Save and p_Load as a '|'-separated string with checksums. Many int fields such as Index,
 * ItemX, TableIndex and Flag are shared scratch values that several methods overwrite, so no
 * caller can rely on them surviving a call.
 */
package com.RenveRex.PuzzobombEndless;

class c_MyApp extends c_App implements c_IOnHttpRequestComplete{
	@Override
	public c_MyApp m_new(){
		super.m_new();
		return this;
	}
	/**
	 * Selects what p_OnUpdate runs each step: 1 is the menu, 2 records the finished score and
	 * returns to 1, 5 is the wait-for-click screen, 10 is play, and 11 sets up a new game, which
	 * p_LoadGame turns into 10. p_OnSuspend and p_OnResume treat values above 9 as in-game.
	 */
	int m_GameMode=0;
	@Override
	public int p_OnCreate(){
		m_GameMode=1;
		bb_app.g_SetUpdateRate(60);
		m_J_WW=bb_graphics.g_DeviceWidth();
		m_J_WH=bb_graphics.g_DeviceHeight();
		if(bb_.g_HasMusic==1){
			m_MusicPlayer.p_JM_Init(32,4,3,3,4);
		}
		m_J_AX_Level=0.0f;
		m_J_AY_Level=0.0f;
		p_Reload();
		m_GameType=2;
		// p_Menu raises this by one per step from -32, so menu pieces slide into place over 32
		// steps.
		m_MenuIn=-32;
		m_ToSprites=50;
		m_Paused=0;
		// With PausedMove -1 and PausedIn -64 the pause panel starts fully hidden.
		m_PausedMove=-1;
		m_PausedIn=-64;
		Index=0;
		while(Index<=14){
			m_BadgeGet[Index]=0;
			m_BadgeTick[Index]=0;
			Index=Index+1;
		}
		Index=0;
		while(Index<=127){
			m_Badge[Index]=false;
			Index=Index+1;
		}
		Index=0;
		while(Index<=18){
			m_but[Index]=0;
			Index=Index+1;
		}
		Index=0;
		while(Index<=24){
			m_Set[Index]=0;
			Index=Index+1;
		}
		// Sound mode 1 is the default; p_PlaySFX plays effects only in modes 1 and 2.
		m_Set[5]=1;
		Index=0;
		while(Index<=30){
			m_High[Index]=0;
			Index=Index+1;
		}
		// Loading comes after the defaults, so a save too short for a block leaves the values set
		// above.
		p_Load();
		Index=0;
		// m_chan maps each rotating slot of p_PlaySFX to an audio channel number; here slot n is
		// channel n.
		while(Index<=32){
			m_chan[Index]=Index;
			Index=Index+1;
		}
		return 0;
	}
	/**
	 * Device size at the last check; p_OnRender restarts asset loading when it changes.
	 */
	int m_J_WW=0;
	int m_J_WH=0;
	c_JMPlayer m_MusicPlayer=new c_JMPlayer().m_new();
	/**
	 * Picks the asset resolution level from the device size and loads only the logo and font at
	 * once, then sets m_J_Loader to 1 so p_Loader brings in the rest over the following steps.
	 * Either side above 630 pixels gives level 2 and above 1230 gives level 4; a 1280x720 device
	 * gets 4 and draws images at a quarter of their pixel size through m_J_RetinaD.
	 */
	public int p_Reload(){
		m_J_CLS_R=0.0f;
		m_J_CLS_G=0.0f;
		m_J_CLS_B=0.0f;
		m_J_CLS_A=1.0f;
		m_J_Retina=1;
		m_J_RetinaD=1.0f;
		if(bb_graphics.g_DeviceWidth()>630 || bb_graphics.g_DeviceHeight()>630){
			m_J_Retina=2;
			m_J_RetinaD=0.5f;
		}
		if(bb_graphics.g_DeviceWidth()>1230 || bb_graphics.g_DeviceHeight()>1230){
			m_J_Retina=4;
			m_J_RetinaD=0.25f;
		}
		p_LoadImg(93,"common/AGAWLogo",256,256,1,1);
		p_LoadFont(90,"fonts/editundo",7,10);
		m_J_Loader=1;
		return 0;
	}
	/**
	 * Loads the image variant for the current level, with suffix -hd at level 2 and -hd2 at level
	 * 4, and records width, height and frame count in m_imgd at 3 times the slot. The sizes are
	 * stored in loaded pixels: 32x32 cells at level 2 are stored as 64x64, and drawing and hit
	 * tests multiply by m_J_RetinaD to get back 32 virtual units. It needs m_J_Retina set first,
	 * as p_Reload and p_Loader do.
	 */
	public int p_LoadImg(int t_fi,String t_file2,int t_width,int t_height,int t_frames,int t_flags){
		if(m_J_Retina==2){
			t_file2=t_file2+"-hd";
		}
		if(m_J_Retina==4){
			t_file2=t_file2+"-hd2";
		}
		t_file2=t_file2+".png";
		m_img[t_fi]=null;
		m_img[t_fi]=bb_graphics.g_LoadImage2(t_file2,m_J_Retina*t_width,m_J_Retina*t_height,t_frames,t_flags);
		m_imgd[t_fi*3]=m_J_Retina*t_width;
		m_imgd[t_fi*3+1]=m_J_Retina*t_height;
		m_imgd[t_fi*3+2]=t_frames;
		return 0;
	}
	/**
	 * Image slots by number, with three m_imgd ints per slot, so slot numbers must stay below 100.
	 */
	c_Image[] m_img=new c_Image[100];
	int[] m_imgd=new int[300];
	/**
	 * Loads a 128-frame glyph sheet with 16x16 cells scaled by the level, but stores the unscaled
	 * advance width and line height in m_imgd, because p_Text uses those entries for spacing. It
	 * also makes this slot the current font.
	 */
	public int p_LoadFont(int t_fi,String t_file3,int t_fw,int t_fh){
		if(m_J_Retina==2){
			t_file3=t_file3+"-hd";
		}
		if(m_J_Retina==4){
			t_file3=t_file3+"-hd2";
		}
		t_file3=t_file3+".png";
		m_img[t_fi]=bb_graphics.g_LoadImage2(t_file3,m_J_Retina*16,m_J_Retina*16,128,1);
		m_imgd[t_fi*3]=t_fw;
		m_imgd[t_fi*3+1]=t_fh;
		m_imgd[t_fi*3+2]=128;
		m_J_Font=t_fi;
		return 0;
	}
	/**
	 * Image slot that p_Text draws glyphs from.
	 */
	int m_J_Font=0;
	/**
	 * Nonzero while assets load; p_OnUpdate then runs p_Loader instead of the game mode, and the
	 * number picks the asset for that step.
	 */
	int m_J_Loader=0;
	// Save state is '|'-separated: settings, badge bit words and highscore tables, each block followed by its checksum
	public int p_Load(){
		String t_S=bb_app.g_LoadState();
		int t_sum=0;
		String[] t_arr=bb_std_lang.split(t_S,"|");
		ReadCursor=0;
		if(bb_.g_DebugMode==1){
			bb_std_lang.debugLog(t_S);
		}
		// The settings block needs 25 values and a checksum equal to the sum of each value times
		// its index; settings all zero except Set[5]=1 give 5. A wrong sum resets all settings to
		// zero with sound mode 1.
		if(bb_std_lang.arrayLength(t_arr)>25){
			Index=0;
			while(Index<=24){
				m_Set[Index]=Integer.parseInt(t_arr[Index].trim());
				t_sum+=m_Set[Index]*Index;
				Index=Index+1;
			}
			ReadCursor+=25;
			// Integer.parseInt throws NumberFormatException on a field that is not a whole number
			// after trimming, and this method has no catch for it.
			Value=Integer.parseInt(t_arr[ReadCursor].trim());
			ReadCursor+=1;
			if(t_sum==Value){
				bb_std_lang.debugLog("Settings Loaded");
			}
			if(t_sum!=Value){
				bb_std_lang.debugLog("Settings Checksum Invalid");
				Index=0;
				while(Index<=24){
					m_Set[Index]=0;
					Index=Index+1;
				}
				m_Set[5]=1;
			}
			Value=0;
		}
		// The d-pad settings get minimums after loading, so a fresh or rejected save still places
		// the on-screen pad 64 from the left and 64 from the bottom with size 10, meaning scale
		// 1.0.
		if(m_Set[10]<64){
			m_Set[10]=64;
		}
		if(m_Set[11]<64){
			m_Set[11]=64;
		}
		if(m_Set[12]<8){
			m_Set[12]=10;
		}
		// Badges come as eight 32-bit words, bit b of word w being badge 32*w+b, checked against
		// the plain sum of the words. ReadCursor is still 0 here when the settings block was
		// skipped, so the test and reads then start at the first field.
		if(bb_std_lang.arrayLength(t_arr)>ReadCursor+8){
			t_sum=0;
			WordIndex=0;
			while(WordIndex<=7){
				Value=Integer.parseInt(t_arr[ReadCursor+WordIndex].trim());
				BitIndex=0;
				while(BitIndex<=31){
					m_Badge[WordIndex*32+BitIndex]=((Value>>BitIndex & 1)!=0);
					BitIndex=BitIndex+1;
				}
				t_sum+=Value;
				WordIndex=WordIndex+1;
			}
			ReadCursor+=8;
			Value=Integer.parseInt(t_arr[ReadCursor].trim());
			ReadCursor+=1;
			if(t_sum==Value){
				bb_std_lang.debugLog("Badges Loaded");
			}
			if(t_sum!=Value){
				bb_std_lang.debugLog("Badge Checksum Invalid");
				BitIndex=0;
				while(BitIndex<=255){
					m_Badge[BitIndex]=false;
					BitIndex=BitIndex+1;
				}
			}
		}
		// Each of three tables is 20 fields alternating a top-10 entry (m_High[t*10+e]) with a
		// recent-score entry (m_High[t*10+e+30]), then a checksum weighting those by e+4 and
		// t+e+3. Table 0 holding only a top and a last score of 100 in entry 0 sums to 100*4 +
		// 100*3 = 700. A bad sum clears only that table.
		TableIndex=0;
		while(TableIndex<=2){
			if(bb_std_lang.arrayLength(t_arr)>ReadCursor+20){
				t_sum=0;
				EntryIndex=0;
				while(EntryIndex<=9){
					m_High[TableIndex*10+EntryIndex]=Integer.parseInt(t_arr[ReadCursor+EntryIndex*2].trim());
					t_sum+=m_High[TableIndex*10+EntryIndex]*(EntryIndex+4);
					m_High[TableIndex*10+EntryIndex+30]=Integer.parseInt(t_arr[ReadCursor+EntryIndex*2+1].trim());
					t_sum+=m_High[TableIndex*10+EntryIndex+30]*(TableIndex+EntryIndex+3);
					EntryIndex=EntryIndex+1;
				}
				ReadCursor+=20;
				Value=Integer.parseInt(t_arr[ReadCursor].trim());
				ReadCursor+=1;
				if(t_sum==Value){
					bb_std_lang.debugLog("Highscore "+String.valueOf(TableIndex)+" Loaded");
				}
				if(t_sum!=Value){
					bb_std_lang.debugLog("Highscore "+String.valueOf(TableIndex)+" Checksum Invalid");
					EntryIndex=0;
					while(EntryIndex<=9){
						m_High[TableIndex*10+EntryIndex]=0;
						m_High[TableIndex*10+EntryIndex+30]=0;
						EntryIndex=EntryIndex+1;
					}
				}
			}
			TableIndex=TableIndex+1;
		}
		return 0;
	}
	/**
	 * Accelerometer reading stored as level by the calibration button in p_OnUpdate; later
	 * readings are measured from it.
	 */
	float m_J_AX_Level=0.0f;
	float m_J_AY_Level=0.0f;
	/**
	 * Colour and alpha of the full-screen rectangle p_OnRender paints before replaying the queue;
	 * p_CLS2D sets them.
	 */
	float m_J_CLS_R=0.0f;
	float m_J_CLS_G=0.0f;
	float m_J_CLS_B=0.0f;
	float m_J_CLS_A=0.0f;
	/**
	 * Resolution level 1, 2 or 4 and its reciprocal, which scales stored image sizes back to
	 * virtual units.
	 */
	int m_J_Retina=0;
	float m_J_RetinaD=0.0f;
	/**
	 * Difficulty 1 to 3; it picks the score table and, in p_LoadGame, the number of block kinds
	 * and the spawn interval.
	 */
	int m_GameType=0;
	int m_MenuIn=0;
	int m_ToSprites=0;
	/**
	 * m_Paused is 1 while the panel shows, m_PausedMove is 1 when sliding in and -1 when sliding
	 * out, and m_PausedIn is the panel's vertical position.
	 */
	int m_Paused=0;
	int m_PausedMove=0;
	int m_PausedIn=0;
	/**
	 * Shared scratch counter that many methods overwrite, p_Button included, so no loop may keep
	 * its index here across such calls.
	 */
	int Index=0;
	/**
	 * p_ShowBadges reads slots 0 to 12: m_BadgeGet holds the badge id and m_BadgeTick the
	 * animation step, 0 when idle.
	 */
	int[] m_BadgeGet=new int[15];
	int[] m_BadgeTick=new int[15];
	/**
	 * 256 flags, saved by p_Save as eight 32-bit words.
	 */
	boolean[] m_Badge=new boolean[256];
	/**
	 * Button states indexed like p_PlayKey codes: 2 while a controller button is held, 1 for an
	 * on-screen press that lasts one step.
	 */
	int[] m_but=new int[20];
	/**
	 * Persistent settings: index 5 is the sound mode, 10 and 11 the d-pad position, 12 its size in
	 * tenths.
	 */
	int[] m_Set=new int[25];
	/**
	 * Entries 0 to 29 hold three top-10 tables and 30 to 59 three recent-score lists, ten per
	 * difficulty.
	 */
	int[] m_High=new int[150];
	/**
	 * Scratch values for p_Load and p_Save; other methods reuse them for unrelated numbers.
	 */
	int ReadCursor=0;
	int Value=0;
	int WordIndex=0;
	int BitIndex=0;
	int TableIndex=0;
	int EntryIndex=0;
	int[] m_chan=new int[33];
	int m_wlb=0;
	int ItemY=0;
	int ItemX=0;
	int[] m_WordBank=new int[5];
	int m_wlbyte=0;
	/**
	 * When m_DataGrab is above 0, the next p_OnRender grabs that frame of image m_DataGrabImg,
	 * then both reset to 0.
	 */
	int m_DataGrab=0;
	int m_DataGrabImg=0;
	int m_r=0;
	/**
	 * Four ints per pixel for a 64x64 grab; p_GrabImageData fills the first three.
	 */
	int[] m_DataBuffer=new int[16384];
	/**
	 * Draws one frame of an image at the top left on a red screen, reads the 64x64 block back and
	 * stores each pixel's red, green and blue quantised to 0..32. It must run while rendering,
	 * which is why p_OnRender calls it, and it clears the screen again after. The frame number is
	 * 1-based, and it overwrites the shared fields m_r, TableIndex and BitIndex.
	 */
	public int p_GrabImageData(int t_fimg,int t_fframe){
		int t_x=0;
		int t_y=0;
		int t_ARGB=0;
		bb_std_lang.debugLog("Loading Image Data "+String.valueOf(t_fimg)+":"+String.valueOf(t_fframe));
		bb_graphics.g_Cls(1.0f,0.0f,0.0f);
		bb_graphics.g_SetAlpha(1.0f);
		bb_graphics.g_SetColor(1.0f,0.0f,0.0f);
		bb_graphics.g_DrawRect(0.0f,0.0f,64.0f,64.0f);
		bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		bb_graphics.g_DrawImage(m_img[t_fimg],0.0f,0.0f,t_fframe-1);
		int[] t_PixelArray=new int[4096];
		bb_graphics.g_ReadPixels(t_PixelArray,0,0,64,64,0,0);
		t_x=0;
		while(t_x<=63){
			t_y=0;
			while(t_y<=63){
				t_ARGB=t_PixelArray[t_y*64+t_x];
				// Each channel is rounded to steps of 8 with integer division.
				// Example: 12 gives 16/8 = 2, and 255 gives 259/8 = 32.
				m_r=(((t_ARGB & 0xff0000)>>16)+4)/8;
				TableIndex=(((t_ARGB & 0xff00)>>8)+4)/8;
				BitIndex=((t_ARGB & 0xff)+4)/8;
				m_DataBuffer[(t_y*64+t_x)*4]=m_r;
				m_DataBuffer[(t_y*64+t_x)*4+1]=TableIndex;
				m_DataBuffer[(t_y*64+t_x)*4+2]=BitIndex;
				t_y=t_y+1;
			}
			t_x=t_x+1;
		}
		bb_graphics.g_Cls(1.0f,0.0f,0.0f);
		return 0;
	}
	/**
	 * Decodes one frame of image slot 85 into numbers: it draws frame m_wlb (1-based, then
	 * advanced for the next call), reads 64x64 pixels and turns each adjacent pixel pair in a row
	 * into one value. A row gives 32 values, so one call writes 2048 entries into m_WordBank from
	 * m_wlbyte onward.
	 */
	public int p_Loader_WordList(){
		int t_ba=0;
		int t_bb=0;
		bb_graphics.g_Cls(0.0f,0.0f,0.0f);
		int[] t_PixelArray=new int[4096];
		bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		bb_std_lang.debugLog("Loading WordList "+String.valueOf(m_wlb));
		bb_graphics.g_DrawImage(m_img[85],32.0f,32.0f,m_wlb-1);
		m_wlb+=1;
		bb_graphics.g_ReadPixels(t_PixelArray,0,0,64,64,0,0);
		ItemY=0;
		while(ItemY<=63){
			ItemX=0;
			while(ItemX<=31){
				t_ba=t_PixelArray[ItemY*64+ItemX*2];
				t_bb=t_PixelArray[ItemY*64+ItemX*2+1];
				Value=0;
				WordIndex=0;
				// pack two pixels' 5-bit channels into one 30-bit word
				Value=(int)(Math.floor((float)((((t_ba & 0xff)>>0)+4)/8)));
				WordIndex+=Value<<0;
				Value=(int)(Math.floor((float)((((t_ba & 0xff00)>>8)+4)/8)));
				WordIndex+=Value<<5;
				Value=(int)(Math.floor((float)((((t_ba & 0xff0000)>>16)+4)/8)));
				WordIndex+=Value<<10;
				Value=(int)(Math.floor((float)((((t_bb & 0xff)>>0)+4)/8)));
				WordIndex+=Value<<15;
				Value=(int)(Math.floor((float)((((t_bb & 0xff00)>>8)+4)/8)));
				WordIndex+=Value<<20;
				Value=(int)(Math.floor((float)((((t_bb & 0xff0000)>>16)+4)/8)));
				WordIndex+=Value<<25;
				m_WordBank[m_wlbyte]=WordIndex;
				m_wlbyte+=1;
				ItemX=ItemX+1;
			}
			ItemY=ItemY+1;
		}
		bb_graphics.g_Cls(0.0f,0.0f,0.0f);
		return 0;
	}
	/**
	 * Time of the previous render, and the instant and averaged render rate shown in the credits
	 * box and debug text.
	 */
	int m_lmsr=0;
	int m_fpsr=0;
	int m_fpsra=0;
	/**
	 * Device pixels per virtual unit, equal on both axes after p_OnRender; p_OnUpdate divides
	 * pointer positions by them.
	 */
	float m_scaleX=0.0f;
	float m_scaleY=0.0f;
	/**
	 * 1 when the virtual screen is at least as wide as tall, 0 when taller; menus pick their
	 * layout from it.
	 */
	int m_Orientation=0;
	/**
	 * Floats used in m_sprt, always a multiple of 15; p_CLS2D sets it to 0 at the start of each
	 * update's drawing.
	 */
	int m_sprtup=0;
	/**
	 * Draw queue, 15 floats per entry: 0 image slot or shape tag, 1-2 position, 3 rotation, 4-5
	 * size or scale, 6 frame, 7 alpha, 10-12 colour, 13 blend. The queue methods add an entry only
	 * while m_sprtup is below 37485, which allows 2499 entries.
	 */
	float[] m_sprt=new float[37500];
	int KeyChar=0;
	@Override
	public int p_OnRender(){
		if(bb_.g_HasMusic==1){
			m_MusicPlayer.p_JM_Alive_R();
		}
		if(m_DataGrab>0){
			p_GrabImageData(m_DataGrabImg,m_DataGrab);
			m_DataGrab=0;
			m_DataGrabImg=0;
		}
		// The rate updates only when at least 1 ms has passed, so there is no division by zero;
		// the average mixes 9 parts old with 1 part new. 16 ms gives 1000/16 = 62, and an average
		// of 60 becomes (540+62)/10 = 60.
		if(bb_app.g_Millisecs()-m_lmsr>0){
			m_fpsr=1000/(bb_app.g_Millisecs()-m_lmsr);
		}
		m_fpsra=(m_fpsra*9+m_fpsr)/10;
		m_lmsr=bb_app.g_Millisecs();
		bb_graphics.g_SetColor(m_J_CLS_R,m_J_CLS_G,m_J_CLS_B);
		bb_graphics.g_SetAlpha(m_J_CLS_A);
		bb_graphics.g_DrawRect(-1.0f,-1.0f,bb_graphics.g_DeviceWidth()+2,bb_graphics.g_DeviceHeight()+2);
		bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		bb_graphics.g_SetAlpha(1.0f);
		// A new device size restarts the loader so images reload at the level that suits the new
		// size.
		if(m_J_WW!=bb_graphics.g_DeviceWidth() || m_J_WH!=bb_graphics.g_DeviceHeight()){
			m_J_Loader=1;
			m_J_WW=bb_graphics.g_DeviceWidth();
			m_J_WH=bb_graphics.g_DeviceHeight();
		}
		// Both axes end with the larger of the two scales, and the virtual size is the device size
		// divided by it. A 1920x960 device with a 640x480 raw screen gives scales 3 and 2, so m_r
		// is 1, both use 3 and the virtual screen is 640x320. The first test only matters when the
		// scales are equal.
		m_scaleX=bb_graphics.g_DeviceWidth()/bb_.g_rawscrw;
		m_scaleY=bb_graphics.g_DeviceHeight()/bb_.g_rawscrh;
		m_r=1;
		if(bb_math.g_Abs2(m_scaleY-1.0f)<bb_math.g_Abs2(m_scaleX-1.0f)){
			m_r=2;
		}
		if(m_scaleX>m_scaleY){
			m_r=1;
		}
		if(m_scaleY>m_scaleX){
			m_r=2;
		}
		if(m_r==2){
			m_scaleX=m_scaleY;
			bb_.g_jscrw=bb_graphics.g_DeviceWidth()/m_scaleX;
			bb_.g_jscrh=bb_graphics.g_DeviceHeight()/m_scaleX;
		}
		if(m_r==1){
			m_scaleY=m_scaleX;
			bb_.g_jscrw=bb_graphics.g_DeviceWidth()/m_scaleX;
			bb_.g_jscrh=bb_graphics.g_DeviceHeight()/m_scaleX;
		}
		m_Orientation=1;
		if(bb_.g_jscrh>bb_.g_jscrw){
			m_Orientation=0;
		}
		// replay the queued draw commands: -3717 rect, -3716 ellipse, -3715 line, otherwise an image index
		if(m_sprtup>0){
			Index=0;
			while(Index<=m_sprtup-15){
				bb_graphics.g_SetAlpha(m_sprt[Index+7]);
				bb_graphics.g_SetColor(m_sprt[Index+10],m_sprt[Index+11],m_sprt[Index+12]);
				// Shapes ignore rotation and use slots 4 and 5 as size; images use them as scale
				// factors times m_J_RetinaD, so a high-resolution sheet keeps its virtual size.
				if(m_sprt[Index]==-3717.0f){
					bb_graphics.g_DrawRect(m_sprt[Index+1]*m_scaleX,m_sprt[Index+2]*m_scaleY,m_sprt[Index+4]*m_scaleX,m_sprt[Index+5]*m_scaleY);
				}else if(m_sprt[Index]==-3716.0f){
					bb_graphics.g_DrawEllipse(m_sprt[Index+1]*m_scaleX,m_sprt[Index+2]*m_scaleY,m_sprt[Index+4]*m_scaleX,m_sprt[Index+5]*m_scaleY);
				}else if(m_sprt[Index]==-3715.0f){
					bb_graphics.g_DrawLine(m_sprt[Index+1]*m_scaleX,m_sprt[Index+2]*m_scaleY,m_sprt[Index+4]*m_scaleX,m_sprt[Index+5]*m_scaleY);
				}else{
					// Other negative values and empty image slots are skipped, so an image queued
					// before it has loaded draws nothing.
					if(m_sprt[Index]>-1.0f){
						if(m_img[(int)(m_sprt[Index])]!=null){
							bb_graphics.g_DrawImage2(m_img[(int)(m_sprt[Index])],m_sprt[Index+1]*m_scaleX,m_sprt[Index+2]*m_scaleY,m_sprt[Index+3],m_sprt[Index+4]*m_scaleX*m_J_RetinaD,m_sprt[Index+5]*m_scaleY*m_J_RetinaD,(int)(m_sprt[Index+6]));
						}
					}
				}
				Index+=15;
			}
		}
		bb_graphics.g_SetAlpha(0.5f);
		bb_graphics.g_SetColor(255.0f,255.0f,255.0f);
		return 0;
	}
	/**
	 * Turns controller mode on (1) or off (0). On enables keyboard input and drains queued
	 * characters so stale ones are not read as presses; off clears every button state so none
	 * stays held.
	 */
	public int p_iCade(int t_fn){
		if(t_fn==1){
			bb_input.g_EnableKeyboard();
			bb_.g_iCadeControls=1;
			while(true){
				KeyChar=bb_input.g_GetChar();
				if(KeyChar==0){
					break;
				}
			}
		}
		if(t_fn==0){
			bb_input.g_DisableKeyboard();
			bb_.g_iCadeControls=0;
			Index=0;
			while(Index<=18){
				m_but[Index]=0;
				Index=Index+1;
			}
		}
		return 0;
	}
	/**
	 * Writes the layout p_Load reads: 25 settings and their weighted sum, eight badge words and
	 * their sum, then per table ten pairs of top and recent scores and that table's sum, each
	 * field followed by '|'. A change to the layout or weights here must be matched in p_Load, or
	 * saved blocks fail their checksums.
	 */
	public int p_Save(){
		String t_out="";
		int t_sum=0;
		Index=0;
		while(Index<=24){
			t_out=t_out+String.valueOf(m_Set[Index])+"|";
			t_sum+=m_Set[Index]*Index;
			Index=Index+1;
		}
		t_out=t_out+String.valueOf(t_sum)+"|";
		t_sum=0;
		WordIndex=0;
		while(WordIndex<=7){
			Value=0;
			BitIndex=0;
			while(BitIndex<=31){
				// Bit b of word w is badge 32*w+b; with bit 31 set the word is negative, and
				// Integer.parseInt reads that back unchanged.
				Value+=((m_Badge[WordIndex*32+BitIndex] ? 1 : 0))<<BitIndex;
				BitIndex=BitIndex+1;
			}
			t_out=t_out+String.valueOf(Value)+"|";
			t_sum+=Value;
			WordIndex=WordIndex+1;
		}
		t_out=t_out+String.valueOf(t_sum)+"|";
		t_sum=0;
		TableIndex=0;
		while(TableIndex<=2){
			EntryIndex=0;
			while(EntryIndex<=9){
				t_out=t_out+String.valueOf(m_High[TableIndex*10+EntryIndex])+"|";
				t_sum+=m_High[TableIndex*10+EntryIndex]*(EntryIndex+4);
				t_out=t_out+String.valueOf(m_High[TableIndex*10+EntryIndex+30])+"|";
				t_sum+=m_High[TableIndex*10+EntryIndex+30]*(TableIndex+EntryIndex+3);
				EntryIndex=EntryIndex+1;
			}
			t_out=t_out+String.valueOf(t_sum)+"|";
			t_sum=0;
			TableIndex=TableIndex+1;
		}
		if(bb_.g_DebugMode==1){
			bb_std_lang.debugLog(t_out);
		}
		bb_app.g_SaveState(t_out);
		return 0;
	}
	@Override
	public int p_OnSuspend(){
		p_iCade(0);
		if(m_GameMode<10){
			m_Paused=0;
			m_PausedMove=0;
			m_PausedIn=0;
		}
		if(m_GameMode>9){
			m_Paused=1;
			m_PausedMove=1;
			m_PausedIn=(int)(bb_.g_jscrh/2.0f);
		}
		bb_app.g_SetUpdateRate(5);
		p_Save();
		return 0;
	}
	@Override
	public int p_OnResume(){
		if(m_GameMode<10){
			m_Paused=0;
			m_PausedMove=0;
			m_PausedIn=0;
		}
		if(m_GameMode>9){
			m_Paused=1;
			m_PausedMove=1;
			m_PausedIn=(int)(bb_.g_jscrh/2.0f);
		}
		bb_app.g_SetUpdateRate(60);
		p_iCade(0);
		return 0;
	}
	/**
	 * Last audio slot used by p_PlaySFX.
	 */
	int m_LChan=0;
	int m_lmsu=0;
	int m_fpsu=0;
	int m_fpsua=0;
	/**
	 * Pointer position in virtual units and its value one step earlier; p_BadgesBox scrolls by the
	 * difference.
	 */
	int m_mx=0;
	int m_mwx=0;
	int m_my=0;
	int m_mwy=0;
	/**
	 * Mouse button 0 down this step; m_mdAll is also set by any touch, and m_mdAll2 is this step's
	 * mouse hit.
	 */
	int m_md=0;
	int m_mdAll=0;
	int m_mdAll2=0;
	/**
	 * Up to ten touch points in virtual units; points not touched hold -3717, far off-screen, so
	 * hit tests miss them.
	 */
	int[] m_td=new int[10];
	int[] m_tx=new int[10];
	int[] m_ty=new int[10];
	/**
	 * Debounce flags: m_mdis is set once a press has acted and cleared only when nothing is
	 * pressed; m_kdis does the same for the keys p_PlayKey checks.
	 */
	int m_mdis=0;
	int m_mdel=0;
	int m_kdis=0;
	/**
	 * 1 while the credits or badges box is open; menu buttons are ignored then.
	 */
	int m_CreditsOn=0;
	int m_BadgesOn=0;
	/**
	 * Returns 1 while control t_fn is held: 0 up, 3 left, 5 right and 8 down, each also reading
	 * joystick axis 0 past 0.4; 10 to 13 action buttons; 99 back. Each also reads its m_but entry,
	 * so controller and on-screen presses count. In controller mode the second table drops several
	 * key codes of the first, as characters are then taken as controller events in p_OnUpdate. Any
	 * other code returns 0.
	 */
	public int p_PlayKey(int t_fn){
		if(bb_.g_iCadeControls==0){
			if(t_fn==0){
				if(bb_input.g_KeyDown(38)!=0 || bb_input.g_KeyDown(87)!=0 || bb_input.g_KeyDown(265)!=0 || (bb_input.g_JoyY(0,0)<-0.4f) || m_but[0]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==3){
				if(bb_input.g_KeyDown(37)!=0 || bb_input.g_KeyDown(65)!=0 || bb_input.g_KeyDown(264)!=0 || (bb_input.g_JoyX(0,0)<-0.4f) || m_but[3]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==5){
				if(bb_input.g_KeyDown(39)!=0 || bb_input.g_KeyDown(68)!=0 || bb_input.g_KeyDown(266)!=0 || (bb_input.g_JoyX(0,0)>0.4f) || m_but[5]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==8){
				if(bb_input.g_KeyDown(40)!=0 || bb_input.g_KeyDown(83)!=0 || bb_input.g_KeyDown(267)!=0 || (bb_input.g_JoyY(0,0)>0.4f) || m_but[8]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==10){
				if(bb_input.g_KeyDown(90)!=0 || bb_input.g_KeyDown(74)!=0 || bb_input.g_KeyDown(32)!=0 || bb_input.g_KeyDown(13)!=0 || bb_input.g_KeyDown(256)!=0 || m_but[10]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==11){
				if(bb_input.g_KeyDown(88)!=0 || bb_input.g_KeyDown(75)!=0 || bb_input.g_KeyDown(17)!=0 || bb_input.g_KeyDown(257)!=0 || m_but[11]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==12){
				if(bb_input.g_KeyDown(67)!=0 || bb_input.g_KeyDown(76)!=0 || bb_input.g_KeyDown(16)!=0 || bb_input.g_KeyDown(258)!=0 || m_but[12]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==13){
				if(bb_input.g_KeyDown(86)!=0 || bb_input.g_KeyDown(73)!=0 || bb_input.g_KeyDown(259)!=0 || m_but[13]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==99){
				// Back also counts m_but 16, 17 and 19; 19 is set from a key hit at the start of
				// p_OnUpdate.
				if(bb_input.g_KeyDown(27)!=0 || bb_input.g_KeyDown(46)!=0 || bb_input.g_KeyDown(8)!=0 || bb_input.g_JoyDown(7,0)!=0 || m_but[16]!=0 || m_but[17]!=0 || m_but[19]!=0){
					return 1;
				}else{
					return 0;
				}
			}else{
				return 0;
			}
		}
		if(bb_.g_iCadeControls==1){
			if(t_fn==0){
				if(bb_input.g_KeyDown(38)!=0 || bb_input.g_KeyDown(265)!=0 || (bb_input.g_JoyY(0,0)<-0.4f) || m_but[0]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==3){
				if(bb_input.g_KeyDown(37)!=0 || bb_input.g_KeyDown(264)!=0 || (bb_input.g_JoyX(0,0)<-0.4f) || m_but[3]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==5){
				if(bb_input.g_KeyDown(39)!=0 || bb_input.g_KeyDown(266)!=0 || (bb_input.g_JoyX(0,0)>0.4f) || m_but[5]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==8){
				if(bb_input.g_KeyDown(40)!=0 || bb_input.g_KeyDown(267)!=0 || (bb_input.g_JoyY(0,0)>0.4f) || m_but[8]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==10){
				if(bb_input.g_KeyDown(32)!=0 || bb_input.g_KeyDown(13)!=0 || bb_input.g_KeyDown(256)!=0 || m_but[10]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==11){
				if(bb_input.g_KeyDown(17)!=0 || bb_input.g_KeyDown(257)!=0 || m_but[11]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==12){
				if(bb_input.g_KeyDown(16)!=0 || bb_input.g_KeyDown(258)!=0 || m_but[12]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==13){
				if(bb_input.g_KeyDown(259)!=0 || m_but[13]!=0){
					return 1;
				}else{
					return 0;
				}
			}else if(t_fn==99){
				if(bb_input.g_KeyDown(27)!=0 || bb_input.g_KeyDown(46)!=0 || bb_input.g_KeyDown(8)!=0 || bb_input.g_JoyDown(7,0)!=0 || m_but[16]!=0 || m_but[17]!=0 || m_but[19]!=0){
					return 1;
				}else{
					return 0;
				}
			}else{
				return 0;
			}
		}
		return 0;
	}
	/**
	 * Restores the defaults each queued entry copies: scale 1, no rotation, white, opaque, blend
	 * 1.
	 */
	public int p_ResetDraw(){
		m_J_Scale_X=1.0f;
		m_J_Scale_Y=1.0f;
		m_J_Rot=0.0f;
		m_J_R=255.0f;
		m_J_G=255.0f;
		m_J_B=255.0f;
		m_J_A=1.0f;
		m_J_Blend=1;
		return 0;
	}
	// -3717 as an argument means "leave unchanged"
	public int p_CLS2D(float t_fr,float t_fg,float t_fb,float t_fa){
		if(t_fr>-3717.0f){
			m_J_CLS_R=t_fr;
			m_J_CLS_G=t_fg;
			m_J_CLS_B=t_fb;
			m_J_CLS_A=t_fa;
		}
		p_ResetDraw();
		// Emptying the queue starts a fresh frame, so anything queued earlier in the same update
		// is dropped; it has to be the first drawing call of an update.
		m_sprtup=0;
		return 0;
	}
	float m_J_Scale_X=0.0f;
	float m_J_Scale_Y=0.0f;
	float m_J_Rot=0.0f;
	float m_J_R=0.0f;
	float m_J_G=0.0f;
	float m_J_B=0.0f;
	float m_J_A=0.0f;
	int m_J_Blend=0;
	/**
	 * Colour is 0 to 255 per channel; alpha -3717 keeps the current alpha, which lets p_CreditBox
	 * fade a whole group through p_Alpha.
	 */
	public int p_SetCol(float t_fr,float t_fg,float t_fb,float t_fa){
		m_J_R=t_fr;
		m_J_G=t_fg;
		m_J_B=t_fb;
		if(t_fa>-3717.0f){
			m_J_A=t_fa;
		}
		return 0;
	}
	// queues a rectangle into the draw buffer, 15 floats per entry
	public int p_Rect(float t_fx,float t_fy,float t_fw,float t_fh){
		if(m_sprtup<37485){
			m_sprt[m_sprtup]=-3717.0f;
			m_sprt[m_sprtup+1]=t_fx;
			m_sprt[m_sprtup+2]=t_fy;
			// Rectangles are positioned by their top-left corner with slots 4 and 5 as width and
			// height; the stored rotation is not applied on replay.
			m_sprt[m_sprtup+6]=0.0f;
			m_sprt[m_sprtup+4]=t_fw;
			m_sprt[m_sprtup+5]=t_fh;
			m_sprt[m_sprtup+3]=m_J_Rot;
			m_sprt[m_sprtup+7]=m_J_A;
			m_sprt[m_sprtup+10]=m_J_R;
			m_sprt[m_sprtup+11]=m_J_G;
			m_sprt[m_sprtup+12]=m_J_B;
			m_sprt[m_sprtup+13]=m_J_Blend;
			m_sprtup+=15;
		}
		return 0;
	}
	/**
	 * The angle is stored negated, so every later entry gets the opposite sign of what is passed.
	 */
	public int p_SetRot(float t_fr){
		m_J_Rot=-t_fr;
		return 0;
	}
	/**
	 * A y of -3717 gives uniform scale from x.
	 */
	public int p_SetSize(float t_fx,float t_fy){
		m_J_Scale_X=t_fx;
		m_J_Scale_Y=t_fx;
		if(t_fy>-3717.0f){
			m_J_Scale_Y=t_fy;
		}
		return 0;
	}
	/**
	 * Queues image slot t_fi at a point with the current scale, rotation, colour and alpha; t_ff
	 * is the 0-based frame.
	 */
	public int p_DrawImg(int t_fi,float t_fx,float t_fy,float t_ff){
		if(m_sprtup<37485){
			m_sprt[m_sprtup]=t_fi;
			m_sprt[m_sprtup+1]=t_fx;
			m_sprt[m_sprtup+2]=t_fy;
			m_sprt[m_sprtup+6]=t_ff;
			m_sprt[m_sprtup+4]=m_J_Scale_X;
			m_sprt[m_sprtup+5]=m_J_Scale_Y;
			m_sprt[m_sprtup+3]=m_J_Rot;
			m_sprt[m_sprtup+7]=m_J_A;
			m_sprt[m_sprtup+10]=m_J_R;
			m_sprt[m_sprtup+11]=m_J_G;
			m_sprt[m_sprtup+12]=m_J_B;
			m_sprt[m_sprtup+13]=m_J_Blend;
			m_sprtup+=15;
		}
		return 0;
	}
	/**
	 * Background tint; p_DoBG eases it back to 60, and game events set it to a flash colour.
	 */
	float m_BGRA=0.0f;
	float m_BGGA=0.0f;
	float m_BGBA=0.0f;
	float m_BGR=0.0f;
	float m_BGG=0.0f;
	float m_BGB=0.0f;
	float m_BGRot=0.0f;
	/**
	 * Queues the tinted full-screen background and the slowly turning menu image, resetting draw
	 * state before and after. Each call moves every channel 1/120 of the way to 60: a red of 120
	 * becomes 119.5, so a flash halves its distance from 60 about every 83 steps.
	 */
	public int p_DoBG(){
		m_BGRA=60.0f;
		m_BGGA=60.0f;
		m_BGBA=60.0f;
		p_ResetDraw();
		m_BGR-=(m_BGR-m_BGRA)/120.0f;
		m_BGG-=(m_BGG-m_BGGA)/120.0f;
		m_BGB-=(m_BGB-m_BGBA)/120.0f;
		p_SetCol(m_BGR,m_BGG,m_BGB,1.0f);
		p_Rect(-1.0f,-1.0f,bb_.g_jscrw+2.0f,bb_.g_jscrh+2.0f);
		p_SetCol(255.0f,255.0f,255.0f,0.2f);
		m_BGRot+=0.01f;
		p_SetRot(m_BGRot);
		p_SetSize(3.0f,-3717.0f);
		p_DrawImg(99,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f,0.0f);
		p_ResetDraw();
		return 0;
	}
	/**
	 * Sound slots by number, filled by p_LoadSFX.
	 */
	c_Sound[] m_sfx=new c_Sound[100];
	/**
	 * Plays sound t_fs in sound modes 1 and 2 only. Each call takes the next of 24 slots (1, 2 ...
	 * 23, 0) and stops that channel first, so the sound started 24 calls earlier is cut. The pitch
	 * is the channel rate factor, 1 being normal.
	 */
	public int p_PlaySFX(int t_fs,float t_fpitch,float t_fvol,float t_fpan){
		if(m_Set[5]==1 || m_Set[5]==2){
			m_LChan=(m_LChan+1)%24;
			if(m_LChan<0){
				m_LChan=0;
			}
			if(m_LChan>31){
				m_LChan=0;
			}
			bb_audio.g_StopChannel(m_chan[m_LChan]);
			bb_audio.g_PlaySound(m_sfx[t_fs],m_chan[m_LChan],0);
			bb_audio.g_SetChannelRate(m_chan[m_LChan],t_fpitch);
			bb_audio.g_SetChannelVolume(m_chan[m_LChan],t_fvol);
			bb_audio.g_SetChannelPan(m_chan[m_LChan],t_fpan);
		}
		return 0;
	}
	int m_o=0;
	/**
	 * Queues the image and returns 1 if any touch point lies inside it while something is pressed.
	 * The box is the stored size times m_J_RetinaD and the current scale, centred on the point: a
	 * 32x32 icon at scale 2 accepts touches within 32 units each way. Callers add their own m_mdis
	 * test to act once per press; this overwrites Index and m_o.
	 */
	public int p_Button(int t_fi,float t_fx,float t_fy,int t_ff){
		p_DrawImg(t_fi,t_fx,t_fy,t_ff);
		m_o=0;
		Index=0;
		while(Index<=9){
			if(m_tx[Index]>t_fx-m_imgd[t_fi*3]*m_J_RetinaD*m_J_Scale_X*0.5f && m_tx[Index]<m_imgd[t_fi*3]*m_J_RetinaD*m_J_Scale_X*0.5f+t_fx && m_ty[Index]>t_fy-m_imgd[t_fi*3+1]*m_J_RetinaD*m_J_Scale_Y*0.5f && m_ty[Index]<m_imgd[t_fi*3+1]*m_J_RetinaD*m_J_Scale_Y*0.5f+t_fy){
				if(m_mdAll>0){
					m_o=1;
				}
			}
			Index=Index+1;
		}
		return m_o;
	}
	// right-aligns t_fn in a field of t_fd characters padded with t_ftxt
	public String p_rstr(int t_fn,int t_fd,String t_ftxt){
		String t_fout=t_ftxt;
		Index=1;
		while(Index<=t_fd){
			t_fout=t_fout+t_ftxt;
			Index=Index+1;
		}
		t_fout=t_fout+String.valueOf(t_fn);
		t_fout=bb_std_lang.slice(t_fout,-t_fd);
		return t_fout;
	}
	/**
	 * Queues one glyph per character in the current font, laid out along m_J_Rot. t_fc shifts the
	 * start back by t_fc/2 of the span of all advances but one, so 1 centres the glyphs on t_fx
	 * and 0 starts there. t_fcy shifts by (t_fcy-1)/2 lines: 1 keeps t_fy and 0 moves it down half
	 * a line at zero rotation.
	 */
	public int p_Text(float t_fx,float t_fy,String t_ftxt,float t_fc,float t_fcy){
		int t_fv=0;
		int t_fl=0;
		float t_fsx=0.0f;
		float t_fsy=0.0f;
		float t_cy=0.0f;
		int t_fn=0;
		t_fl=0;
		t_cy=t_fcy-1.0f;
		t_fx+=(float)Math.sin((-m_J_Rot-90.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3]*m_J_Scale_X*(t_ftxt.length()-1))*(t_fc/2.0f);
		t_fy-=(float)Math.cos((-m_J_Rot-90.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3]*m_J_Scale_X*(t_ftxt.length()-1))*(t_fc/2.0f);
		t_fx+=(float)Math.sin((-m_J_Rot)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3+1]*m_J_Scale_Y)*(t_cy/2.0f);
		t_fy-=(float)Math.cos((-m_J_Rot)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3+1]*m_J_Scale_Y)*(t_cy/2.0f);
		t_fsx=t_fx;
		t_fsy=t_fy;
		t_fn=0;
		while(t_fn<=t_ftxt.length()-1){
			// The glyph frame is the character code minus 32: a space gives 0 and advances without
			// drawing, and codes of 160 or more advance but are not drawn.
			t_fv=t_ftxt.charAt(t_fn)-32;
			// a literal backslash followed by 'n' starts a new line
			if(t_ftxt.charAt(t_fn)=='\\' && t_ftxt.charAt(t_fn+1)=='n'){
				// Skipping the 'n' and setting -32 means neither character draws or advances; the
				// next line starts from the saved start, one line height further along the rotated
				// vertical.
				t_fn+=1;
				t_fv=-32;
				t_fl+=1;
				t_fx=t_fsx+(float)Math.sin((-m_J_Rot+180.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3+1]*m_J_Scale_Y*t_fl);
				t_fy=t_fsy-(float)Math.cos((-m_J_Rot+180.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3+1]*m_J_Scale_Y*t_fl);
			}
			if(t_fv>0 && t_fv<128){
				p_DrawImg(m_J_Font,t_fx,t_fy,t_fv);
			}
			if(t_fv>-32){
				t_fx+=(float)Math.sin((-m_J_Rot+90.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3]*m_J_Scale_X);
				t_fy-=(float)Math.cos((-m_J_Rot+90.0f)*bb_std_lang.D2R)*(m_imgd[m_J_Font*3]*m_J_Scale_X);
			}
			t_fn=t_fn+1;
		}
		return 0;
	}
	public int p_Alpha(float t_fa){
		m_J_A=t_fa;
		return 0;
	}
	/**
	 * Width of the dark score panel on the right of the menu.
	 */
	float m_BarWide=0.0f;
	/**
	 * More shared scratch; ShakeTimer is also the impact-sound cooldown in p_Game, while p_Menu
	 * and p_CreditBox store other numbers in it.
	 */
	int SpriteIndex=0;
	int ShakeTimer=0;
	int LinesShown=0;
	int CellIndex=0;
	/**
	 * Builds the title menu for one step: background, logo, sound button, score panel, three
	 * difficulty buttons laid out by orientation, keyboard selection and the credits button.
	 * Choosing a difficulty sets m_GameMode to 11 so p_LoadGame runs next step. Presses are
	 * ignored while m_mdis is set or a box is open, and each press sets m_mdis so it acts once.
	 */
	public int p_Menu(){
		String t_ftxto="";
		p_CLS2D(0.0f,0.0f,80.0f,1.0f);
		// Casting -31.75 to int gives -31, so this adds exactly 1 per step; from -1 it gives
		// -0.75, cast to 0.
		if(m_MenuIn<0){
			m_MenuIn=(int)(m_MenuIn+0.25f);
		}
		m_BarWide=140.0f;
		// Back in the menu, with no press pending, calls bb_std_lang.error with an empty message.
		if(m_kdis==0 && m_mdis==0 && p_PlayKey(99)!=0){
			bb_std_lang.error("");
		}
		p_DoBG();
		p_SetSize(1.0f,-3717.0f);
		p_DrawImg(98,bb_.g_jscrw*0.4f,bb_.g_jscrh*0.2f+m_MenuIn*12.0f,0.0f);
		p_SetCol(0.0f,0.0f,0.0f,0.4f);
		p_Rect(bb_.g_jscrw-m_BarWide-m_MenuIn*4.0f,0.0f,m_BarWide,bb_.g_jscrh);
		p_ResetDraw();
		p_SetSize(2.0f,-3717.0f);
		p_SetCol(50.0f,250.0f,50.0f,1.0f);
		SpriteIndex=4;
		// Frame 4 marks sound on and 5 marks mode 0.
		if(m_Set[5]==0){
			SpriteIndex=5;
		}
		// The sound button sits at the left middle in landscape and the top middle in portrait,
		// offset by m_MenuIn so it slides in.
		ItemX=m_MenuIn*4+32;
		ItemY=(int)(bb_.g_jscrh/2.0f);
		if(m_Orientation==0){
			ItemX=(int)(bb_.g_jscrw/2.0f);
			ItemY=m_MenuIn*4+32;
		}
		// With music the button cycles the mode 0, 1, 2, 3; without, it flips between 0 and 1 and
		// any other value becomes 0.
		if(p_Button(97,ItemX,ItemY,SpriteIndex)!=0 && m_mdis==0){
			if(bb_.g_HasMusic==1){
				m_Set[5]=(m_Set[5]+1)%4;
			}
			if(bb_.g_HasMusic==0){
				m_Set[5]=1-m_Set[5];
				if(m_Set[5]<0 || m_Set[5]>1){
					m_Set[5]=0;
				}
			}
			m_mdis=1;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		// A small icon with frame mode+7 marks modes 1 to 3 when music exists.
		if(m_Set[5]>0 && m_Set[5]<4 && bb_.g_HasMusic==1){
			p_SetSize(1.5f,-3717.0f);
			p_SetCol(180.0f,255.0f,255.0f,1.0f);
			p_DrawImg(97,ItemX+20,ItemY,m_Set[5]+7);
		}
		p_SetCol(255.0f,200.0f,100.0f,1.0f);
		p_SetSize(1.5f,-3717.0f);
		// First top-10 entry of the current difficulty: type 2 gives 10.
		TableIndex=(m_GameType-1)*10;
		// Lines that fit: the space below the middle minus 90, divided by the line height, clamped
		// to 1..10. A 360-high screen with a 10-unit font at scale 1.5 gives (360-90-180)/15 = 6
		// lines, titled 'Top 6'.
		ShakeTimer=(int)(m_imgd[m_J_Font*3+1]*m_J_Scale_Y);
		SpriteIndex=(int)(bb_.g_jscrh-90.0f-bb_.g_jscrh/2.0f);
		LinesShown=SpriteIndex/ShakeTimer;
		if(LinesShown<1){
			LinesShown=1;
		}
		if(LinesShown>10){
			LinesShown=10;
		}
		t_ftxto="Top "+String.valueOf(LinesShown);
		if(LinesShown==1){
			t_ftxto="Highscore";
		}
		CellIndex=0;
		while(CellIndex<=LinesShown-1){
			// Each line adds a literal backslash-n, which p_Text treats as a newline, then the
			// score right-aligned in 11 characters.
			t_ftxto=t_ftxto+"\\n"+p_rstr(m_High[TableIndex+CellIndex],11," ");
			CellIndex=CellIndex+1;
		}
		if(m_CreditsOn==0 && m_BadgesOn==0){
			p_Text(20.0f+(bb_.g_jscrw-m_BarWide-m_MenuIn*4.0f),60.0f,t_ftxto,0.0f,0.0f);
		}
		p_SetCol(200.0f,255.0f,100.0f,1.0f);
		p_SetSize(1.5f,-3717.0f);
		// The recent-score list for the same difficulty is 30 entries further on.
		TableIndex+=30;
		t_ftxto="Last "+String.valueOf(LinesShown);
		if(LinesShown==1){
			t_ftxto="Last";
		}
		CellIndex=0;
		while(CellIndex<=LinesShown-1){
			t_ftxto=t_ftxto+"\\n"+p_rstr(m_High[TableIndex+CellIndex],11," ");
			CellIndex=CellIndex+1;
		}
		if(m_CreditsOn==0 && m_BadgesOn==0){
			p_Text(20.0f+(bb_.g_jscrw-m_BarWide-m_MenuIn*4.0f),20.0f+bb_.g_jscrh/2.0f,t_ftxto,0.0f,0.0f);
		}
		if(m_Orientation==1){
			p_ResetDraw();
			p_SetSize(1.5f,-3717.0f);
			p_Alpha(1.0f);
			// Landscape puts the three difficulty buttons in a row at 20%, 40% and 60% of the
			// width; frame 15 drawn over one marks the current choice.
			if(p_Button(95,bb_.g_jscrw*0.2f,bb_.g_jscrh*0.7f-m_MenuIn*8.0f,0)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=1;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==1){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.2f,bb_.g_jscrh*0.7f-m_MenuIn*8.0f,15.0f);
			}
			p_Alpha(1.0f);
			if(p_Button(95,bb_.g_jscrw*0.4f,bb_.g_jscrh*0.7f-m_MenuIn*12.0f,1)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=2;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==2){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.4f,bb_.g_jscrh*0.7f-m_MenuIn*12.0f,15.0f);
			}
			p_Alpha(1.0f);
			if(p_Button(95,bb_.g_jscrw*0.6f,bb_.g_jscrh*0.7f-m_MenuIn*10.0f,2)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=3;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==3){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.6f,bb_.g_jscrh*0.7f-m_MenuIn*10.0f,15.0f);
			}
			p_ResetDraw();
		}
		// Portrait stacks them on the left at 45%, 65% and 85% of the height.
		if(m_Orientation==0){
			p_ResetDraw();
			p_SetSize(1.5f,-3717.0f);
			p_Alpha(1.0f);
			if(p_Button(95,bb_.g_jscrw*0.3f-m_MenuIn*8.0f,bb_.g_jscrh*0.45f,0)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=1;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==1){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.3f-m_MenuIn*8.0f,bb_.g_jscrh*0.45f,15.0f);
			}
			p_Alpha(1.0f);
			if(p_Button(95,bb_.g_jscrw*0.3f,bb_.g_jscrh*0.65f-m_MenuIn*12.0f,1)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=2;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==2){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.3f,bb_.g_jscrh*0.65f-m_MenuIn*12.0f,15.0f);
			}
			p_Alpha(1.0f);
			if(p_Button(95,bb_.g_jscrw*0.3f+m_MenuIn*8.0f,bb_.g_jscrh*0.85f,2)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
				m_GameMode=11;
				m_mdis=1;
				m_kdis=1;
				m_GameType=3;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if(m_GameType==3){
				p_Alpha(0.75f);
				p_DrawImg(95,bb_.g_jscrw*0.3f+m_MenuIn*8.0f,bb_.g_jscrh*0.85f,15.0f);
			}
			p_ResetDraw();
		}
		// Direction keys move the choice between 1 and 3; any action key starts with the current
		// choice.
		if((p_PlayKey(0)!=0 || p_PlayKey(3)!=0) && m_GameType>1 && m_kdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
			m_kdis=1;
			m_GameType-=1;
			p_PlaySFX(98,0.8f,0.5f,0.0f);
		}
		if((p_PlayKey(8)!=0 || p_PlayKey(5)!=0) && m_GameType<3 && m_kdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
			m_kdis=1;
			m_GameType+=1;
			p_PlaySFX(98,1.2f,0.5f,0.0f);
		}
		if((p_PlayKey(10)!=0 || p_PlayKey(11)!=0 || p_PlayKey(12)!=0 || p_PlayKey(13)!=0 || p_PlayKey(14)!=0 || p_PlayKey(15)!=0 || p_PlayKey(16)!=0 || p_PlayKey(17)!=0) && m_kdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
			m_GameMode=11;
			m_mdis=1;
			m_kdis=1;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		p_ResetDraw();
		p_SetSize(0.5f,-3717.0f);
		// The logo button at the bottom right opens the credits box; p_OnUpdate then grows
		// m_CreditsIn toward 30.
		if(p_Button(93,bb_.g_jscrw-70.0f,bb_.g_jscrh-40.0f-m_MenuIn*4.0f,0)!=0 && m_mdis==0 && m_CreditsOn==0 && m_BadgesOn==0){
			m_mdis=1;
			p_PlaySFX(99,1.0f,1.0f,0.0f);
			m_CreditsOn=1;
		}
		return 0;
	}
	/**
	 * Both hooks return 0 and do nothing; p_LoadMenu calls them after updating the table.
	 */
	public int p_GC_PostScore(int t_fn,int t_fs){
		return 0;
	}
	public int p_GC_Badges(){
		return 0;
	}
	/**
	 * p_LoadMenu leaves the new score's table position here, or -1, and p_MyNth reads it in the
	 * menu; p_WaitStart reuses it for the smaller screen side.
	 */
	int MinSize=0;
	int m_Score=0;
	/**
	 * Records m_Score for the current difficulty: it enters the top-10 table at the first entry it
	 * strictly beats, pushing lower ones down and dropping the tenth, then goes to the front of
	 * the recent list, and everything is saved. A table of 500, 300, 100, 0 with a score of 300
	 * gives MinSize 2 and becomes 500, 300, 300, 100. A score not above any entry leaves MinSize
	 * at -1.
	 */
	public int p_LoadMenu(){
		TableIndex=(m_GameType-1)*10;
		MinSize=-1;
		Index=0;
		while(Index<=9){
			if(m_Score>m_High[TableIndex+Index] && MinSize==-1){
				MinSize=Index;
			}
			Index=Index+1;
		}
		if(MinSize>-1){
			Index=9;
			while(Index>=MinSize+1){
				m_High[TableIndex+Index]=m_High[TableIndex+(Index-1)];
				Index=Index-1;
			}
			m_High[TableIndex+MinSize]=m_Score;
		}
		p_GC_PostScore(m_GameType,m_High[TableIndex]);
		p_GC_Badges();
		TableIndex+=30;
		Index=9;
		while(Index>=1){
			m_High[TableIndex+Index]=m_High[TableIndex+(Index-1)];
			Index=Index-1;
		}
		m_High[TableIndex]=m_Score;
		p_Save();
		return 0;
	}
	/**
	 * Same entry layout as p_Rect, with the ellipse tag -3716.
	 */
	public int p_Oval(float t_fx,float t_fy,float t_fw,float t_fh){
		if(m_sprtup<37485){
			m_sprt[m_sprtup]=-3716.0f;
			m_sprt[m_sprtup+1]=t_fx;
			m_sprt[m_sprtup+2]=t_fy;
			m_sprt[m_sprtup+6]=0.0f;
			m_sprt[m_sprtup+4]=t_fw;
			m_sprt[m_sprtup+5]=t_fh;
			m_sprt[m_sprtup+3]=m_J_Rot;
			m_sprt[m_sprtup+7]=m_J_A;
			m_sprt[m_sprtup+10]=m_J_R;
			m_sprt[m_sprtup+11]=m_J_G;
			m_sprt[m_sprtup+12]=m_J_B;
			m_sprt[m_sprtup+13]=m_J_Blend;
			m_sprtup+=15;
		}
		return 0;
	}
	/**
	 * Draws the loading or start screen: a yellow disc, an orange band and the logo in the middle.
	 * With t_fn 1, two arcs of 11 dots fading along their length circle it, turning 16 degrees per
	 * call. With t_fn 0 it shows ' Click to Start', and a click in the middle half of the screen
	 * switches to the menu, reloads assets and restores 60 updates a second.
	 */
	public int p_WaitStart(int t_fn){
		p_CLS2D(40.0f,40.0f,80.0f,1.0f);
		MinSize=(int)(bb_.g_jscrw);
		if(bb_.g_jscrh<bb_.g_jscrw){
			MinSize=(int)(bb_.g_jscrh);
		}
		m_wr+=16;
		if(t_fn==1){
			Index=0;
			while(Index<=10){
				p_SetCol(250.0f,250.0f,250.0f,Index/10.0f);
				p_Oval(bb_.g_jscrw*0.5f+(float)Math.sin((m_wr+180+Index*16)*bb_std_lang.D2R)*MinSize*0.25f,bb_.g_jscrh*0.5f-(float)Math.cos((m_wr+180+Index*16)*bb_std_lang.D2R)*MinSize*0.25f,8.0f,8.0f);
				Index=Index+1;
			}
		}
		p_SetCol(255.0f,255.0f,0.0f,0.8f);
		p_Oval(bb_.g_jscrw*0.5f,bb_.g_jscrh*0.5f,MinSize*0.3f,MinSize*0.3f);
		p_SetCol(250.0f,160.0f,60.0f,0.7f);
		p_Rect(0.0f,bb_.g_jscrh*0.4f,bb_.g_jscrw,bb_.g_jscrh*0.2f);
		p_ResetDraw();
		p_DrawImg(93,bb_.g_jscrw*0.5f,bb_.g_jscrh*0.48f,0.0f);
		if(t_fn==1){
			Index=0;
			while(Index<=10){
				p_SetCol(50.0f,50.0f,50.0f,Index/10.0f);
				p_Oval(bb_.g_jscrw*0.5f+(float)Math.sin((m_wr+Index*16)*bb_std_lang.D2R)*MinSize*0.25f,bb_.g_jscrh*0.5f-(float)Math.cos((m_wr+Index*16)*bb_std_lang.D2R)*MinSize*0.25f,8.0f,8.0f);
				Index=Index+1;
			}
		}
		if(t_fn==0){
			p_SetSize(1.0f,-3717.0f);
			p_SetCol(0.0f,0.0f,0.0f,0.2f);
			p_Oval(bb_.g_jscrw*0.5f,bb_.g_jscrh*0.7f,136.0f,24.0f);
			p_Oval(bb_.g_jscrw*0.5f,bb_.g_jscrh*0.7f,132.0f,20.0f);
			p_Oval(bb_.g_jscrw*0.5f,bb_.g_jscrh*0.7f,128.0f,16.0f);
			p_SetSize(2.0f,-3717.0f);
			p_SetCol(255.0f,255.0f,255.0f,1.0f);
			p_Text(bb_.g_jscrw*0.5f,bb_.g_jscrh*0.7f," Click to Start",1.0f,0.8f);
		}
		if(t_fn==0 && m_mdAll2>0 && m_mx>bb_.g_jscrw*0.25f && m_my>bb_.g_jscrh*0.25f && m_mx<bb_.g_jscrw*0.75f && m_my<bb_.g_jscrh*0.75f){
			m_mdis=1;
			m_GameMode=1;
			p_Reload();
			bb_app.g_SetUpdateRate(60);
		}
		return 0;
	}
	/**
	 * Spinner angle in degrees, advanced by 16 each p_WaitStart call.
	 */
	int m_wr=0;
	/**
	 * p_Game sets this to 10, 4 or 2 whenever something animates and lowers it by one per step; a
	 * pause holds it at 10.
	 */
	int m_Moving=0;
	/**
	 * Board: cell (x, y) starts at (y*10+x)*10, with slot 0 the kind (0 empty, 1 to 10 matchable,
	 * 11 to 20 filler and walls, above 30 clearing), slots 1 and 2 the slide offsets where 48 is
	 * one cell, and slot 7 the fade alpha. Columns 0 and 9 are walls; row 0 is the top and 16 the
	 * bottom.
	 */
	float[] m_Grid=new float[2048];
	/**
	 * Board scale that fits the board on screen; m_cx centres the ten columns and m_cy is the top.
	 */
	float m_fz=0.0f;
	float m_cx=0.0f;
	float m_cy=0.0f;
	/**
	 * 1 while a block is held; m_GripX, m_GripY is its cell and m_rx, m_ry the ring position, -320
	 * when nothing is held.
	 */
	int m_Gripped=0;
	float m_rx=0.0f;
	float m_ry=0.0f;
	int Flag=0;
	/**
	 * Group label per cell and cell count per label, rebuilt each p_Game step; label 0 means no
	 * group.
	 */
	int[] m_Group=new int[220];
	int[] m_Count=new int[220];
	int m_GripX=0;
	int m_GripY=0;
	float m_dx=0.0f;
	float m_dy=0.0f;
	/**
	 * m_RingID is the held cell's board offset, m_RingObj its kind, and m_RingBomb the hold timer
	 * that sets off a kind-10 block.
	 */
	int m_RingID=0;
	int m_RingObj=0;
	float m_RingBomb=0.0f;
	/**
	 * Steps spent with blocks in the top two rows.
	 */
	int m_DeathTick=0;
	int m_EndofGame=0;
	int m_Moving2=0;
	/**
	 * Steps until the next spawn and the interval it resets to, which shrinks toward 20.
	 */
	int m_NextTick=0;
	int SpawnColumn=0;
	int m_NextTickReset=0;
	/**
	 * Highest normal block kind that spawns: 4, 6 or 8 by difficulty.
	 */
	int m_GridHigh=0;
	float m_RingSpin=0.0f;
	int CreditSpread=0;
	// a cell is static when none of its offset/animation slots are set
	public int p_Static(int t_fx,int t_fy){
		int t_s=0;
		int t_ID=0;
		int t_fm=0;
		t_s=1;
		// Only slots 1 to 9 are checked, so an empty cell at rest counts as static while a sliding
		// or fading one does not.
		t_ID=(t_fy*10+t_fx)*10;
		t_fm=1;
		while(t_fm<=9){
			if(m_Grid[t_ID+t_fm]!=0.0f){
				t_s=0;
			}
			t_fm=t_fm+1;
		}
		return t_s;
	}
	/**
	 * Returns 1 if any active touch is inside the box centred on the point; unlike p_Button it
	 * draws nothing and does not check m_mdAll.
	 */
	public int p_MouseIn_Centered(float t_fx,float t_fy,float t_fw,float t_fh){
		int t_fn=0;
		int t_fo=0;
		t_fo=0;
		t_fn=0;
		while(t_fn<=9){
			if(m_td[t_fn]!=0 && m_tx[t_fn]>t_fx-t_fw*0.5f && m_ty[t_fn]>t_fy-t_fh*0.5f && m_tx[t_fn]<t_fw*0.5f+t_fx && m_ty[t_fn]<t_fh*0.5f+t_fy){
				t_fo=1;
			}
			t_fn=t_fn+1;
		}
		return t_fo;
	}
	/**
	 * Replaces label t_fa with t_fb in every cell of columns 1 to 8; label 0 is never replaced, so
	 * a merge cannot pull ungrouped cells in.
	 */
	public int p_Scan(int t_fa,int t_fb){
		int t_fx=0;
		int t_fy=0;
		t_fx=1;
		while(t_fx<=8){
			t_fy=0;
			while(t_fy<=16){
				if(t_fa!=0 && m_Group[t_fy*10+t_fx]==t_fa){
					m_Group[t_fy*10+t_fx]=t_fb;
				}
				t_fy=t_fy+1;
			}
			t_fx=t_fx+1;
		}
		return 0;
	}
	/**
	 * Returns an integer from t_fa to t_fb inclusive: the range is stretched by 0.99 and floored,
	 * so p_Rand(1,4) gives 1, 2, 3 or 4 about equally. Floor rounds negatives down, so
	 * p_Rand(-8,4) gives -8 to 4.
	 */
	public int p_Rand(float t_fa,float t_fb){
		return (int)(Math.floor(bb_random.g_Rnd2(t_fa,t_fb+0.99f)));
	}
	/**
	 * 251 particle slots of 10 floats: 0 is the frame plus 1 (0 marks a free slot), 1-2 position,
	 * 3-4 velocity, 5 angle, 6 spin, 7 alpha.
	 */
	float[] m_Part=new float[2570];
	/**
	 * Starts t_fc+1 particles at rest near the point, jittered by up to 24 board units and shifted
	 * 8 down and left like the ring; gravity in p_Game then pulls them down. Each takes the
	 * highest-numbered free slot, and a particle is skipped when none is free.
	 */
	public int p_Fall(float t_fx,float t_fy,int t_fc){
		int t_fm=0;
		int t_ID=0;
		int t_fn=0;
		float t_tx=t_fx;
		float t_ty=t_fy;
		t_tx=t_fx-m_fz*8.0f;
		t_ty=t_fy+m_fz*8.0f;
		t_fm=0;
		while(t_fm<=t_fc){
			t_ID=-1;
			t_fn=0;
			while(t_fn<=250){
				if(m_Part[t_fn*10]==0.0f){
					t_ID=t_fn*10;
				}
				t_fn=t_fn+1;
			}
			if(t_ID>-1){
				m_Part[t_ID]=p_Rand(1.0f,16.0f);
				m_Part[t_ID+1]=t_tx+bb_random.g_Rnd2(-(m_fz*24.0f),m_fz*24.0f);
				m_Part[t_ID+2]=t_ty+bb_random.g_Rnd2(-(m_fz*24.0f),m_fz*24.0f);
				m_Part[t_ID+3]=0.0f;
				m_Part[t_ID+4]=0.0f;
				m_Part[t_ID+5]=bb_random.g_Rnd3(360.0f);
				m_Part[t_ID+6]=bb_random.g_Rnd2(-2.0f,2.0f);
				m_Part[t_ID+7]=1.0f;
			}
			t_fm=t_fm+1;
		}
		return 0;
	}
	/**
	 * Like p_Fall, but with random velocity of -12..12 across and -16..6 down, so most first fly
	 * upward.
	 */
	public int p_Blast(float t_fx,float t_fy,int t_fc){
		int t_fm=0;
		int t_ID=0;
		int t_fn=0;
		float t_tx=t_fx;
		float t_ty=t_fy;
		t_tx=t_fx-m_fz*8.0f;
		t_ty=t_fy+m_fz*8.0f;
		t_fm=0;
		while(t_fm<=t_fc){
			t_ID=-1;
			t_fn=0;
			while(t_fn<=250){
				if(m_Part[t_fn*10]==0.0f){
					t_ID=t_fn*10;
				}
				t_fn=t_fn+1;
			}
			if(t_ID>-1){
				m_Part[t_ID]=p_Rand(1.0f,16.0f);
				m_Part[t_ID+1]=t_tx+bb_random.g_Rnd2(-(m_fz*24.0f),m_fz*24.0f);
				m_Part[t_ID+2]=t_ty+bb_random.g_Rnd2(-(m_fz*24.0f),m_fz*24.0f);
				m_Part[t_ID+3]=bb_random.g_Rnd2(-12.0f,12.0f);
				m_Part[t_ID+4]=bb_random.g_Rnd2(-16.0f,6.0f);
				m_Part[t_ID+5]=bb_random.g_Rnd3(360.0f);
				m_Part[t_ID+6]=bb_random.g_Rnd2(-2.0f,2.0f);
				m_Part[t_ID+7]=1.0f;
			}
			t_fm=t_fm+1;
		}
		return 0;
	}
	// grid is 10 columns x 17 rows, 10 floats per cell: type, x offset, y offset, ..., fade alpha at +7
	public int p_Game(){
		int t_wGripped=0;
		int t_ID=0;
		int t_ID2=0;
		int t_moved=0;
		p_CLS2D(0.0f,0.0f,40.0f,1.0f);
		p_DoBG();
		int t_gw=9;
		p_ResetDraw();
		if(m_Moving>0){
			m_Moving-=1;
		}
		// The board spans 432 by 576 board units and m_fz is the smaller fit: a 640x320 screen
		// gives 320/576 ≈ 0.56 against 640/432 ≈ 1.48, so 0.56.
		m_fz=bb_.g_jscrh/576.0f;
		if(bb_.g_jscrw/432<m_fz){
			m_fz=bb_.g_jscrw/432;
		}
		m_cx=bb_.g_jscrw/2.0f-t_gw*24.0f*m_fz;
		m_cy=0.0f;
		t_wGripped=m_Gripped;
		// The timer counts up from -4 as a cooldown; a positive value left by a landing last step
		// plays the impact sound and starts it again.
		if(ShakeTimer<0){
			ShakeTimer+=1;
		}
		if(ShakeTimer>0){
			ShakeTimer=-4;
			p_PlaySFX(1,1.0f,0.3f,0.0f);
		}
		m_rx=-320.0f;
		m_ry=-320.0f;
		// A pause freezes slides, spawns and the death count, but the board still draws.
		if(m_Paused>0){
			m_Moving=10;
		}
		// The next provisional label; after the sweep it is 1 plus the matchable blocks plus this
		// step's drops, and the spawn code reads it as a fill count.
		TableIndex=1;
		p_SetSize(m_fz,-3717.0f);
		Flag=0;
		ItemX=0;
		while(ItemX<=t_gw){
			ItemY=16;
			while(ItemY>=0){
				t_ID=(ItemY*10+ItemX)*10;
				t_ID2=ItemY*10+ItemX;
				m_Group[t_ID2]=0;
				m_Count[t_ID2]=0;
				// A block between the walls in the top two rows marks the board as overflowing.
				if(ItemY<2 && ItemX>0 && ItemX<t_gw && m_Grid[t_ID]>0.0f){
					Flag=1;
				}
				if(m_Grid[t_ID]>0.0f && m_Grid[t_ID]<11.0f){
					m_Group[t_ID2]=TableIndex;
					TableIndex+=1;
				}
				// A cell takes the label of a same-kind left or lower neighbour; empty cells match
				// too, but their labels are cleared later.
				if(ItemX>0 && m_Grid[t_ID]==m_Grid[t_ID-10]){
					m_Group[t_ID2]=m_Group[t_ID2-1];
				}
				if(ItemY<16 && m_Grid[t_ID]==m_Grid[t_ID+100]){
					m_Group[t_ID2]=m_Group[t_ID2+10];
				}
				if(m_Paused==0){
					// Offsets shrink toward 0 by a random 8 to 16 units per step and stop at 0, so
					// a one-cell slide of 48 takes 3 to 6 steps.
					if(m_Grid[t_ID+1]<0.0f){
						m_Moving=10;
						m_Grid[t_ID+1]=m_Grid[t_ID+1]+bb_random.g_Rnd2(8.0f,16.0f);
						if(m_Grid[t_ID+1]>0.0f){
							m_Grid[t_ID+1]=0.0f;
						}
					}
					if(m_Grid[t_ID+2]<0.0f){
						m_Moving=10;
						m_Grid[t_ID+2]=m_Grid[t_ID+2]+bb_random.g_Rnd2(8.0f,16.0f);
						if(m_Grid[t_ID+2]>0.0f){
							m_Grid[t_ID+2]=0.0f;
							if(m_Grid[t_ID+100]>0.0f && p_Static(ItemX,ItemY+1)!=0 && ShakeTimer>=0){
								// A block that has just landed on a resting block requests one
								// impact sound, unless the -4 cooldown set at the top of p_Game
								// still runs. That keeps the four frames after the sound quiet.
								ShakeTimer=1;
							}
						}
					}
					if(m_Grid[t_ID+1]>0.0f){
						m_Moving=10;
						m_Grid[t_ID+1]=m_Grid[t_ID+1]-bb_random.g_Rnd2(8.0f,16.0f);
						if(m_Grid[t_ID+1]<0.0f){
							m_Grid[t_ID+1]=0.0f;
						}
					}
					if(m_Grid[t_ID+2]>0.0f){
						m_Moving=10;
						m_Grid[t_ID+2]=m_Grid[t_ID+2]-bb_random.g_Rnd2(8.0f,16.0f);
						if(m_Grid[t_ID+2]<0.0f){
							m_Grid[t_ID+2]=0.0f;
						}
					}
				}
				// A block drops one row only when the cell below it is empty and both cells are at
				// rest. The -48 y offset keeps it drawn at its old place and then slides it down.
				// The grip follows a gripped block that falls. The sweep has passed this cell and
				// finds the old one empty, so the block is counted here.
				if(ItemY>0 && m_Grid[t_ID]==0.0f && m_Grid[t_ID-100]>0.0f && p_Static(ItemX,ItemY)==1 && p_Static(ItemX,ItemY-1)==1){
					TableIndex+=1;
					CellIndex=0;
					while(CellIndex<=9){
						m_Grid[CellIndex+t_ID]=m_Grid[t_ID-100+CellIndex];
						m_Grid[t_ID-100+CellIndex]=0.0f;
						CellIndex=CellIndex+1;
					}
					m_Grid[t_ID+2]=-48.0f;
					if(ItemX==m_GripX && ItemY==m_GripY+1){
						m_GripY+=1;
					}
				}
				// Screen position of the cell centre, including its slide offset.
				m_dx=ItemX*(48.0f*m_fz)+m_cx+m_Grid[t_ID+1]*m_fz;
				m_dy=ItemY*(48.0f*m_fz)+m_cy+m_Grid[t_ID+2]*m_fz;
				SpriteIndex=(int)(m_Grid[t_ID]);
				// Frames 21 to 30 show the held block, 20 past its normal frame.
				if(SpriteIndex>0 && SpriteIndex<11 && m_Gripped>0 && ItemX==m_GripX && ItemY==m_GripY){
					SpriteIndex+=20;
					m_RingID=t_ID;
				}
				// While the held kind-10 block stays under a touch, the fuse grows by one per
				// step.
				if(p_MouseIn_Centered(m_dx,m_dy,64.0f*m_fz,64.0f*m_fz)!=0 && m_Grid[t_ID]==m_RingObj && t_wGripped>0 && ItemX==m_GripX && ItemY==m_GripY && m_Grid[t_ID]==10.0f){
					m_RingBomb+=1.0f;
				}
				// A press on a matchable block grips it when none was held at the start of this
				// step, and restarts the fuse.
				if(p_MouseIn_Centered(m_dx,m_dy,64.0f*m_fz,64.0f*m_fz)!=0 && m_Grid[t_ID]>0.0f && m_Grid[t_ID]<11.0f && t_wGripped==0){
					if(m_mdAll>0){
						m_Gripped=1;
						m_GripX=ItemX;
						m_GripY=ItemY;
						m_RingBomb=0.0f;
					}
				}
				if(t_wGripped==1){
					if(m_GripX==ItemX && m_GripY==ItemY){
						m_rx=m_dx-8.0f*m_fz;
						m_ry=m_dy+8.0f*m_fz;
						m_RingObj=(int)(m_Grid[t_ID]);
						// The pointer more than 28 units past the ring moves the held block one
						// column if that cell is empty, the block rests on something and both
						// cells are still. The +48 or -48 x offset then slides it from its old
						// place, and the grip follows.
						if(m_mx<m_rx-28.0f*m_fz){
							if(m_Grid[t_ID-10]==0.0f && m_Grid[t_ID]>0.0f && m_Grid[t_ID+100]>0.0f && p_Static(ItemX,ItemY)==1 && p_Static(ItemX-1,ItemY)==1){
								CellIndex=0;
								while(CellIndex<=9){
									m_Grid[t_ID-10+CellIndex]=m_Grid[CellIndex+t_ID];
									m_Grid[CellIndex+t_ID]=0.0f;
									CellIndex=CellIndex+1;
								}
								m_Grid[t_ID-10+1]=48.0f;
								p_PlaySFX(3,1.0f,1.0f,0.0f);
								m_GripX-=1;
								m_Moving=2;
							}
						}
						if(m_mx>m_rx+28.0f*m_fz){
							if(m_Grid[t_ID+10]==0.0f && m_Grid[t_ID]>0.0f && m_Grid[t_ID+100]>0.0f && p_Static(ItemX,ItemY)==1 && p_Static(ItemX+1,ItemY)==1){
								CellIndex=0;
								while(CellIndex<=9){
									m_Grid[t_ID+10+CellIndex]=m_Grid[CellIndex+t_ID];
									m_Grid[CellIndex+t_ID]=0.0f;
									CellIndex=CellIndex+1;
								}
								m_Grid[t_ID+10+1]=-48.0f;
								p_PlaySFX(3,1.0f,1.0f,0.0f);
								m_GripX+=1;
								m_Moving=2;
							}
						}
					}
				}
				// A sliding or fading cell loses its label so it cannot match.
				if(p_Static(ItemX,ItemY)==0){
					m_Group[t_ID2]=0;
				}
				p_Alpha(1.0f);
				// Clearing cells fade by a random 0.03 to 0.07 per step, about 14 to 33 steps,
				// then become empty.
				if(m_Grid[t_ID]>30.0f){
					m_Moving=4;
					p_Alpha(m_Grid[t_ID+7]);
					m_Grid[t_ID+7]=m_Grid[t_ID+7]-bb_random.g_Rnd2(0.03f,0.07f);
					if(m_Grid[t_ID+7]<0.0f){
						m_Grid[t_ID]=0.0f;
						m_Grid[t_ID+7]=0.0f;
					}
				}
				// Wall cells draw frames from a row and column pattern, not from their kind.
				if(ItemX==0 || ItemX==t_gw){
					SpriteIndex=(ItemY*3+ItemX)%10+11;
				}
				if(SpriteIndex>0){
					p_DrawImg(1,m_dx,m_dy,SpriteIndex-1);
				}
				ItemY-=1;
			}
			ItemX+=1;
		}
		if(Flag==1 && m_Paused==0){
			m_DeathTick+=1;
		}
		// At 60 updates per second these are warnings at 1, 2, 3 and 4 seconds. The game ends at 5
		// seconds unless the top rows clear, and clearing them resets the count. A pause holds it.
		if(m_Paused==0 && (m_DeathTick==60 || m_DeathTick==120 || m_DeathTick==180 || m_DeathTick==240)){
			p_PlaySFX(8,1.0f,1.0f,0.0f);
			m_BGR=120.0f;
			m_BGG=0.0f;
			m_BGB=0.0f;
		}
		if(m_DeathTick==300 && m_Paused==0){
			p_PlaySFX(6,1.0f,1.0f,0.0f);
			m_EndofGame=1;
		}
		if(Flag==0){
			m_DeathTick=0;
		}
		p_ResetDraw();
		// Releasing every press drops the grip.
		if(m_mdAll==0){
			m_Gripped=0;
			m_GripX=0;
			m_GripY=0;
		}
		// The fuse resets once the pointer is more than 32 units from the ring on either axis.
		if(bb_math.g_Abs2(m_mx-m_rx)>32.0f*m_fz || bb_math.g_Abs2(m_my-m_ry)>32.0f*m_fz){
			m_RingBomb=0.0f;
		}
		// The second sweep runs right to left and top to bottom so labels also spread from right
		// and upper neighbours.
		ItemX=8;
		while(ItemX>=1){
			ItemY=0;
			while(ItemY<=16){
				t_ID=(ItemY*10+ItemX)*10;
				t_ID2=ItemY*10+ItemX;
				if(m_Grid[t_ID]==m_Grid[t_ID+10]){
					m_Group[t_ID2]=m_Group[t_ID2+1];
				}
				if(ItemY>0 && m_Grid[t_ID]==m_Grid[t_ID-100]){
					m_Group[t_ID2]=m_Group[t_ID2-10];
				}
				ItemY=ItemY+1;
			}
			ItemX=ItemX-1;
		}
		// The third pass relabels whole groups through p_Scan so that every touching same-type
		// cell ends with one label. p_Scan leaves group 0 alone, so a moving cell joins no group.
		// Cells outside types 1..10 and cells with nothing below them are then set to group 0.
		ItemX=1;
		while(ItemX<=8){
			ItemY=16;
			while(ItemY>=0){
				t_ID=(ItemY*10+ItemX)*10;
				t_ID2=ItemY*10+ItemX;
				if(m_Grid[t_ID]==m_Grid[t_ID-10]){
					p_Scan(m_Group[t_ID2],m_Group[t_ID2-1]);
				}
				if(ItemY<16 && m_Grid[t_ID]==m_Grid[t_ID+100]){
					p_Scan(m_Group[t_ID2],m_Group[t_ID2+10]);
				}
				if(m_Grid[t_ID]>10.0f || m_Grid[t_ID]<1.0f){
					m_Group[t_ID2]=0;
				}
				if(m_Grid[t_ID+100]==0.0f){
					m_Group[t_ID2]=0;
				}
				ItemY=ItemY-1;
			}
			ItemX=ItemX+1;
		}
		// Counts cells per label; label 0 gathers every ungrouped cell and is excluded below.
		ItemX=0;
		while(ItemX<=t_gw){
			ItemY=0;
			while(ItemY<=16){
				t_ID2=ItemY*10+ItemX;
				m_Count[m_Group[t_ID2]]=m_Count[m_Group[t_ID2]]+1;
				ItemY=ItemY+1;
			}
			ItemX=ItemX+1;
		}
		t_moved=0;
		p_ResetDraw();
		ItemX=0;
		while(ItemX<=t_gw){
			ItemY=0;
			while(ItemY<=16){
				t_ID=(ItemY*10+ItemX)*10;
				t_ID2=ItemY*10+ItemX;
				// Only one group clears per step: the first qualifying cell fixes t_moved and
				// later cells must share its label. Each cleared cell tints the background by
				// kind, adds 30 to its kind to start the fade, releases 9 particles and adds five
				// times the group size, so a group of 3 scores 45 and a group of 4 scores 80.
				if(m_Count[m_Group[t_ID2]]>2 && m_Group[t_ID2]>0 && m_Grid[t_ID]>0.0f && m_Grid[t_ID]<11.0f){
					if(t_moved==0 || t_moved==m_Group[t_ID2]){
						m_dx=ItemX*(48.0f*m_fz)+m_cx+m_Grid[t_ID+1]*m_fz;
						m_dy=ItemY*(48.0f*m_fz)+m_cy+m_Grid[t_ID+2]*m_fz;
						if(m_Grid[t_ID]==1.0f){
							m_BGR=80.0f;
							m_BGG=30.0f;
							m_BGB=30.0f;
						}else if(m_Grid[t_ID]==2.0f){
							m_BGR=80.0f;
							m_BGG=60.0f;
							m_BGB=30.0f;
						}else if(m_Grid[t_ID]==3.0f){
							m_BGR=80.0f;
							m_BGG=80.0f;
							m_BGB=30.0f;
						}else if(m_Grid[t_ID]==4.0f){
							m_BGR=30.0f;
							m_BGG=80.0f;
							m_BGB=30.0f;
						}else if(m_Grid[t_ID]==5.0f){
							m_BGR=30.0f;
							m_BGG=80.0f;
							m_BGB=80.0f;
						}else if(m_Grid[t_ID]==6.0f){
							m_BGR=30.0f;
							m_BGG=30.0f;
							m_BGB=80.0f;
						}else if(m_Grid[t_ID]==7.0f){
							m_BGR=80.0f;
							m_BGG=30.0f;
							m_BGB=80.0f;
						}else if(m_Grid[t_ID]==8.0f){
							m_BGR=60.0f;
							m_BGG=60.0f;
							m_BGB=60.0f;
						}else if(m_Grid[t_ID]==9.0f){
							m_BGR=100.0f;
							m_BGG=100.0f;
							m_BGB=100.0f;
						}else if(m_Grid[t_ID]==10.0f){
							m_BGR=0.0f;
							m_BGG=0.0f;
							m_BGB=0.0f;
						}
						m_Grid[t_ID]=m_Grid[t_ID]+30.0f;
						p_Fall(m_dx,m_dy,8);
						m_Grid[t_ID+7]=1.0f;
						t_moved=m_Group[t_ID2];
						// Clears after the game has ended add no score.
						if(m_EndofGame==0){
							m_Score+=m_Count[m_Group[t_ID2]]*5;
						}
					}
				}
				ItemY=ItemY+1;
			}
			ItemX=ItemX+1;
		}
		if(t_moved>0){
			m_Moving=10;
			m_Moving2=10;
			p_PlaySFX(2,1.0f,1.0f,0.0f);
		}
		if(m_Paused==0){
			m_NextTick-=1;
		}
		// A spawn is due when the timer runs out or the board is thin, below 15 blocks plus drops.
		// Normally only column 4 is tried; when thin, each free still top cell in columns 1 to 8
		// is picked with chance 2 in 9 and the last pick wins, with no spawn if none is picked.
		if(m_NextTick<1 || TableIndex<16){
			SpawnColumn=0;
			ItemX=4;
			if(m_Grid[ItemX*10]==0.0f && p_Static(ItemX,0)!=0){
				SpawnColumn=ItemX;
			}
			if(TableIndex<16){
				SpawnColumn=0;
				ItemX=1;
				while(ItemX<=8){
					if(m_Grid[ItemX*10]==0.0f && p_Static(ItemX,0)!=0){
						if(p_Rand(0.0f,8.0f)<2){
							SpawnColumn=ItemX;
						}
					}
					ItemX=ItemX+1;
				}
			}
			// Each spawn resets the timer, and while the board is not thin the interval shrinks by
			// one, never below 20; type 1 starts at 180 and reaches 20 after 160 such spawns.
			if(SpawnColumn>0){
				m_NextTick=m_NextTickReset;
				if(TableIndex>15){
					m_NextTickReset-=1;
				}
				if(m_NextTickReset<20){
					m_NextTickReset=20;
				}
				// New blocks are kinds 1 to m_GridHigh, about 1 in 11 become kind 10, and they
				// start 64 units above their cell.
				m_Grid[SpawnColumn*10]=p_Rand(1.0f,m_GridHigh);
				Index=1;
				while(Index<=9){
					m_Grid[SpawnColumn*10+Index]=0.0f;
					Index=Index+1;
				}
				m_Grid[SpawnColumn*10+2]=-64.0f;
				if(p_Rand(0.0f,10.0f)==0){
					m_Grid[SpawnColumn*10]=10.0f;
				}
			}
		}
		// m_rx is above -100 only when the sweep found the held block.
		if(m_rx>-100.0f){
			p_SetSize(m_fz,-3717.0f);
			p_SetRot(m_RingSpin);
			p_SetCol(255.0f,255.0f,255.0f,1.0f);
			if(m_RingObj==10 && m_RingBomb>20.0f){
				p_SetCol(255.0f,0.0f,0.0f,1.0f);
			}
			p_DrawImg(2,m_rx,m_ry,0.0f);
			// For a kind-10 block the fuse ticks at 20, 40 and 60 with rising pitch, each tick
			// adding one so it plays once; past 79 it blows up the block and any matchable
			// neighbour left, right, below and above. With those extras a steady hold reaches 80
			// after 77 steps.
			if(m_RingObj==10){
				if(m_RingBomb==20.0f || m_RingBomb==40.0f || m_RingBomb==60.0f){
					p_PlaySFX(5,0.8f+m_RingBomb/90.0f,1.0f,0.0f);
					m_RingBomb+=1.0f;
				}
				if(m_RingBomb>79.0f){
					p_PlaySFX(4,1.0f,1.0f,0.0f);
					if(m_Grid[m_RingID]>0.0f && m_Grid[m_RingID]<11.0f){
						m_Grid[m_RingID]=m_Grid[m_RingID]+30.0f;
						m_Grid[m_RingID+7]=1.0f;
						p_Blast(m_rx,m_ry,16);
					}
					if(m_Grid[m_RingID-10]>0.0f && m_Grid[m_RingID-10]<11.0f){
						m_Grid[m_RingID-10]=m_Grid[m_RingID-10]+30.0f;
						m_Grid[m_RingID-10+7]=1.0f;
						p_Blast(m_rx-48.0f*m_fz,m_ry,12);
					}
					if(m_Grid[m_RingID+10]>0.0f && m_Grid[m_RingID+10]<11.0f){
						m_Grid[m_RingID+10]=m_Grid[m_RingID+10]+30.0f;
						m_Grid[m_RingID+17]=1.0f;
						p_Blast(m_rx+48.0f*m_fz,m_ry,12);
					}
					if(m_Grid[m_RingID+100]>0.0f && m_Grid[m_RingID+100]<11.0f){
						m_Grid[m_RingID+100]=m_Grid[m_RingID+100]+30.0f;
						m_Grid[m_RingID+107]=1.0f;
						p_Blast(m_rx,m_ry+m_fz*48.0f,12);
					}
					// Offsets up to 100 are in the top row, which has no row above.
					if(m_RingID>100){
						if(m_Grid[m_RingID-100]>0.0f && m_Grid[m_RingID-100]<11.0f){
							m_Grid[m_RingID-100]=m_Grid[m_RingID-100]+30.0f;
							m_Grid[m_RingID-100+7]=1.0f;
							p_Blast(m_rx,m_ry-48.0f*m_fz,12);
						}
					}
					m_Gripped=0;
				}
				// Two more rings spin at a speed that grows with the fuse and turn red at higher
				// fuse values.
				m_RingSpin+=m_RingBomb/16.0f;
				p_SetSize(m_fz*1.3f,-3717.0f);
				p_SetCol(255.0f,255.0f,255.0f,1.0f);
				if(m_RingObj==10 && m_RingBomb>60.0f){
					p_SetCol(255.0f,0.0f,0.0f,1.0f);
				}
				p_SetRot(-m_RingSpin);
				p_DrawImg(2,m_rx,m_ry,0.0f);
				p_SetCol(255.0f,255.0f,255.0f,1.0f);
				if(m_RingObj==10 && m_RingBomb>90.0f){
					p_SetCol(255.0f,0.0f,0.0f,1.0f);
				}
				p_SetSize(m_fz*1.6f,-3717.0f);
				p_SetRot(m_RingSpin);
				p_DrawImg(2,m_rx,m_ry,0.0f);
			}
		}
		m_RingSpin=(m_RingSpin+1.0f)%360.0f;
		p_ResetDraw();
		// Particles move by their velocity, fall faster by 0.1 to 0.3 per step, spin, and fade
		// 0.01 to 0.02 per step, freeing their slot after about 50 to 100 steps.
		Flag=0;
		while(Flag<=250){
			CreditSpread=Flag*10;
			if(m_Part[CreditSpread]>0.0f){
				m_Part[CreditSpread+1]=m_Part[CreditSpread+1]+m_Part[CreditSpread+3];
				m_Part[CreditSpread+2]=m_Part[CreditSpread+2]+m_Part[CreditSpread+4];
				m_Part[CreditSpread+4]=m_Part[CreditSpread+4]+bb_random.g_Rnd2(0.1f,0.3f);
				m_Part[CreditSpread+5]=m_Part[CreditSpread+5]+m_Part[CreditSpread+6];
				p_Alpha(m_Part[CreditSpread+7]);
				p_SetRot(m_Part[CreditSpread+5]);
				p_DrawImg(96,m_Part[CreditSpread+1],m_Part[CreditSpread+2],m_Part[CreditSpread]-1.0f);
				m_Part[CreditSpread+7]=m_Part[CreditSpread+7]-bb_random.g_Rnd2(0.01f,0.02f);
				if(m_Part[CreditSpread+7]<0.0f){
					m_Part[CreditSpread]=0.0f;
				}
			}
			Flag=Flag+1;
		}
		p_ResetDraw();
		// The shown score closes a sixth of the gap and snaps within 6: from 0 toward 100 it shows
		// 16, then 30.
		m_ShowScore-=(m_ShowScore-m_Score)/6;
		if(bb_math.g_Abs(m_ShowScore-m_Score)<6){
			m_ShowScore=m_Score;
		}
		p_SetCol(100.0f,255.0f,100.0f,0.8f);
		p_SetSize(2.0f,-3717.0f);
		p_Text(bb_.g_jscrw/2.0f,32.0f,p_rstr(m_ShowScore,8,"0"),1.0f,1.0f);
		return 0;
	}
	int m_ShowScore=0;
	int m_PausedMenu=0;
	/**
	 * Draws the pause panel and its buttons: centre resumes, left ends the game, right changes the
	 * sound mode. The panel moves 24 units per step toward mid-screen when opening and toward -64
	 * when closing, and m_Paused returns to 0 once it passes -32 going out. m_PausedMenu is the
	 * keyboard focus, -1 left, 0 centre, 1 right, and the action key presses the focused button.
	 */
	public int p_PauseMenu(){
		p_ResetDraw();
		// The overlay darkens with the panel's distance from the top, so it fades as the panel
		// leaves.
		p_SetCol(0.0f,0.0f,0.0f,bb_math.g_Abs(m_PausedIn)/(bb_.g_jscrh*0.8f));
		p_Rect(0.0f,0.0f,bb_.g_jscrw,bb_.g_jscrh);
		if(m_PausedMove==1 && m_PausedIn<bb_.g_jscrh/2.0f){
			m_PausedIn+=24;
		}
		if(m_PausedMove==-1 && m_PausedIn>-64){
			m_PausedIn-=24;
		}
		if(m_PausedMove==-1 && m_PausedIn<-32){
			m_Paused=0;
		}
		p_ResetDraw();
		if(m_Orientation==1){
			p_SetCol(255.0f,255.0f,10.0f,0.6f);
			p_Rect(bb_.g_jscrw/2.0f-128.0f,m_PausedIn-64,256.0f,8.0f);
			p_SetCol(255.0f,150.0f,10.0f,0.7f);
			p_Rect(bb_.g_jscrw/2.0f-140.0f,m_PausedIn-52,280.0f,104.0f);
			p_SetCol(10.0f,150.0f,255.0f,0.6f);
			p_Rect(bb_.g_jscrw/2.0f-128.0f,m_PausedIn+56,256.0f,8.0f);
		}
		if(m_Orientation==0){
			p_SetCol(255.0f,255.0f,10.0f,0.6f);
			p_Rect(bb_.g_jscrw/2.0f-96.0f,m_PausedIn-92,192.0f,8.0f);
			p_SetCol(255.0f,150.0f,10.0f,0.7f);
			p_Rect(bb_.g_jscrw/2.0f-128.0f,m_PausedIn-80,256.0f,160.0f);
			p_SetCol(10.0f,150.0f,255.0f,0.6f);
			p_Rect(bb_.g_jscrw/2.0f-96.0f,m_PausedIn+84,192.0f,8.0f);
		}
		p_SetSize(2.0f,-3717.0f);
		p_SetCol(50.0f,50.0f,250.0f,1.0f);
		if(p_Button(97,bb_.g_jscrw/2.0f,m_PausedIn,3)!=0 && m_mdis==0){
			m_Paused=1;
			m_PausedMove=-1;
			m_mdis=1;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(m_PausedMenu==0){
			p_SetSize(2.5f,-3717.0f);
			p_SetCol(255.0f,255.0f,100.0f,1.0f);
			p_DrawImg(97,bb_.g_jscrw/2.0f,m_PausedIn,6.0f);
			if(p_PlayKey(10)!=0 && m_kdis==0){
				m_Paused=1;
				m_PausedMove=-1;
				m_kdis=1;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if((p_PlayKey(3)!=0 || p_PlayKey(0)!=0) && m_kdis==0){
				m_PausedMenu=-1;
				m_kdis=1;
				p_PlaySFX(98,0.8f,0.5f,0.0f);
			}
			if(p_PlayKey(5)!=0 && m_kdis==0){
				m_PausedMenu=1;
				m_kdis=1;
				p_PlaySFX(98,1.2f,0.5f,0.0f);
			}
		}
		p_SetSize(2.0f,-3717.0f);
		p_SetCol(255.0f,50.0f,50.0f,1.0f);
		ItemX=(int)(bb_.g_jscrw/2.0f-140.0f);
		ItemY=m_PausedIn-64;
		if(m_Orientation==0){
			ItemX=(int)(bb_.g_jscrw/2.0f-96.0f);
			ItemY=m_PausedIn-96;
		}
		// Ending the game hides the panel at once and sets m_EndofGame, which makes p_OnUpdate run
		// p_GameOver.
		if(p_Button(97,ItemX,ItemY,1)!=0 && m_mdis==0){
			m_Paused=0;
			m_PausedMove=-1;
			m_PausedIn=-64;
			m_EndofGame=1;
			m_mdis=1;
			p_PlaySFX(98,0.5f,0.5f,0.0f);
		}
		if(m_PausedMenu==-1){
			p_SetSize(2.5f,-3717.0f);
			p_SetCol(255.0f,255.0f,100.0f,1.0f);
			p_DrawImg(97,ItemX,ItemY,6.0f);
			if(p_PlayKey(10)!=0 && m_kdis==0){
				m_Paused=0;
				m_PausedMove=-1;
				m_PausedIn=-64;
				m_EndofGame=1;
				m_mdis=1;
				m_kdis=1;
				p_PlaySFX(98,0.5f,0.5f,0.0f);
			}
			if((p_PlayKey(5)!=0 || p_PlayKey(8)!=0) && m_kdis==0){
				m_PausedMenu=0;
				m_kdis=1;
				p_PlaySFX(98,0.8f,0.5f,0.0f);
			}
		}
		p_SetSize(2.0f,-3717.0f);
		p_SetCol(50.0f,250.0f,50.0f,1.0f);
		SpriteIndex=4;
		if(m_Set[5]==0){
			SpriteIndex=5;
		}
		ItemX=(int)(bb_.g_jscrw/2.0f+140.0f);
		ItemY=m_PausedIn-64;
		if(m_Orientation==0){
			ItemX=(int)(bb_.g_jscrw/2.0f+96.0f);
			ItemY=m_PausedIn-96;
		}
		if(p_Button(97,ItemX,ItemY,SpriteIndex)!=0 && m_mdis==0){
			if(bb_.g_HasMusic==1){
				m_Set[5]=(m_Set[5]+1)%4;
			}
			if(bb_.g_HasMusic==0){
				m_Set[5]=1-m_Set[5];
				if(m_Set[5]<0 || m_Set[5]>1){
					m_Set[5]=0;
				}
			}
			m_mdis=1;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(m_Set[5]>0 && m_Set[5]<4 && bb_.g_HasMusic==1){
			p_SetSize(1.5f,-3717.0f);
			p_SetCol(180.0f,255.0f,255.0f,1.0f);
			p_DrawImg(97,ItemX+20,ItemY,m_Set[5]+7);
		}
		if(m_PausedMenu==1){
			p_SetSize(2.5f,-3717.0f);
			p_SetCol(255.0f,255.0f,100.0f,1.0f);
			p_DrawImg(97,ItemX,ItemY,6.0f);
			if(p_PlayKey(10)!=0 && m_kdis==0){
				// Same rule as the touch button: cycle 0 to 3 with music, otherwise flip between 0
				// and 1.
				m_Set[5]=bb_.g_HasMusic==1 ? (m_Set[5]+1)%4 : (m_Set[5]==0 ? 1 : 0);
				m_kdis=1;
				p_PlaySFX(98,1.0f,0.5f,0.0f);
			}
			if((p_PlayKey(3)!=0 || p_PlayKey(8)!=0) && m_kdis==0){
				m_PausedMenu=0;
				m_kdis=1;
				p_PlaySFX(98,0.8f,0.5f,0.0f);
			}
		}
		// Back closes the panel like resume.
		if(p_PlayKey(99)!=0 && m_kdis==0){
			m_kdis=1;
			m_Paused=1;
			m_PausedMove=-1;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		return 0;
	}
	/**
	 * Runs after p_Game each play step: resets the menu slide-in, opens the pause panel from the
	 * back key or the top-left button, and draws the panel while paused. Opening puts the keyboard
	 * focus on the centre button.
	 */
	public int p_InGame(){
		p_ResetDraw();
		m_MenuIn=-32;
		if(p_PlayKey(99)!=0 && m_Paused==0 && m_kdis==0){
			m_kdis=1;
			m_Paused=1;
			m_PausedMove=1;
			m_PausedMenu=0;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(p_Button(97,16.0f,16.0f,0)!=0 && m_Paused==0){
			m_Paused=1;
			m_PausedMove=1;
			m_mdis=1;
			m_PausedMenu=0;
			p_PlaySFX(98,1.0f,0.5f,0.0f);
		}
		if(m_Paused==1){
			p_PauseMenu();
		}
		return 0;
	}
	/**
	 * Sets up a new board and switches to play. Rows 0 to 4 start empty, rows 5 to 11 get random
	 * kinds where a negative draw means empty, rows 12 to 16 filler kinds 11 to 20, and columns 0
	 * and 9 walls. With 4 kinds, p_Rand(-8,4) has 13 outcomes of which 9 leave a cell empty. Every
	 * cell starts three screen heights above its place and falls in, and the first spawn waits 360
	 * steps.
	 */
	public int p_LoadGame(){
		// Seeding from the clock gives each game a different board.
		bb_random.g_Seed=bb_app.g_Millisecs();
		m_Paused=0;
		m_Score=0;
		m_EndofGame=0;
		m_Ending=0;
		m_GameMode=10;
		m_GridHigh=4;
		if(m_GameType==2){
			m_GridHigh=6;
		}
		if(m_GameType==3){
			m_GridHigh=8;
		}
		ItemX=0;
		while(ItemX<=9){
			ItemY=0;
			while(ItemY<=16){
				m_Grid[(ItemY*10+ItemX)*10]=p_Rand(-8.0f,m_GridHigh);
				if(ItemY<5){
					m_Grid[(ItemY*10+ItemX)*10]=0.0f;
				}
				if(ItemY>11){
					m_Grid[(ItemY*10+ItemX)*10]=p_Rand(11.0f,20.0f);
				}
				if(m_Grid[(ItemY*10+ItemX)*10]<0.0f){
					m_Grid[(ItemY*10+ItemX)*10]=0.0f;
				}
				m_Grid[(ItemY*10+ItemX)*10+2]=-(bb_.g_jscrh*3.0f);
				m_Grid[(ItemY*10+ItemX)*10+7]=0.0f;
				if(ItemX==0 || ItemX==9){
					m_Grid[(ItemY*10+ItemX)*10]=11.0f;
				}
				ItemY=ItemY+1;
			}
			ItemX=ItemX+1;
		}
		m_NextTick=360;
		m_NextTickReset=180;
		if(m_GameType==2){
			m_NextTickReset=120;
		}
		if(m_GameType==3){
			m_NextTickReset=90;
		}
		m_DeathTick=0;
		return 0;
	}
	// leaves the 1-based highscore rank in Index (0 when not placed)
	public String p_MyNth(){
		String t_fout="";
		Index=0;
		CellIndex=0;
		while(CellIndex<=9){
			// Until p_LoadMenu stores the score, this is the first entry it strictly beats, where
			// p_LoadMenu will put it. After that, in the menu, it is the entry that p_LoadMenu
			// left in MinSize (-1 when the score was not placed).
			if((m_GameMode==1 ? CellIndex==MinSize : m_Score>m_High[(m_GameType-1)*10+CellIndex]) && Index==0){
				Index=CellIndex+1;
			}
			CellIndex=CellIndex+1;
		}
		// Only ranks 1 to 10 have text; Index 0 gives an empty string.
		if(Index==1){
			t_fout="1st!";
		}else if(Index==2){
			t_fout="2nd";
		}else if(Index==3){
			t_fout="3rd";
		}else if(Index==4){
			t_fout="4th";
		}else if(Index==5){
			t_fout="5th";
		}else if(Index==6){
			t_fout="6th";
		}else if(Index==7){
			t_fout="7th";
		}else if(Index==8){
			t_fout="8th";
		}else if(Index==9){
			t_fout="9th";
		}else if(Index==10){
			t_fout="10th";
		}
		return t_fout;
	}
	int m_Ending=0;
	/**
	 * Animates the end of a game and its fade-out. In play after m_EndofGame it counts m_Ending up
	 * by one per step; at 90 it switches to mode 2 so p_LoadMenu records the score and sets
	 * m_Ending to 75, which the menu lowers by 2 per step. The overlay alpha is Ending/40 up to
	 * 0.7, and 'GAME' and 'OVER' slide 12 units per step toward 45% of the height.
	 */
	public int p_GameOver(){
		float t_floaty=0.0f;
		if(m_Ending>0){
			t_floaty=m_Ending/40.0f;
			if(t_floaty>0.7f){
				t_floaty=0.7f;
			}
			p_SetCol(0.0f,0.0f,0.0f,t_floaty);
			p_Rect(-1.0f,-1.0f,bb_.g_jscrw+2.0f,bb_.g_jscrh+2.0f);
			ItemY=m_Ending*12;
			if(ItemY>bb_.g_jscrh*0.45f){
				ItemY=(int)(bb_.g_jscrh*0.45f);
			}
			p_ResetDraw();
			p_SetCol(255.0f,255.0f,0.0f,0.5f);
			p_Rect(-1.0f,bb_.g_jscrh*0.45f-8.0f,ItemY*2,16.0f);
			p_SetCol(255.0f,128.0f,0.0f,0.5f);
			p_Rect(bb_.g_jscrw-ItemY*2,bb_.g_jscrh*0.55f-8.0f,ItemY*2+1,16.0f);
			p_ResetDraw();
			p_SetSize(4.0f,-3717.0f);
			p_SetCol(255.0f,180.0f,180.0f,1.0f);
			p_Text(0.35f*bb_.g_jscrw,ItemY,"GAME",1.0f,1.0f);
			p_Text(0.65f*bb_.g_jscrw,bb_.g_jscrh-ItemY,"OVER",1.0f,1.0f);
			// Called for its effect on Index: in play that is where the score would enter, in the
			// menu fade-out it comes from MinSize.
			p_MyNth();
			if(Index>0){
				p_SetSize(1.0f,-3717.0f);
				p_SetCol(0.0f,125.0f,255.0f,0.5f);
				p_Rect(bb_.g_jscrw*0.35f,bb_.g_jscrh-ItemY/1.5f-16.0f,bb_.g_jscrw*0.3f,32.0f);
				p_SetSize(2.0f,-3717.0f);
				p_SetCol(100.0f,255.0f,100.0f,1.0f);
				p_Text(bb_.g_jscrw*0.5f,bb_.g_jscrh-ItemY/1.5f,"New Highscore\\n           "+p_MyNth(),0.5f,2.0f);
			}
		}
		if(m_GameMode==10){
			m_Ending+=1;
			if(m_Ending==90){
				m_GameMode=2;
				m_Ending=75;
				m_MusicPlayer.p_JM_Stop(1);
				if(bb_.g_HasMusic==1){
					m_MusicPlayer.p_JM_Stop(1);
				}
			}
		}
		if(m_GameMode<10){
			m_Ending-=2;
			if(m_Ending<0){
				m_Ending=0;
			}
		}
		return 0;
	}
	int m_CreditsIn=0;
	int m_credx=0;
	int m_credy=0;
	int DragState=0;
	int DragDelta=0;
	int AxisCount=0;
	float m_credscrA=0.0f;
	int m_credscrB=0;
	int m_wlx=0;
	int m_wly=0;
	/**
	 * Draws the credits box, which flies in and out as m_CreditsIn goes between 0 and 30. Each
	 * square cell is pushed out by (30-m_CreditsIn) times the square of its signed distance from
	 * the centre, so all is in place at 30. It draws grey cells with coloured borders, scrolling
	 * credit lines, logos and four corner dials showing device size with update rate and virtual
	 * size with render rate.
	 */
	public int p_CreditBox(){
		float t_gw=0.0f;
		float t_gh=0.0f;
		p_ResetDraw();
		m_credx=9;
		m_credy=9;
		// Cells are square, taking the larger of width/12 and height/12; a 640x320 screen gives
		// 53.3 and 12 by 6 cells.
		t_gw=bb_.g_jscrw/12.0f;
		t_gh=bb_.g_jscrh/12.0f;
		if(t_gh>t_gw){
			t_gw=t_gh;
		}
		if(t_gw>t_gh){
			t_gh=t_gw;
		}
		m_credx=(int)(bb_.g_jscrw/t_gw);
		m_credy=(int)(bb_.g_jscrh/t_gh);
		m_cx=bb_.g_jscrw/2.0f-m_credx*t_gw*0.5f;
		m_cy=bb_.g_jscrh/2.0f-m_credy*t_gh*0.5f;
		CreditSpread=30-m_CreditsIn;
		p_Alpha(m_CreditsIn/30.0f);
		float t_gz=t_gw;
		if(m_CreditsIn<20){
			t_gz=t_gw*(m_CreditsIn/20.0f);
		}
		ItemX=0;
		while(ItemX<=m_credx){
			ItemY=0;
			while(ItemY<=m_credy){
				// Positions at or left of the middle get one more step out: with 12 columns,
				// column 6 uses -1 and column 5 uses -2.
				Flag=ItemX-m_credx/2;
				if(Flag<1){
					Flag+=-1;
				}
				m_dx=ItemX*t_gw+CreditSpread*Flag*bb_math.g_Abs(Flag)+m_cx;
				m_dx-=t_gz/2.0f;
				Flag=ItemY-m_credy/2;
				if(Flag<1){
					Flag+=-1;
				}
				m_dy=ItemY*t_gh+CreditSpread*Flag*bb_math.g_Abs(Flag)+m_cy;
				m_dy-=t_gz/2.0f;
				p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
				if(ItemX==0 || ItemY==0 || ItemX==m_credx || ItemY==m_credy){
					p_SetCol(0.0f,0.0f,0.0f,-3717.0f);
				}
				p_Rect(m_dx,m_dy,1.0f+t_gz,1.0f+t_gz);
				// Inner cells get a grey inset; on the second-last row the middle cells widen by
				// 24 and start 6 units left so they join into one strip.
				if(ItemX>0 && ItemY>0 && ItemX<m_credx && ItemY<m_credy){
					p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
					Flag=2;
					WordIndex=2;
					DragState=4;
					m_r=4;
					if(ItemY==m_credy-1){
						if(ItemX>3 && ItemX<m_credx-2){
							Flag=-6;
							DragState=-24;
						}
						if(ItemX==m_credx-3){
							DragState=-4;
						}
					}
					p_Rect(m_dx+Flag,m_dy+WordIndex,t_gz-DragState,t_gz-m_r);
				}
				// border cells get a colour ramp along their edge
				if(ItemX==0 || ItemY==0 || ItemX==m_credx || ItemY==m_credy){
					p_SetCol(255.0f,0.0f,0.0f,-3717.0f);
					// Each channel ramps by 512/(count-2) per cell, clamped to 0..255: with 12
					// columns that is 51.2 per cell, reaching 255 at column 6.
					BitIndex=(int)(512.0f/(m_credx-2)*(ItemX-1));
					if(BitIndex<0){
						BitIndex=0;
					}
					if(BitIndex>255){
						BitIndex=255;
					}
					DragDelta=(int)(512.0f-512.0f/(m_credx-2)*(ItemX-1));
					if(DragDelta<0){
						DragDelta=0;
					}
					if(DragDelta>255){
						DragDelta=255;
					}
					ReadCursor=(int)(512.0f/(m_credy-2)*(ItemY-1));
					if(ReadCursor<0){
						ReadCursor=0;
					}
					if(ReadCursor>255){
						ReadCursor=255;
					}
					DragState=(int)(512.0f-512.0f/(m_credy-2)*(ItemY-1));
					if(DragState<0){
						DragState=0;
					}
					if(DragState>255){
						DragState=255;
					}
					SpawnColumn=(int)(255.0f/(m_credx-2)*(ItemX-1));
					if(SpawnColumn<0){
						SpawnColumn=0;
					}
					if(SpawnColumn>255){
						SpawnColumn=255;
					}
					if(ItemY==0){
						p_SetCol(BitIndex,DragDelta,0.0f,-3717.0f);
					}
					if(ItemX==0){
						p_SetCol(0.0f,DragState,ReadCursor,-3717.0f);
					}
					if(ItemX==m_credx){
						p_SetCol(DragState,0.0f,ReadCursor,-3717.0f);
					}
					if(ItemY==m_credy){
						p_SetCol(SpawnColumn,SpawnColumn,SpawnColumn,-3717.0f);
					}
					Flag=8;
					WordIndex=8;
					DragState=16;
					m_r=16;
					if(ItemX==0 || ItemX==m_credx){
						Flag=0;
						DragState=0;
					}
					if(ItemY==0 || ItemY==m_credy){
						WordIndex=0;
						m_r=0;
					}
					// Corner cells get no inner strip.
					ReadCursor=1;
					if(ItemX==0 && ItemY==0 || ItemX==m_credx && ItemY==0){
						ReadCursor=0;
					}
					if(ItemX==0 && ItemY==m_credy || ItemX==m_credx && ItemY==m_credy){
						ReadCursor=0;
					}
					if(ReadCursor==1){
						p_Rect(m_dx+Flag,m_dy+WordIndex,t_gz-DragState,t_gz-m_r);
					}
				}
				ItemY=ItemY+1;
			}
			ItemX=ItemX+1;
		}
		AxisCount=m_credx;
		if(m_Orientation==0){
			AxisCount=m_credy;
		}
		p_Alpha(m_CreditsIn/30.0f);
		p_SetSize(1.0f,-3717.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_DrawImg(91,bb_.g_jscrw/2.0f,bb_.g_jscrh/2.0f-CreditSpread*24.0f,0.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		// Credit text scrolls up 0.3 units per step; every 16 units the line index advances and
		// the offset wraps, so the scroll is continuous.
		m_credscrA-=2.0f*0.15f;
		if(m_credscrA<-16.0f){
			m_credscrA+=16.0f;
			m_credscrB+=1;
		}
		ShakeTimer=bb_std_lang.arrayLength(bb_.g_CreditText)-1;
		Index=-3;
		while(Index<=4){
			// Lines fade with distance from the middle: full alpha within 12 units, gone at 52.
			float t_fp=bb_math.g_Abs2((Index*16.0f+m_credscrA)/40.0f)-0.3f;
			if(t_fp<0.0f){
				t_fp=0.0f;
			}
			if(t_fp>1.0f){
				t_fp=1.0f;
			}
			p_Alpha(1.0f-t_fp);
			// Indices wrap modulo the text length minus one, and negative remainders are moved
			// into range.
			CellIndex=(Index+m_credscrB)%ShakeTimer;
			if(CellIndex<0){
				CellIndex=ShakeTimer+CellIndex;
			}
			p_Text(24.0f+bb_.g_jscrw/2.0f,m_credscrA+(bb_.g_jscrh/2.0f-CreditSpread*24.0f+Index*16.0f),bb_.g_CreditText[CellIndex],0.8f,0.8f);
			Index=Index+1;
		}
		p_Alpha(m_CreditsIn/30.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_SetSize(0.4f,-3717.0f);
		m_dy=(m_credy-1)*t_gh+CreditSpread*4.0f+m_cy;
		p_DrawImg(98,bb_.g_jscrw/2.0f,m_dy,0.0f);
		p_ResetDraw();
		p_Alpha(m_CreditsIn/30.0f);
		m_dx=1.5f*t_gw+m_cx-CreditSpread*6.0f;
		m_dy=1.5f*t_gh+m_cy-CreditSpread*3.0f;
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz,t_gz);
		p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz-3.0f,t_gz-3.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Text(m_dx,m_dy-16.0f," "+String.valueOf(bb_graphics.g_DeviceWidth()),0.8f,0.8f);
		p_Text(m_dx,m_dy," "+String.valueOf(bb_graphics.g_DeviceHeight()),0.8f,0.8f);
		p_Text(m_dx,16.0f+m_dy," "+String.valueOf(m_fpsua),0.8f,0.8f);
		m_dx=(m_credx-1.5f)*t_gw+m_cx+CreditSpread*6.0f;
		m_dy=1.5f*t_gh+m_cy-CreditSpread*3.0f;
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz,t_gz);
		p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz-3.0f,t_gz-3.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Text(m_dx,m_dy-16.0f," "+String.valueOf((int)(Math.floor(bb_.g_jscrw))),0.8f,0.8f);
		p_Text(m_dx,m_dy," "+String.valueOf((int)(Math.floor(bb_.g_jscrh))),0.8f,0.8f);
		p_Text(m_dx,16.0f+m_dy," "+String.valueOf(m_fpsra),0.8f,0.8f);
		m_dx=1.5f*t_gw+m_cx-CreditSpread*6.0f;
		m_dy=(m_credy-1.5f)*t_gh+m_cy+CreditSpread*3.0f;
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz,t_gz);
		p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz-3.0f,t_gz-3.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_SetSize(1.0f,-3717.0f);
		p_DrawImg(95,m_dx,m_dy,12.0f);
		m_dx=(m_credx-1.5f)*t_gw+m_cx+CreditSpread*6.0f;
		m_dy=(m_credy-1.5f)*t_gh+m_cy+CreditSpread*3.0f;
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz,t_gz);
		p_SetCol(128.0f,128.0f,128.0f,-3717.0f);
		p_Oval(m_dx,m_dy,t_gz-3.0f,t_gz-3.0f);
		p_SetCol(255.0f,255.0f,255.0f,-3717.0f);
		p_SetSize(0.3f,-3717.0f);
		p_DrawImg(93,m_dx,m_dy,0.0f);
		// Any new press closes the box; p_OnUpdate then counts m_CreditsIn down, and the box draws
		// until it reaches 0.
		if(m_mdAll>0 && m_mdis==0){
			m_mdis=1;
			m_CreditsOn=0;
			p_PlaySFX(99,1.0f,1.0f,0.0f);
		}
		return 0;
	}
	/**
	 * Returns a badge's name and detail joined by '|'; only id 0 has text.
	 */
	public String p_BadgeID(int t_fn){
		if(t_fn==0){
			return "Test Badge|This is a Test Badge which has no purpose.";
		}else{
			return "";
		}
	}
	public String p_BadgeName(int t_fn){
		String[] t_arr;
		t_arr=bb_std_lang.split(p_BadgeID(t_fn),"|");
		return t_arr[0];
	}
	public String p_BadgeDetail(int t_fn){
		String[] t_arr2;
		t_arr2=bb_std_lang.split(p_BadgeID(t_fn),"|");
		return t_arr2[1];
	}
	float m_BadgesAimScr=0.0f;
	float m_BadgesScr=0.0f;
	/**
	 * Draws the badges panel and scrolls it: up and down move the target 16 units per step, a drag
	 * in the panel moves it 1.5 times the drag, the target never goes above 0, and the shown
	 * position closes a sixth of the gap. When Flag holds a badge id, its enlarged picture and
	 * detail text are shown.
	 */
	public int p_BadgesBox(){
		p_ResetDraw();
		p_SetCol(255.0f,125.0f,0.0f,0.8f);
		p_Rect(bb_.g_jscrw*0.1f,-1.0f,bb_.g_jscrw*0.8f,bb_.g_jscrh+2.0f);
		p_SetCol(100.0f,0.0f,0.0f,0.8f);
		p_Rect(bb_.g_jscrw*0.12f,-1.0f,bb_.g_jscrw*0.76f,bb_.g_jscrh+2.0f);
		p_SetCol(255.0f,255.0f,255.0f,1.0f);
		ItemY=(int)(m_BadgesScr);
		Flag=-1;
		if(p_PlayKey(0)!=0){
			m_BadgesAimScr-=16.0f;
		}
		if(p_PlayKey(8)!=0){
			m_BadgesAimScr+=16.0f;
		}
		if(m_BadgesAimScr>0.0f){
			m_BadgesAimScr=0.0f;
		}
		if(m_md>0 && m_mx>bb_.g_jscrw*0.12f){
			DragDelta=m_mwy-m_my;
			m_BadgesAimScr-=DragDelta*1.5f;
		}
		m_BadgesScr-=(m_BadgesScr-m_BadgesAimScr)/6.0f;
		if(bb_math.g_Abs2(m_BadgesScr-m_BadgesAimScr)<6.0f){
			m_BadgesScr=m_BadgesAimScr;
		}
		BitIndex=0;
		while(BitIndex<=-1){
			if(ItemY>-72 && ItemY<bb_.g_jscrh+72.0f){
				p_SetSize(2.0f,-3717.0f);
				p_Alpha(0.5f);
				if(m_Badge[BitIndex]){
					p_Alpha(1.0f);
				}
				p_Text(0.18f*bb_.g_jscrw,ItemY+16,p_BadgeName(BitIndex),0.0f,0.0f);
				if(m_Badge[BitIndex]){
					p_SetSize(1.0f,-3717.0f);
					if(p_Button(80,bb_.g_jscrw*0.8f,ItemY+32,BitIndex)!=0){
						Flag=BitIndex;
					}
				}
			}
			ItemY+=72;
			BitIndex=BitIndex+1;
		}
		if(Flag>-1){
			p_SetCol(0.0f,40.0f,80.0f,0.7f);
			p_Rect(-1.0f,bb_.g_jscrh*0.5f-120.0f,bb_.g_jscrw+2.0f,320.0f);
			p_SetCol(255.0f,255.0f,255.0f,1.0f);
			p_SetSize(3.0f,-3717.0f);
			p_DrawImg(80,bb_.g_jscrw*0.5f,bb_.g_jscrh*0.5f,Flag);
			p_SetSize(1.5f,-3717.0f);
			p_Text(0.15f*bb_.g_jscrw,120.0f+bb_.g_jscrh*0.5f,p_BadgeDetail(Flag),0.0f,0.0f);
		}
		return 0;
	}
	/**
	 * Like p_LoadImg but loads the file as named, with no level suffix and sizes stored unscaled.
	 */
	public int p_LoadImgRaw(int t_fi,String t_file,int t_width,int t_height,int t_frames,int t_flags){
		String t_file4=t_file+".png";
		m_img[t_fi]=null;
		m_img[t_fi]=bb_graphics.g_LoadImage2(t_file4,t_width,t_height,t_frames,t_flags);
		m_imgd[t_fi*3]=t_width;
		m_imgd[t_fi*3+1]=t_height;
		m_imgd[t_fi*3+2]=t_frames;
		return 0;
	}
	/**
	 * Builds a three-digit name: 7 gives sfx/007.wav, 42 gives sfx/042.wav, and 100 or more is
	 * used as is.
	 */
	public int p_LoadSFX(int t_fs){
		if(t_fs<10){
			m_sfx[t_fs]=bb_audio.g_LoadSound("sfx/00"+String.valueOf(t_fs)+".wav");
		}
		if(t_fs>9 && t_fs<100){
			m_sfx[t_fs]=bb_audio.g_LoadSound("sfx/0"+String.valueOf(t_fs)+".wav");
		}
		if(t_fs>99){
			m_sfx[t_fs]=bb_audio.g_LoadSound("sfx/"+String.valueOf(t_fs)+".wav");
		}
		return 0;
	}
	// loads one asset per frame while m_J_Loader counts up, then resets it to 0
	public int p_Loader(){
		// The level is recomputed every step, so a resize during loading uses the new level for
		// the remaining assets.
		m_J_Retina=1;
		m_J_RetinaD=1.0f;
		if(bb_graphics.g_DeviceWidth()>630 || bb_graphics.g_DeviceHeight()>630){
			m_J_Retina=2;
			m_J_RetinaD=0.5f;
		}
		if(bb_graphics.g_DeviceWidth()>1230 || bb_graphics.g_DeviceHeight()>1230){
			m_J_Retina=4;
			m_J_RetinaD=0.25f;
		}
		// Steps 1 to 25 each load one asset into a fixed slot the rest of the class draws from;
		// step 15 fills slot 1 from 'bricks' and step 25 slot 2 from 'ring'. The call after step
		// 25 resets to 0, ending loading.
		if(m_J_Loader==1){
			p_LoadImg(97,"common/icons",32,32,16,1);
		}else if(m_J_Loader==2){
			p_LoadImg(95,"common/Buttons",64,64,16,1);
		}else if(m_J_Loader==3){
			p_LoadImg(94,"common/dpad",32,32,16,1);
		}else if(m_J_Loader==4){
			p_LoadImg(92,"common/icade",64,64,2,1);
		}else if(m_J_Loader==5){
			p_LoadImg(93,"common/AGAWLogo",256,256,1,1);
			p_LoadImg(91,"common/Testcard_Circle",256,256,1,1);
		}else if(m_J_Loader==6){
			p_LoadFont(90,"fonts/editundo",7,10);
		}else if(m_J_Loader==7){
			p_LoadSFX(1);
		}else if(m_J_Loader==8){
			p_LoadSFX(95);
		}else if(m_J_Loader==9){
			p_LoadSFX(98);
		}else if(m_J_Loader==10){
			p_LoadSFX(99);
		}else if(m_J_Loader==11){
			p_LoadImg(99,"menu",256,256,4,1);
		}else if(m_J_Loader==12){
			p_LoadImg(98,"logo",256,128,1,1);
		}else if(m_J_Loader==13){
			p_LoadImg(96,"parts",8,8,16,1);
		}else if(m_J_Loader==14){
			p_LoadImg(80,"BadgesA",64,64,64,1);
		}else if(m_J_Loader==15){
			p_LoadImg(1,"bricks",64,64,40,1);
		}else if(m_J_Loader==16){
			p_LoadSFX(2);
		}else if(m_J_Loader==17){
			p_LoadSFX(3);
		}else if(m_J_Loader==18){
			p_LoadSFX(4);
		}else if(m_J_Loader==19){
			p_LoadSFX(5);
		}else if(m_J_Loader==20){
			p_LoadSFX(6);
		}else if(m_J_Loader==21){
			p_LoadSFX(7);
		}else if(m_J_Loader==22){
			p_LoadSFX(8);
		}else if(m_J_Loader==23){
			p_LoadSFX(9);
		}else if(m_J_Loader==24){
			p_LoadSFX(10);
		}else if(m_J_Loader==25){
			p_LoadImg(2,"ring",128,128,1,1);
		}else{
			m_J_Loader=0;
		}
		if(m_J_Loader>0){
			m_J_Loader+=1;
		}
		// The spinner screen draws on every loading step.
		p_WaitStart(1);
		return 0;
	}
	// like p_Button but only tests the first touch point
	public int p_Button0(int t_fi,float t_fx,float t_fy,int t_ff){
		int t_hit=0;
		p_DrawImg(t_fi,t_fx,t_fy,t_ff);
		Index=0;
		t_hit=0;
		if(m_tx[Index]>t_fx-m_imgd[t_fi*3]*m_J_RetinaD*m_J_Scale_X*0.5f && m_tx[Index]<m_imgd[t_fi*3]*m_J_RetinaD*m_J_Scale_X*0.5f+t_fx && m_ty[Index]>t_fy-m_imgd[t_fi*3+1]*m_J_RetinaD*m_J_Scale_Y*0.5f && m_ty[Index]<m_imgd[t_fi*3+1]*m_J_RetinaD*m_J_Scale_Y*0.5f+t_fy){
			if(m_mdAll>0){
				t_hit=1;
			}
		}
		return t_hit;
	}
	/**
	 * Slides in a notice for each active slot, stacked up from the bottom 34 units apart. The tick
	 * counts 1 to 240: the 160-wide box enters 16 units per step, stays, slides back out from tick
	 * 231, and at 241 the slot goes idle.
	 */
	public int p_ShowBadges(){
		p_ResetDraw();
		WordIndex=160;
		BitIndex=0;
		while(BitIndex<=12){
			if(m_BadgeTick[BitIndex]>0){
				m_BadgeTick[BitIndex]+=1;
				ItemX=-WordIndex+m_BadgeTick[BitIndex]*16;
				if(m_BadgeTick[BitIndex]>240-WordIndex/16){
					ItemX=-WordIndex+(240-m_BadgeTick[BitIndex])*16;
				}
				if(ItemX>0){
					ItemX=0;
				}
				if(m_BadgeTick[BitIndex]>240){
					m_BadgeTick[BitIndex]=0;
				}
				p_SetCol(0.0f,0.0f,80.0f,0.8f);
				p_Rect(ItemX,bb_.g_jscrh-(BitIndex+1)*34,160.0f,32.0f);
				p_SetCol(255.0f,255.0f,255.0f,1.0f);
				p_Text(ItemX+16,4+(bb_.g_jscrh-(BitIndex+1)*34),p_BadgeName(m_BadgeGet[BitIndex]),0.0f,0.0f);
				if(m_BadgeGet[BitIndex]<64){
					p_SetSize(0.5f,-3717.0f);
					p_DrawImg(80,ItemX+(WordIndex-16),bb_.g_jscrh-(BitIndex+1)*34+16.0f,m_BadgeGet[BitIndex]);
					p_SetSize(1.0f,-3717.0f);
				}
			}
			BitIndex=BitIndex+1;
		}
		return 0;
	}
	int m_DPadX=0;
	int m_DPadY=0;
	float m_DPadZ=0.0f;
	float m_J_AX=0.0f;
	float m_J_AY=0.0f;
	float m_J_AXU=0.0f;
	float m_J_AYU=0.0f;
	@Override
	public int p_OnUpdate(){
		m_but[19]=bb_input.g_KeyHit(416);
		// Key 432 calls bb_std_lang.error with an empty message; key 121 toggles debug mode.
		if(bb_input.g_KeyHit(432)!=0){
			bb_std_lang.error("");
		}
		if(bb_input.g_KeyHit(121)!=0){
			bb_.g_DebugMode=1-bb_.g_DebugMode;
		}
		bb_asyncevent.g_UpdateAsyncEvents();
		if(bb_app.g_Millisecs()-m_lmsu>0){
			m_fpsu=1000/(bb_app.g_Millisecs()-m_lmsu);
		}
		m_fpsua=(m_fpsua*9+m_fpsu)/10;
		m_lmsu=bb_app.g_Millisecs();
		if(bb_.g_HasMusic==1){
			m_MusicPlayer.p_JM_Alive_U(m_Paused,(m_Set[5]==1 || m_Set[5]==3 ? 1 : 0));
		}
		// The previous position is kept for drag deltas; on the first step of a press it equals
		// the current one, so a drag starts at 0.
		m_mwx=m_mx;
		m_mwy=m_my;
		// Pointer and touch positions are converted with the scale from the last p_OnRender.
		m_mx=(int)(bb_input.g_MouseX()/m_scaleX);
		m_my=(int)(bb_input.g_MouseY()/m_scaleY);
		if(m_md==0 && bb_input.g_MouseDown(0)!=0){
			m_mwx=m_mx;
			m_mwy=m_my;
		}
		m_mdAll=bb_input.g_MouseDown(0);
		m_mdAll2=bb_input.g_MouseHit(0);
		Index=0;
		while(Index<=9){
			m_td[Index]=0;
			m_tx[Index]=-3717;
			m_ty[Index]=-3717;
			if(bb_input.g_TouchDown(Index)!=0){
				m_td[Index]=1;
				m_tx[Index]=(int)(bb_input.g_TouchX(Index)/m_scaleX);
				m_ty[Index]=(int)(bb_input.g_TouchY(Index)/m_scaleY);
				m_mdAll=1;
			}
			Index=Index+1;
		}
		m_md=bb_input.g_MouseDown(0);
		// m_mdis clears only when nothing at all is pressed, so a held press acts at most once in
		// the menus.
		if(m_mdAll==0){
			m_mdis=0;
		}
		if(m_mdel>0){
			m_mdel-=1;
		}
		// m_kdis clears only when every control p_PlayKey knows is released.
		if(p_PlayKey(0)==0 && p_PlayKey(3)==0 && p_PlayKey(5)==0 && p_PlayKey(8)==0 && p_PlayKey(10)==0 && p_PlayKey(11)==0 && p_PlayKey(12)==0 && p_PlayKey(13)==0 && p_PlayKey(14)==0 && p_PlayKey(15)==0 && p_PlayKey(16)==0 && p_PlayKey(17)==0 && p_PlayKey(99)==0){
			m_kdis=0;
		}
		// In the menu, back closes an open box and sets both debounce flags, so p_Menu's own back
		// handling does not fire.
		if(m_kdis==0 && m_mdis==0 && p_PlayKey(99)!=0 && m_GameMode==1 && (m_CreditsOn==1 || m_BadgesOn==1)){
			m_CreditsOn=0;
			m_BadgesOn=0;
			m_kdis=1;
			m_mdis=1;
		}
		if(m_J_Loader==0){
			if(m_GameMode==1){
				p_Menu();
			}else if(m_GameMode==2){
				p_LoadMenu();
				m_GameMode=1;
			}else if(m_GameMode==5){
				p_WaitStart(0);
			}else if(m_GameMode==10){
				p_Game();
				p_InGame();
			}else if(m_GameMode==11){
				p_LoadGame();
			}
			// The game-over animation runs over play once the game has ended, and in the menu so
			// it can fade out.
			if(m_GameMode==10 && m_EndofGame>0){
				p_GameOver();
			}
			if(m_GameMode==1 || m_GameMode==2){
				p_GameOver();
			}
			if(m_GameMode==1 && (m_CreditsOn==1 || m_CreditsIn>0)){
				p_CreditBox();
			}
			// m_CreditsIn moves one per step toward 30 while the box is open and toward 0 when
			// closed.
			if(m_CreditsOn==0 && m_CreditsIn>0){
				m_CreditsIn-=1;
			}
			if(m_CreditsOn==1 && m_CreditsIn<30){
				m_CreditsIn+=1;
			}
			if(m_GameMode==1 && m_BadgesOn==1){
				p_BadgesBox();
			}
		}
		// While loading, the mode dispatch above is skipped and only the loading screen draws.
		if(m_J_Loader>0){
			p_Loader();
		}
		// iCade sends one letter on press and another on release for each button
		if(bb_.g_iCadeControls==1){
			while(true){
				KeyChar=bb_input.g_GetChar();
				if(KeyChar>0){
					String t_8=String.valueOf((char)(KeyChar));
					// A press letter sets the button to 2, which the clearing loop below leaves
					// alone; the matching release letter sets it to 0.
					if(t_8.compareTo("W")==0 || t_8.compareTo("w")==0){
						m_but[0]=2;
					}else if(t_8.compareTo("E")==0 || t_8.compareTo("e")==0){
						m_but[0]=0;
					}else if(t_8.compareTo("X")==0 || t_8.compareTo("x")==0){
						m_but[8]=2;
					}else if(t_8.compareTo("Z")==0 || t_8.compareTo("z")==0){
						m_but[8]=0;
					}else if(t_8.compareTo("A")==0 || t_8.compareTo("a")==0){
						m_but[3]=2;
					}else if(t_8.compareTo("Q")==0 || t_8.compareTo("q")==0){
						m_but[3]=0;
					}else if(t_8.compareTo("D")==0 || t_8.compareTo("d")==0){
						m_but[5]=2;
					}else if(t_8.compareTo("C")==0 || t_8.compareTo("c")==0){
						m_but[5]=0;
					}else if(t_8.compareTo("Y")==0 || t_8.compareTo("y")==0){
						m_but[13]=2;
					}else if(t_8.compareTo("T")==0 || t_8.compareTo("t")==0){
						m_but[13]=0;
					}else if(t_8.compareTo("U")==0 || t_8.compareTo("u")==0){
						m_but[14]=2;
					}else if(t_8.compareTo("F")==0 || t_8.compareTo("f")==0){
						m_but[14]=0;
					}else if(t_8.compareTo("I")==0 || t_8.compareTo("i")==0){
						m_but[15]=2;
					}else if(t_8.compareTo("M")==0 || t_8.compareTo("m")==0){
						m_but[15]=0;
					}else if(t_8.compareTo("O")==0 || t_8.compareTo("o")==0){
						m_but[16]=2;
					}else if(t_8.compareTo("G")==0 || t_8.compareTo("g")==0){
						m_but[16]=0;
					}else if(t_8.compareTo("H")==0 || t_8.compareTo("h")==0){
						m_but[10]=2;
					}else if(t_8.compareTo("R")==0 || t_8.compareTo("r")==0){
						m_but[10]=0;
					}else if(t_8.compareTo("J")==0 || t_8.compareTo("j")==0){
						m_but[11]=2;
					}else if(t_8.compareTo("N")==0 || t_8.compareTo("n")==0){
						m_but[11]=0;
					}else if(t_8.compareTo("K")==0 || t_8.compareTo("k")==0){
						m_but[12]=2;
					}else if(t_8.compareTo("P")==0 || t_8.compareTo("p")==0){
						m_but[12]=0;
					}else if(t_8.compareTo("L")==0 || t_8.compareTo("l")==0){
						m_but[17]=2;
					}else if(t_8.compareTo("V")==0 || t_8.compareTo("v")==0){
						m_but[17]=0;
					}
				}
				if(KeyChar==0){
					break;
				}
			}
		}
		// Value 1 comes only from on-screen buttons and lasts one step: set after this loop, read
		// in the next dispatch, then cleared here, so a held button reads as held every step.
		for(Index=0;Index<=18;Index=Index+1){
			if(m_but[Index]==1){
				m_but[Index]=0;
			}
		}
		// The on-screen d-pad shows in game modes outside controller mode. Its settings are
		// clamped to keep it on screen: 32 units from the edges, size 8 to 25 tenths.
		if(bb_.g_OnScreenControls==1 && m_GameMode>5 && bb_.g_iCadeControls==0){
			if(m_Set[10]<32){
				m_Set[10]=32;
			}
			if(m_Set[10]>bb_.g_jscrw-32.0f){
				m_Set[10]=(int)(bb_.g_jscrw-32.0f);
			}
			if(m_Set[11]<32){
				m_Set[11]=32;
			}
			if(m_Set[11]>bb_.g_jscrh-32.0f){
				m_Set[11]=(int)(bb_.g_jscrh-32.0f);
			}
			if(m_Set[12]<8){
				m_Set[12]=8;
			}
			if(m_Set[12]>25){
				m_Set[12]=25;
			}
			m_DPadX=m_Set[10];
			// Set[11] is measured from the bottom edge.
			m_DPadY=(int)(bb_.g_jscrh-m_Set[11]);
			m_DPadZ=m_Set[12]/10.0f;
			p_ResetDraw();
			p_SetCol(255.0f,255.0f,255.0f,0.6f);
			p_SetSize(m_DPadZ,-3717.0f);
			if(p_Button(94,m_DPadX-32.0f*m_DPadZ,m_DPadY,4)!=0 && m_Paused==0){
				m_but[3]=1;
			}
			if(p_Button(94,m_DPadX,m_DPadY-32.0f*m_DPadZ,1)!=0 && m_Paused==0){
				m_but[0]=1;
			}
			if(p_Button(94,m_DPadX,m_DPadY+32.0f*m_DPadZ,9)!=0 && m_Paused==0){
				m_but[8]=1;
			}
			if(p_Button(94,m_DPadX+32.0f*m_DPadZ,m_DPadY,6)!=0 && m_Paused==0){
				m_but[5]=1;
			}
			p_DrawImg(94,m_DPadX,m_DPadY,5.0f);
			// while paused the d-pad can be dragged to a new place and pinched to resize
			if(m_Paused>0){
				p_SetSize(3.0f,-3717.0f);
				// Dragging the enlarged pad with one finger moves it to the touch.
				if(p_Button0(94,m_DPadX,m_DPadY,0)!=0 && m_td[1]==0){
					m_Set[10]=m_tx[0];
					m_Set[11]=(int)(bb_.g_jscrh-m_ty[0]);
				}
				if(m_td[1]==0){
					DragState=0;
					SpawnColumn=0;
				}
				if(m_td[0]!=0 && m_td[1]!=0){
					// DragDelta is minus the finger gap in steps of 16, so spreading the fingers
					// raises the size: from 80 to 96 apart it goes -5 to -6 and Set[12] grows by
					// 1. The first step of a pinch only records the baseline.
					DragDelta=m_tx[0]-m_tx[1];
					if(m_tx[1]<m_tx[0]){
						DragDelta=m_tx[1]-m_tx[0];
					}
					DragDelta/=16;
					if(DragState==1){
						m_Set[12]=m_Set[12]-(DragDelta-SpawnColumn);
					}
					SpawnColumn=DragDelta;
					DragState=1;
				}
			}
			p_SetSize(1.5f*m_DPadZ,-3717.0f);
			// Action buttons 10 and 11 mirror the pad on the right side.
			if(p_Button(94,bb_.g_jscrw-(m_DPadX-24.0f*m_DPadZ),m_DPadY-24.0f*m_DPadZ,0)!=0){
				m_but[10]=1;
			}
			if(p_Button(94,bb_.g_jscrw-(m_DPadX+24.0f*m_DPadZ),m_DPadY+24.0f*m_DPadZ,0)!=0){
				m_but[11]=1;
			}
		}
		if(bb_.g_AccelerometerControls==1 && bb_.g_iCadeControls==0){
			p_ResetDraw();
			p_SetSize(1.5f,-3717.0f);
			p_SetCol(255.0f,255.0f,255.0f,0.8f);
			// Tilt is measured from the stored level and moves a quarter of the way each step,
			// snapping when within 0.005; the dot shows it at 20 units per unit of tilt.
			m_J_AX=-(m_J_AX_Level-bb_input.g_AccelX());
			m_J_AY=-(m_J_AY_Level-bb_input.g_AccelY());
			m_J_AXU-=(m_J_AXU-m_J_AX)/4.0f;
			m_J_AYU-=(m_J_AYU-m_J_AY)/4.0f;
			if(bb_math.g_Abs2(m_J_AXU-m_J_AX)<0.005f){
				m_J_AXU=m_J_AX;
			}
			if(bb_math.g_Abs2(m_J_AYU-m_J_AY)<0.005f){
				m_J_AYU=m_J_AY;
			}
			// The bottom-left button stores the current tilt as level.
			if(p_Button(97,24.0f,bb_.g_jscrh-24.0f,7)!=0){
				m_J_AX_Level=bb_input.g_AccelX();
				m_J_AY_Level=bb_input.g_AccelY();
			}
			p_SetCol(100.0f,255.0f,100.0f,0.6f);
			p_SetSize(1.0f,-3717.0f);
			p_Oval(24.0f+m_J_AXU*20.0f,bb_.g_jscrh-24.0f+m_J_AYU*20.0f,4.0f,4.0f);
		}
		// Controller mode zeroes the tilt.
		if(bb_.g_iCadeControls==1){
			m_J_AX=0.0f;
			m_J_AXU=0.0f;
			m_J_AY=0.0f;
			m_J_AYU=0.0f;
		}
		// Debug text shows the render rate and scales, placed mid-left when the tilt dot takes the
		// corner.
		if(bb_.g_DebugMode==1 && m_GameMode!=5){
			p_ResetDraw();
			if(bb_.g_AccelerometerControls==1 && bb_.g_iCadeControls==0){
				p_Text(16.0f,0.5f*bb_.g_jscrh,String.valueOf(m_fpsra)+":"+String.valueOf(m_scaleX)+","+String.valueOf(m_scaleY),0.0f,0.0f);
			}
			if(bb_.g_AccelerometerControls==0 || bb_.g_iCadeControls==1){
				p_Text(16.0f,bb_.g_jscrh-16.0f,String.valueOf(m_fpsra)+":"+String.valueOf(m_scaleX)+","+String.valueOf(m_scaleY),0.0f,0.0f);
			}
		}
		// Badge notices are queued last, so they draw above everything.
		p_ShowBadges();
		return 0;
	}
}
