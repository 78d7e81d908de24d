// Stands in for the engine's HTTP callback interface. The game starts no HTTP request, so nothing
// calls back through it and it has no member here.
package com.RenveRex.PuzzobombEndless;

interface c_IOnHttpRequestComplete{
}
