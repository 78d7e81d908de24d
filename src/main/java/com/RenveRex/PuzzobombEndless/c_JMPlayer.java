package com.RenveRex.PuzzobombEndless;

/**
 * The game's music player. This game loads no music (bb_.g_HasMusic is 0): c_MyApp makes the player
 * and tells it to stop at game over, and with no track there is nothing to start, keep alive or stop.
 */
class c_JMPlayer{
	public c_JMPlayer m_new(){
		return this;
	}
	public int p_JM_Init(int t_a,int t_b,int t_c,int t_d,int t_e){
		return 0;
	}
	public int p_JM_Alive_R(){
		return 0;
	}
	public int p_JM_Alive_U(int t_paused,int t_on){
		return 0;
	}
	public int p_JM_Stop(int t_fade){
		return 0;
	}
}
