// Stands in for the engine's random module: a linear congruential generator over g_Seed, so the same
// seed gives the same numbers.
package com.RenveRex.PuzzobombEndless;

class bb_random{
	static int g_Seed=0;
	// from 0 up to, not including, t_range
	public static float g_Rnd3(float t_range){
		g_Seed=g_Seed*1664525+1013904223;
		return (float)((g_Seed>>>8)/16777216.0*t_range);
	}
	public static float g_Rnd2(float t_low,float t_high){
		return g_Rnd3(t_high-t_low)+t_low;
	}
}
