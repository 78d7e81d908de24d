/*
 * Drives the game end to end through the stub host: each test opens a new app on its own temporary
 * save file, feeds keys and mouse through c_Host, runs frames and checks c_MyApp's fields, its
 * queued sprites and the saved file. Helpers turn board cells into pointer positions and read or
 * write the grid directly: 10 floats per cell and 10 cells per row over 17 rows, with field 0 the
 * block type. Statics in bb_, bb_input and the system property outlive a single test, so p_State
 * and p_Open reset them before each test.
 */
package com.RenveRex.PuzzobombEndless;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job played as the host runs it: bb_'s Main, p_OnCreate, then frames of c_Host.m_Frame, with
 * the player's keys and mouse given through the host. At 640x480 the virtual screen is the device's
 * own, and a board cell (x,y) is centred at (140+40x, 40y).
 */
class c_MyAppTest{
	/**
	 * The app the host made on the last start; p_SavedState keeps the old one to compare with the
	 * reloaded one.
	 */
	c_MyApp m_app;
	Path m_state;

	/**
	 * Runs before each test, so every test saves to and loads from a fresh temporary folder; until
	 * something is saved there, bb_app.g_LoadState returns an empty string.
	 */
	@BeforeEach
	void p_State(@TempDir Path t_dir){
		m_state=t_dir.resolve("state.txt");
		// A system property works here because bb_app looks up the path on every load and save,
		// not once.
		System.setProperty("savestate",m_state.toString());
	}

	// a new app, past the loader and the menu sliding in
	void p_Open(){
		// g_DebugMode is static and p_DebugOverlay toggles it, so it is cleared here rather than
		// left as the previous test set it.
		bb_.g_DebugMode=0;
		// bb_input's mouse position and button are static as well, so the button is let go before
		// the new app reads them.
		c_Host.m_Mouse(0,0,0);
		c_Host.m_Start();
		m_app=(c_MyApp)c_Host.m_app;
		// p_StartAndLoad shows the loader ends by frame 26, so 60 frames cover it and the menu
		// sliding in.
		p_Frames(60);
	}

	void p_Frames(int t_count){
		for(int t_i=0;t_i<t_count;t_i++){
			c_Host.m_Frame();
		}
	}

	/**
	 * The app sees the hit on the frame after the press, because c_Host.m_Frame moves presses into
	 * hits before p_OnUpdate; the release frame lets the same key count again, as c_Host.m_Press
	 * counts a press only when the key was up.
	 */
	void p_Key(int t_code){
		c_Host.m_Key(t_code,1);
		p_Frames(1);
		c_Host.m_Key(t_code,0);
		p_Frames(1);
	}

	/**
	 * Mouse button 0 is key 1 in bb_input; the app sees the press at (t_x,t_y) on the first frame
	 * and the release on the second.
	 */
	void p_Click(int t_x,int t_y){
		c_Host.m_Mouse(t_x,t_y,1);
		p_Frames(1);
		c_Host.m_Mouse(t_x,t_y,0);
		p_Frames(1);
	}

	// the text the last frame queued in the game's font; spaces are not drawn
	String p_Shown(){
		StringBuilder t_text=new StringBuilder();
		// Each queued sprite takes 15 floats and m_sprtup counts floats, so the loop steps by 15;
		// entry 0 of a sprite is its image number.
		for(int t_i=0;t_i<m_app.m_sprtup;t_i+=15){
			if(m_app.m_sprt[t_i]==90.0f){
				// Entry 6 holds the character code less 32, so 33 gives 'A'.
				t_text.append((char)(m_app.m_sprt[t_i+6]+32.0f));
			}
		}
		return t_text.toString();
	}

	boolean p_Drawn(float t_image){
		for(int t_i=0;t_i<m_app.m_sprtup;t_i+=15){
			if(m_app.m_sprt[t_i]==t_image){
				return true;
			}
		}
		return false;
	}

