// Stands in for the engine's input module. The host (c_Host) feeds it the window's keys (engine key
// codes) and mouse; the mouse buttons are keys 1 to 3, and touch 0 follows the mouse. There is no
// joypad and no tilt sensor here, so they read 0.
package com.RenveRex.PuzzobombEndless;

import java.util.ArrayDeque;

class bb_input{
	static int[] g__down=new int[512];
	// presses since the last update, and those this update reads
	static int[] g__pressed=new int[512];
	static int[] g__hits=new int[512];
	static ArrayDeque<Integer> g__chars=new ArrayDeque<Integer>();
	static float g__mouseX=0.0f;
	static float g__mouseY=0.0f;
	public static int g_KeyDown(int t_key){
		return g__down[t_key];
	}
	public static int g_KeyHit(int t_key){
		return g__hits[t_key];
	}
	// the next typed character, 0 when there is none
	public static int g_GetChar(){
		Integer t_char=g__chars.poll();
		return t_char==null ? 0 : t_char;
	}
	// a desktop keyboard is always there; the engine shows or hides a virtual one
	public static int g_EnableKeyboard(){
		return 0;
	}
	public static int g_DisableKeyboard(){
		return 0;
	}
	public static float g_MouseX(){
		return g__mouseX;
	}
	public static float g_MouseY(){
		return g__mouseY;
	}
	public static int g_MouseDown(int t_button){
		return g_KeyDown(1+t_button);
	}
	public static int g_MouseHit(int t_button){
		return g_KeyHit(1+t_button);
	}
	public static int g_TouchDown(int t_index){
		return t_index==0 ? g_MouseDown(0) : 0;
	}
	public static float g_TouchX(int t_index){
		return t_index==0 ? g__mouseX : 0.0f;
	}
	public static float g_TouchY(int t_index){
		return t_index==0 ? g__mouseY : 0.0f;
	}
	public static float g_JoyX(int t_index,int t_unit){
		return 0.0f;
	}
	public static float g_JoyY(int t_index,int t_unit){
		return 0.0f;
	}
	public static int g_JoyDown(int t_button,int t_unit){
		return 0;
	}
	public static float g_AccelX(){
		return 0.0f;
	}
	public static float g_AccelY(){
		return 0.0f;
	}
}
