// Stands in for the engine's app module: the update rate the host (c_Host) runs at, the clock, and the
// saved state, a text file named by the system property "savestate" (savestate.txt in the working
// folder by default).
package com.RenveRex.PuzzobombEndless;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class bb_app{
	static int g__rate=60;
	static long g__start=System.currentTimeMillis();
	public static int g_SetUpdateRate(int t_hertz){
		g__rate=t_hertz;
		return 0;
	}
	public static int g_Millisecs(){
		return (int)(System.currentTimeMillis()-g__start);
	}
	static Path g__StatePath(){
		return Paths.get(System.getProperty("savestate","savestate.txt"));
	}
	public static String g_LoadState(){
		try{
			return new String(Files.readAllBytes(g__StatePath()),StandardCharsets.UTF_8);
		}catch(IOException t_none){
			return "";
		}
	}
	public static int g_SaveState(String t_state){
		try{
			Files.write(g__StatePath(),t_state.getBytes(StandardCharsets.UTF_8));
		}catch(IOException t_error){
			throw new RuntimeException(t_error);
		}
		return 0;
	}
}