	float p_Cell(int t_x,int t_y){
		// Cell (4,9) starts at (9*10+4)*10 = 940.
		return m_app.m_Grid[(t_y*10+t_x)*10];
	}

	void p_Set(int t_x,int t_y,float t_type){
		m_app.m_Grid[(t_y*10+t_x)*10]=t_type;
	}

	// Starts a game of type 1 by its button, then lays a settled board: walls, floor, and rows 10
	// and 11 of alternating types that match nothing. 16 blocks, so nothing spawns at once, and the
	// spawn timer is put far off.
	void p_Board(){
		p_Click(128,336);
		// Clears every field of all 170 cells, not just the types, so nothing from the board the
		// click started carries over.
		Arrays.fill(m_app.m_Grid,0,1700,0.0f);
		for(int t_y=0;t_y<=16;t_y++){
			for(int t_x=0;t_x<=9;t_x++){
				if(t_x==0 || t_x==9 || t_y>11){
					p_Set(t_x,t_y,11.0f);
				}else if(t_y>9){
					// From x=1, row 10 reads 4,3,4,... and row 11 reads 2,1,2,..., so no two
					// touching blocks share a type.
					p_Set(t_x,t_y,(t_y==10 ? 3 : 1)+t_x%2);
				}
			}
		}
		m_app.m_NextTick=100000;
	}

	int p_Blocks(){
		int t_count=0;
		for(int t_i=0;t_i<1700;t_i+=10){
			// Types 1 to 10 count, bombs (10) included; walls and floor (11), and values above 11
			// such as the ones over 30 a bomb leaves, do not.
			if(m_app.m_Grid[t_i]>0.0f && m_app.m_Grid[t_i]<11.0f){
				t_count+=1;
			}
		}
		return t_count;
	}

	/**
	 * The pointer is held on the bomb's cell centre for 85 frames, long enough in p_Bomb for it to
	 * blow; the release gets no frame afterwards, so the test reads the board as the hold ended.
	 */
	void p_HoldBomb(int t_x,int t_y){
		p_Set(t_x,t_y,10.0f);
		c_Host.m_Mouse(140+40*t_x,40*t_y,1);
		p_Frames(85);
		c_Host.m_Mouse(140+40*t_x,40*t_y,0);
	}

	@Test
	void p_StartAndLoad(){
		// Started without p_Open so that the loader's first frame can be checked.
		c_Host.m_Start();
		m_app=(c_MyApp)c_Host.m_app;
		p_Frames(1);
		assertEquals(2,m_app.m_J_Loader);
		assertTrue(p_Drawn(93.0f));
		p_Frames(25);
		assertEquals(0,m_app.m_J_Loader);
		assertEquals(2,m_app.m_J_Retina);
		assertEquals(64,m_app.m_imgd[97*3]);
		for(int t_image:new int[]{1,2,80,90,91,92,93,94,95,96,97,98,99}){
			assertNotNull(m_app.m_img[t_image],"image "+t_image);
		}
		for(int t_sound:new int[]{1,2,3,4,5,6,7,8,9,10,95,98,99}){
			assertNotNull(m_app.m_sfx[t_sound],"sound "+t_sound);
		}
		p_Frames(1);
		assertEquals(1,m_app.m_GameMode);
		assertTrue(p_Drawn(98.0f));
	}

	@Test
	void p_MainMenu(){
		p_Open();
		// High[20] holds game type 3's best score, which the menu shows once type 3 is picked.
		m_app.m_High[20]=987654;
		p_Key(KeyEvent.VK_DOWN);
		assertEquals(3,m_app.m_GameType);
		assertTrue(p_Shown().contains("Top10987654"));
		p_Key(KeyEvent.VK_RIGHT);
		assertEquals(3,m_app.m_GameType);
		p_Key(KeyEvent.VK_UP);
		p_Key(KeyEvent.VK_LEFT);
		p_Key(KeyEvent.VK_LEFT);
		assertEquals(1,m_app.m_GameType);
		c_Host.m_Key(KeyEvent.VK_ESCAPE,1);
		// Escape on the menu ends the app through an exception with an empty message, which
		// c_Host's timer treats as a quiet exit; here the test catches it instead.
		assertEquals("",assertThrows(RuntimeException.class,c_Host::m_Frame).getMessage());
		c_Host.m_Key(KeyEvent.VK_ESCAPE,0);
	}

