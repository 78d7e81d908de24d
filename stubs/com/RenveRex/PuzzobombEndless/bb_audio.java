// Stands in for the engine's audio module. There is no sound device here, so it keeps a table of the
// channels: what plays on each, at what rate, volume and pan.
package com.RenveRex.PuzzobombEndless;

class bb_audio{
	static c_Sound[] g__playing=new c_Sound[32];
	static float[] g__rate=new float[32];
	static float[] g__volume=new float[32];
	static float[] g__pan=new float[32];
	// null when the file is not on the classpath
	public static c_Sound g_LoadSound(String t_path){
		if(bb_audio.class.getClassLoader().getResource(t_path)==null){
			return null;
		}
		return new c_Sound();
	}
	public static int g_PlaySound(c_Sound t_sound,int t_channel,int t_flags){
		g__playing[t_channel]=t_sound;
		return 0;
	}
	public static int g_StopChannel(int t_channel){
		g__playing[t_channel]=null;
		return 0;
	}
	public static int g_SetChannelRate(int t_channel,float t_rate){
		g__rate[t_channel]=t_rate;
		return 0;
	}
	public static int g_SetChannelVolume(int t_channel,float t_volume){
		g__volume[t_channel]=t_volume;
		return 0;
	}
	public static int g_SetChannelPan(int t_channel,float t_pan){
		g__pan[t_channel]=t_pan;
		return 0;
	}
}
