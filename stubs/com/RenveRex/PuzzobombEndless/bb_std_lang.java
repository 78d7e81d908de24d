// Stands in for the engine's language support module.
package com.RenveRex.PuzzobombEndless;

import java.util.regex.Pattern;

class bb_std_lang{
	static final float D2R=(float)(Math.PI/180.0);
	// keeps trailing empty fields: "1|2|" gives three
	public static String[] split(String t_str,String t_sep){
		return t_str.split(Pattern.quote(t_sep),-1);
	}
	// from t_from to the end; a negative t_from counts from the end
	public static String slice(String t_str,int t_from){
		if(t_from<0){
			t_from=Math.max(0,t_str.length()+t_from);
		}
		return t_str.substring(Math.min(t_from,t_str.length()));
	}
	public static int arrayLength(Object[] t_arr){
		return t_arr.length;
	}
	public static int debugLog(String t_str){
		System.err.println(t_str);
		return 0;
	}
	// ends the app: the host (c_Host) stops quietly on an empty message and reports any other
	public static int error(String t_err){
		throw new RuntimeException(t_err);
	}
}
