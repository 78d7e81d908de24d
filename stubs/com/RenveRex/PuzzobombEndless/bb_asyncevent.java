// Stands in for the engine's async event module. The game starts no asynchronous request, so there is
// nothing to dispatch.
package com.RenveRex.PuzzobombEndless;

class bb_asyncevent{
	public static int g_UpdateAsyncEvents(){
		return 0;
	}
}
