package com.RenveRex.PuzzobombEndless;

/**
 * The game's settings and its Main. The raw screen is the 640x480 layout the game is drawn for, and
 * the virtual screen (g_jscrw, g_jscrh) is set by c_MyApp.p_OnRender. This game loads no music and is
 * played with the pointer and the keyboard: no iCade, on-screen pad or tilt controls.
 */
class bb_{
	static int g_HasMusic=0;
	static int g_DebugMode=0;
	static float g_rawscrw=640.0f;
	static float g_rawscrh=480.0f;
	static float g_jscrw=0.0f;
	static float g_jscrh=0.0f;
	static int g_iCadeControls=0;
	static int g_OnScreenControls=0;
	static int g_AccelerometerControls=0;
	// p_CreditBox scrolls through every entry but the last, so the list ends with an empty one.
	static String[] g_CreditText=new String[]{"A falling-block puzzle","Grip a block and slide it","Clear runs of three","Hold a bomb until it blows","Thanks for playing",""};
	public static int g_Main(){
		new c_MyApp().m_new();
		return 0;
	}
}
