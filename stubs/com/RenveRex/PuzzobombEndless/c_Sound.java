// Stands in for the engine's sound: what bb_audio.g_LoadSound returns and a channel plays. There is
// no sound device here, so it holds no samples.
package com.RenveRex.PuzzobombEndless;

class c_Sound{
}
