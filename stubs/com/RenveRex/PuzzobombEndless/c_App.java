// Stands in for the engine's app class. m_new hands the app to the host (c_Host), which calls the
// On... methods; an app that does not override one of them does nothing there.
package com.RenveRex.PuzzobombEndless;

class c_App{
	public c_App m_new(){
		c_Host.m_app=this;
		return this;
	}
	public int p_OnCreate(){
		return 0;
	}
	public int p_OnUpdate(){
		return 0;
	}
	public int p_OnRender(){
		return 0;
	}
	public int p_OnSuspend(){
		return 0;
	}
	public int p_OnResume(){
		return 0;
	}
}