	@Test
	void p_StartGame(){
		p_Open();
		// The button at (384,336) starts type 3 with m_GridHigh 8 and m_NextTickReset 90; Enter on
		// a newly opened menu starts type 2 with 6 and 120.
		p_Click(384,336);
		assertEquals(10,m_app.m_GameMode);
		assertEquals(3,m_app.m_GameType);
		assertEquals(8,m_app.m_GridHigh);
		assertEquals(90,m_app.m_NextTickReset);
		assertTrue(m_app.m_Grid[(11*10+4)*10+2]<0.0f);
		p_Open();
		p_Key(KeyEvent.VK_ENTER);
		assertEquals(10,m_app.m_GameMode);
		assertEquals(2,m_app.m_GameType);
		assertEquals(6,m_app.m_GridHigh);
		assertEquals(120,m_app.m_NextTickReset);
	}

	@Test
	void p_Play(){
		p_Open();
		p_Board();
		p_Set(1,9,1.0f);
		p_Set(2,9,1.0f);
		p_Set(4,9,1.0f);
		p_Set(4,8,2.0f);
		// (300,360) is the centre of cell (4,9); x=250 lies in cell 3's span of 240 to 280, so the
		// type-1 block slides next to the pair at (1,9) and (2,9), and after the release the trio
		// clears for 45 while the type-2 block above drops into (4,9).
		c_Host.m_Mouse(300,360,1);
		p_Frames(1);
		assertEquals(1,m_app.m_Gripped);
		c_Host.m_Mouse(250,360,1);
		p_Frames(1);
		assertEquals(1.0f,p_Cell(3,9));
		assertEquals(0.0f,p_Cell(4,9));
		c_Host.m_Mouse(250,360,0);
		p_Frames(60);
		assertEquals(45,m_app.m_Score);
		assertEquals(45,m_app.m_ShowScore);
		assertEquals(0.0f,p_Cell(1,9)+p_Cell(2,9)+p_Cell(3,9));
		assertEquals(2.0f,p_Cell(4,9));
	}

	@Test
	void p_Bomb(){
		p_Open();
		p_Board();
		// Three different types around the bomb show that it hits its neighbours whatever their
		// type, the row-10 block below included.
		p_Set(3,9,1.0f);
		p_Set(5,9,2.0f);
		p_Set(4,8,3.0f);
		p_HoldBomb(4,9);
		for(float t_type:new float[]{p_Cell(4,9),p_Cell(3,9),p_Cell(5,9),p_Cell(4,8),p_Cell(4,10)}){
			assertTrue(t_type>30.0f);
		}
	}

	@Test
	void p_BombLeavesWallsAndFloor(){
		p_Open();
		p_Board();
		// Cell (1,11) lies against the left wall (0,11) and on the floor (1,12); only the block
		// neighbours are expected to change.
		p_HoldBomb(1,11);
		assertEquals(11.0f,p_Cell(0,11));
		assertEquals(11.0f,p_Cell(1,12));
		assertTrue(p_Cell(2,11)>30.0f && p_Cell(1,10)>30.0f);
	}

