// Stands in for the engine's host program: a 640x480 window that creates the app through bb_.g_Main,
// calls p_OnCreate, then p_OnUpdate and p_OnRender at the update rate, and paints the canvas. It feeds
// the window's keys and mouse to bb_input. Minimising calls p_OnSuspend and restoring p_OnResume;
// closing calls p_OnSuspend and ends. bb_std_lang.error ends it too, quietly on an empty message.
package com.RenveRex.PuzzobombEndless;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class c_Host{
	static c_App m_app;
	static BufferedImage m_canvas=new BufferedImage(640,480,BufferedImage.TYPE_INT_RGB);
	public static void main(String[] t_args){
		SwingUtilities.invokeLater(c_Host::m_Open);
	}
	static int m_Open(){
		m_Start();
		JFrame t_window=new JFrame("Falling blocks");
		JLabel t_view=new JLabel(new ImageIcon(m_canvas));
		t_window.add(t_view);
		t_window.pack();
		t_window.setResizable(false);
		t_window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		MouseAdapter t_mouse=new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent t_event){
				m_Mouse(t_event.getX(),t_event.getY(),(t_event.getModifiersEx()&InputEvent.BUTTON1_DOWN_MASK)!=0 ? 1 : 0);
			}
			@Override
			public void mouseReleased(MouseEvent t_event){
				mousePressed(t_event);
			}
			@Override
			public void mouseDragged(MouseEvent t_event){
				mousePressed(t_event);
			}
			@Override
			public void mouseMoved(MouseEvent t_event){
				mousePressed(t_event);
			}
		};
		t_view.addMouseListener(t_mouse);
		t_view.addMouseMotionListener(t_mouse);
		t_window.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent t_event){
				m_Key(t_event.getKeyCode(),1);
			}
			@Override
			public void keyReleased(KeyEvent t_event){
				m_Key(t_event.getKeyCode(),0);
			}
			@Override
			public void keyTyped(KeyEvent t_event){
				bb_input.g__chars.add((int)t_event.getKeyChar());
			}
		});
		t_window.addWindowListener(new WindowAdapter(){
			@Override
			public void windowIconified(WindowEvent t_event){
				m_app.p_OnSuspend();
			}
			@Override
			public void windowDeiconified(WindowEvent t_event){
				m_app.p_OnResume();
			}
			@Override
			public void windowClosing(WindowEvent t_event){
				m_app.p_OnSuspend();
				System.exit(0);
			}
		});
		Timer t_timer=new Timer(1000/bb_app.g__rate,null);
		t_timer.addActionListener(t_tick->{
			try{
				m_Frame();
			}catch(RuntimeException t_error){
				if(t_error.getMessage()!=null && !t_error.getMessage().isEmpty()){
					t_error.printStackTrace();
					System.exit(1);
				}
				System.exit(0);
			}
			t_timer.setDelay(1000/bb_app.g__rate);
			t_view.repaint();
		});
		t_timer.start();
		t_window.setVisible(true);
		return 0;
	}
	static int m_Start(){
		bb_.g_Main();
		m_app.p_OnCreate();
		return 0;
	}
	// one step at the update rate: the presses since the last one become this update's hits
	static int m_Frame(){
		System.arraycopy(bb_input.g__pressed,0,bb_input.g__hits,0,512);
		Arrays.fill(bb_input.g__pressed,0);
		m_app.p_OnUpdate();
		m_app.p_OnRender();
		return 0;
	}
	// a window key code; the engine's codes differ from Java's for Enter and Delete
	static int m_Key(int t_code,int t_down){
		if(t_code==KeyEvent.VK_ENTER){
			t_code=13;
		}
		if(t_code==KeyEvent.VK_DELETE){
			t_code=46;
		}
		if(t_code<512){
			m_Press(t_code,t_down);
		}
		return 0;
	}
	// an engine key code, counted as a hit when it goes down
	static int m_Press(int t_key,int t_down){
		if(t_down!=0 && bb_input.g__down[t_key]==0){
			bb_input.g__pressed[t_key]+=1;
		}
		bb_input.g__down[t_key]=t_down;
		return 0;
	}
	// a position on the canvas and the left button
	static int m_Mouse(int t_x,int t_y,int t_down){
		bb_input.g__mouseX=t_x;
		bb_input.g__mouseY=t_y;
		return m_Press(1,t_down);
	}
}