	@Test
	void p_GameOverAndHighscores() throws IOException{
		p_Open();
		p_Board();
		// Types 6 and 5 alternate from row 1 down to row 9, so they form no group and the stack
		// reaches row 1.
		for(int t_y=1;t_y<=9;t_y++){
			p_Set(4,t_y,5+t_y%2);
		}
		// Type 1's table starts at High[0], so 700 lands between 900 and 500 as 2nd; the list from
		// High[30] takes the new score ahead of 111.
		m_app.m_High[0]=900;
		m_app.m_High[1]=500;
		m_app.m_High[2]=300;
		m_app.m_High[30]=111;
		m_app.m_Score=700;
		p_Frames(299);
		assertEquals(0,m_app.m_EndofGame);
		p_Frames(41);
		assertEquals(1,m_app.m_EndofGame);
		assertTrue(p_Shown().contains("GAMEOVERNewHighscore2nd"));
		p_Frames(60);
		assertEquals(1,m_app.m_GameMode);
		assertArrayEquals(new int[]{900,700,500,300,0},Arrays.copyOfRange(m_app.m_High,0,5));
		assertArrayEquals(new int[]{700,111,0},Arrays.copyOfRange(m_app.m_High,30,33));
		assertTrue(Files.readString(m_state).contains("|700|"));
	}

	@Test
	void p_PausePanel(){
		p_Open();
		p_Board();
		p_Key(KeyEvent.VK_ESCAPE);
		assertEquals(1,m_app.m_Paused);
		p_Frames(15);
		p_Key(KeyEvent.VK_ESCAPE);
		p_Frames(15);
		assertEquals(0,m_app.m_Paused);
		// A click at (16,16) pauses too; a click at x=320 on the row held in m_PausedIn resumes.
		p_Click(16,16);
		assertEquals(1,m_app.m_Paused);
		p_Frames(15);
		p_Click(320,m_app.m_PausedIn);
		p_Frames(15);
		assertEquals(0,m_app.m_Paused);
		p_Click(16,16);
		p_Frames(15);
		// Right picks item 1; Left then Up reach -1, and Z on -1 ends the game instead of
		// resuming.
		p_Key(KeyEvent.VK_RIGHT);
		assertEquals(1,m_app.m_PausedMenu);
		p_Key(KeyEvent.VK_LEFT);
		p_Key(KeyEvent.VK_UP);
		assertEquals(-1,m_app.m_PausedMenu);
		p_Key(KeyEvent.VK_Z);
		assertEquals(0,m_app.m_Paused);
		assertEquals(1,m_app.m_EndofGame);
	}

	@Test
	void p_SoundSetting(){
		p_Open();
		// (32,240) on the menu turns Set[5] off, and while it is off m_LChan stays the same
		// through the menu and a game start.
		p_Click(32,240);
		assertEquals(0,m_app.m_Set[5]);
		int t_channel=m_app.m_LChan;
		p_Key(KeyEvent.VK_DOWN);
		p_Board();
		assertEquals(t_channel,m_app.m_LChan);
		p_Click(16,16);
		p_Frames(15);
		// At x=460, 64 above m_PausedIn, Set[5] comes back on and m_LChan moves; with item 1
		// picked, each Z toggles it, and turning it off leaves m_LChan alone.
		p_Click(460,m_app.m_PausedIn-64);
		assertEquals(1,m_app.m_Set[5]);
		assertNotEquals(t_channel,m_app.m_LChan);
		p_Key(KeyEvent.VK_RIGHT);
		t_channel=m_app.m_LChan;
		p_Key(KeyEvent.VK_Z);
		assertEquals(0,m_app.m_Set[5]);
		assertEquals(t_channel,m_app.m_LChan);
		p_Key(KeyEvent.VK_Z);
		assertEquals(1,m_app.m_Set[5]);
	}

	@Test
	void p_Credits(){
		p_Open();
		p_Click(570,440);
		assertEquals(1,m_app.m_CreditsOn);
		p_Frames(30);
		for(int t_i=0;t_i<bb_.g_CreditText.length-1;t_i++){
			// p_Shown drops spaces, so each entry is compared with its spaces removed.
			assertTrue(p_Shown().contains(bb_.g_CreditText[t_i].replace(" ","")));
		}
		p_Click(320,240);
		assertEquals(0,m_app.m_CreditsOn);
		p_Click(570,440);
		p_Key(KeyEvent.VK_ESCAPE);
		assertEquals(0,m_app.m_CreditsOn);
	}

	@Test
	void p_SavedState(){
		p_Open();
		// Each of the three saved blocks (settings, badges, scores) gets values away from its
		// defaults, so the reloaded app can only match by reading them.
		m_app.m_Set[5]=0;
		m_app.m_Set[7]=3;
		m_app.m_Badge[3]=true;
		m_app.m_Badge[31]=true;
		m_app.m_High[12]=345;
		m_app.m_High[44]=67;
		m_app.p_OnSuspend();
		c_MyApp t_before=m_app;
		p_Open();
		assertArrayEquals(t_before.m_Set,m_app.m_Set);
		assertArrayEquals(t_before.m_Badge,m_app.m_Badge);
		assertArrayEquals(t_before.m_High,m_app.m_High);
	}

	@Test
	void p_SuspendAndResume(){
		p_Open();
		// On the menu a suspend only saves; in a game it also pauses with m_PausedIn at 240, half
		// the 480-pixel height, and resuming leaves the game paused.
		m_app.p_OnSuspend();
		assertEquals(0,m_app.m_Paused);
		assertTrue(Files.exists(m_state));
		p_Board();
		m_app.p_OnSuspend();
		assertEquals(1,m_app.m_Paused);
		assertEquals(240,m_app.m_PausedIn);
		m_app.p_OnResume();
		assertEquals(1,m_app.m_Paused);
	}

	@Test
	void p_DebugOverlay() throws IOException{
		p_Open();
		p_Key(KeyEvent.VK_F10);
		assertEquals(1,bb_.g_DebugMode);
		assertTrue(p_Shown().contains(":1.0,1.0"));
		PrintStream t_err=System.err;
		ByteArrayOutputStream t_log=new ByteArrayOutputStream();
		System.setErr(new PrintStream(t_log,true));
		m_app.p_OnSuspend();
		// System.err is restored before any assertion, so a failure still reports as usual.
		System.setErr(t_err);
		assertTrue(t_log.toString().contains(Files.readString(m_state)));
		p_Key(KeyEvent.VK_F10);
		assertFalse(p_Shown().contains(":1.0,1.0"));
	}

	@Test
	void p_LoadFallsBackBlockByBlock() throws IOException{
		// too short for the settings block, which keeps the defaults
		Files.writeString(m_state,"0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|0");
		// Even with the settings block unread, the app still reaches the menu, mode 1.
		p_Open();
		assertEquals(1,m_app.m_Set[5]);
		assertEquals(64,m_app.m_Set[10]);
		assertEquals(1,m_app.m_GameMode);
		m_app.m_Set[5]=0;
		m_app.m_Badge[40]=true;
		m_app.m_High[0]=10;
		m_app.m_High[10]=20;
		m_app.m_High[20]=30;
		m_app.p_OnSuspend();
		String[] t_fields=Files.readString(m_state).split("\\|");
		// the checksums of the settings, the badges and the three score tables
		for(int t_sum:new int[]{25,34,55,76,97}){
			// Each pass breaks one checksum and expects only that block to fall back (Set[5] to 1,
			// the badge to false, a table entry to 0), while the other blocks keep what was saved.
			String[] t_broken=t_fields.clone();
			t_broken[t_sum]="1";
			Files.writeString(m_state,String.join("|",t_broken));
			p_Open();
			assertEquals(t_sum==25 ? 1 : 0,m_app.m_Set[5]);
			assertEquals(t_sum!=34,m_app.m_Badge[40]);
			assertEquals(t_sum==55 ? 0 : 10,m_app.m_High[0]);
			assertEquals(t_sum==76 ? 0 : 20,m_app.m_High[10]);
			assertEquals(t_sum==97 ? 0 : 30,m_app.m_High[20]);
		}
	}

	@Test
	void p_PauseHoldsDeathCountdown(){
		p_Open();
		p_Board();
		for(int t_y=1;t_y<=9;t_y++){
			p_Set(4,t_y,5+t_y%2);
		}
		while(m_app.m_DeathTick<59){
			p_Frames(1);
		}
		// paused on the frame of the first warning, which then plays once
		p_Key(KeyEvent.VK_ESCAPE);
		int t_channel=m_app.m_LChan;
		// The game is still not over after 400 paused frames, more than the 340 that
		// p_GameOverAndHighscores needs unpaused, and no sound starts.
		p_Frames(400);
		assertEquals(0,m_app.m_EndofGame);
		assertEquals(t_channel,m_app.m_LChan);
		p_Key(KeyEvent.VK_ESCAPE);
		// After resuming, 200 frames are not enough and 300 more are, so the paused stretch did
		// not count.
		p_Frames(200);
		assertEquals(0,m_app.m_EndofGame);
		p_Frames(100);
		assertEquals(1,m_app.m_EndofGame);
	}

	@Test
	void p_RunWaitsForMovingBlockToSettle(){
		p_Open();
		p_Board();
		for(int t_x=1;t_x<=8;t_x++){
			for(int t_y=0;t_y<=16;t_y++){
				// Floor rows 12 to 16 mix types 11 and 12; in rows 2 to 11 side neighbours differ
				// by 1 and vertical neighbours by 2 mod 3, so no two touching blocks match; rows 0
				// and 1 are empty.
				p_Set(t_x,t_y,t_y>11 ? 11+(t_x+t_y)%2 : t_y>1 ? (t_x+2*t_y)%3+2 : 0);
			}
		}
		p_Set(6,0,1.0f);
		p_Set(6,1,1.0f);
		p_Set(8,1,1.0f);
		p_Set(8,0,3.0f);
		// Gripping (460,40), cell (8,1), and moving to x=410, cell 7, puts a type-1 block against
		// the pair at (6,1) and (6,0).
		c_Host.m_Mouse(460,40,1);
		p_Frames(1);
		c_Host.m_Mouse(410,40,1);
		p_Frames(1);
		// Field 1 of cell (7,1) stays above 0 while the block moves, and nothing scores until it
		// stops.
		assertTrue(m_app.m_Grid[(1*10+7)*10+1]>0.0f);
		assertEquals(1.0f,p_Cell(7,1));
		assertEquals(0,m_app.m_Score);
		c_Host.m_Mouse(410,40,0);
		p_Frames(60);
		assertEquals(45,m_app.m_Score);
	}

	@Test
	void p_NewGameStartsUnfaded(){
		p_Open();
		p_Board();
		p_Key(KeyEvent.VK_ESCAPE);
		p_Frames(15);
		p_Key(KeyEvent.VK_UP);
		p_Key(KeyEvent.VK_Z);
		// Once m_Ending reaches 84 a group of three is laid, so the menu returns 10 frames later
		// while cell (2,9)'s field 7 is still above 0.
		while(m_app.m_Ending<84){
			p_Frames(1);
		}
		for(int t_x=1;t_x<=3;t_x++){
			p_Set(t_x,9,1.0f);
		}
		p_Frames(10);
		assertEquals(1,m_app.m_GameMode);
		assertTrue(m_app.m_Grid[(9*10+2)*10+7]>0.0f);
		p_Frames(60);
		// The new game is expected to start with field 7 at 0 in every cell, whatever the last
		// game left.
		p_Click(128,336);
		for(int t_i=0;t_i<1700;t_i+=10){
			assertEquals(0.0f,m_app.m_Grid[t_i+7]);
		}
		// a row of blocks over the cleared cells falls onto two full rows
		for(int t_x=1;t_x<=8;t_x++){
			for(int t_y=0;t_y<=11;t_y++){
				p_Set(t_x,t_y,t_y==8 || t_y>9 ? (t_x+t_y)%3+1 : 0);
			}
		}
		m_app.m_NextTick=100000;
		// Row 8 reads 1,2,3,1,... and row 10 reads 3,1,2,3,..., so after the fall no block touches
		// its own type and the row stays at row 9.
		p_Frames(300);
		for(int t_x=1;t_x<=8;t_x++){
			assertEquals(0.0f,p_Cell(t_x,8));
			assertTrue(p_Cell(t_x,9)>0.0f);
		}
	}

	@Test
	void p_OneGroupClearsPerFrameAndPairsStay(){
		p_Open();
		p_Board();
		// Two separate groups of three (types 1 and 2) lie under a type-6 pair; one group clears
		// per frame at 45 each, and the pair, though it falls into the cleared row, never clears.
		for(int t_x=1;t_x<=3;t_x++){
			p_Set(t_x,9,1.0f);
			p_Set(t_x+4,9,2.0f);
		}
		p_Set(2,8,6.0f);
		p_Set(3,8,6.0f);
		p_Frames(1);
		assertEquals(45,m_app.m_Score);
		p_Frames(1);
		assertEquals(90,m_app.m_Score);
		p_Frames(60);
		assertEquals(90,m_app.m_Score);
		assertEquals(6.0f,p_Cell(2,9));
		assertEquals(6.0f,p_Cell(3,9));
	}

	@Test
	void p_SlideRefusedIntoFullCellOrWhileFalling(){
		p_Open();
		p_Board();
		p_Set(4,9,5.0f);
		p_Set(5,9,6.0f);
		// x=330 is in cell 5's span of 320 to 360, which the type-6 block already fills.
		c_Host.m_Mouse(300,360,1);
		p_Frames(1);
		c_Host.m_Mouse(330,360,1);
		p_Frames(3);
		c_Host.m_Mouse(330,360,0);
		p_Frames(1);
		assertEquals(5.0f,p_Cell(4,9));
		assertEquals(6.0f,p_Cell(5,9));
		// a block one row above its landing falls as it is gripped
		p_Set(7,8,7.0f);
		// (420,320) is cell (7,8) with an empty cell under it; the drag to x=470, cell 8, comes
		// while it falls, and it still lands straight down at (7,9).
		c_Host.m_Mouse(420,320,1);
		p_Frames(1);
		assertEquals(1,m_app.m_Gripped);
		c_Host.m_Mouse(470,320,1);
		p_Frames(2);
		c_Host.m_Mouse(470,320,0);
		p_Frames(20);
		assertEquals(7.0f,p_Cell(7,9));
		assertEquals(0.0f,p_Cell(8,9));
	}

	@Test
	void p_SpawnRules(){
		p_Open();
		p_Board();
		// With a spawn due on the next frame, m_NextTickReset goes from 21 to 20 within 30 frames.
		m_app.m_NextTickReset=21;
		m_app.m_NextTick=1;
		p_Frames(30);
		assertEquals(20,m_app.m_NextTickReset);
		p_Board();
		// Two holes leave 14 blocks; within 10 frames the count is above 14 again while the timer
		// is still far off.
		p_Set(1,10,0.0f);
		p_Set(2,10,0.0f);
		p_Frames(10);
		assertTrue(p_Blocks()>14);
		// 16 blocks, four of them falling eight rows into a gap: no block spawns at once
		p_Board();
		for(int t_x=1;t_x<=2;t_x++){
			for(int t_y=2;t_y<=3;t_y++){
				p_Set(t_x,t_y+8,0.0f);
				p_Set(t_x,t_y,t_y*2-2+t_x%2);
			}
		}
		// The moved blocks are types 3 and 2 in row 2 and 5 and 4 in row 3; they fall 8 rows into
		// the gaps, so the type 3 from (1,2) ends at (1,10).
		p_Frames(80);
		assertEquals(16,p_Blocks());
		assertEquals(3.0f,p_Cell(1,10));
	}
}
