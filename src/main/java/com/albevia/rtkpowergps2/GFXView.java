/*
 * Hosts an OpenGL surface whose drawing is delegated to GFXViewRenderer, and forwards its touch
 * input and pause/resume lifecycle to static native calls. Every touch event first reports its raw
 * action and pointer count. It then sends a down, move or up call carrying the coordinates of one
 * to three pointers. The constructor installs the renderer, and the pause and resume overrides run
 * the base GL-thread handling before telling the native layer.
 */
package com.albevia.rtkpowergps2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GFXView extends GLSurfaceView 
{
	Context mContext;
	
	public GFXViewRenderer Renderer;
	     
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
	    // These are the coordinates of pointer index 0; the extra pointers are read by index
	    // inside each case.
	    final float x = event.getX();
	    final float y = event.getY();

	    int num;
	    num = event.getPointerCount();
	    // The raw action still carries the pointer index bits, so the native side also receives
	    // events that no case below handles.
	    SurfaceTouchEvent(event.getAction(), num);
	    
	    switch (event.getAction()) 
	    {
	    case MotionEvent.ACTION_DOWN:
	        SurfaceTouchDown(x, y);
	        break;
	    // This value equals ACTION_POINTER_DOWN (5) with pointer index 1 in the upper byte; 0x205
	    // is the same action for index 2.
	    case 0x105: // second pointer down
	        SurfaceTouchDown2(x, y, event.getX(1), event.getY(1));
	        break;	        
	    case 0x205: // third pointer down
	        SurfaceTouchDown3(x, y, event.getX(1), event.getY(1), event.getX(2), event.getY(2));
	        break;	       
	        
	    case MotionEvent.ACTION_MOVE:
	        // The call is chosen by pointer count, so a move with four or more pointers sends only
	        // the SurfaceTouchEvent above.
	        switch (num) 
	        {
	         case 1:
	           SurfaceTouchMove(x, y);
	           break;
	         case 2:
	           SurfaceTouchMove2(x, y, event.getX(1), event.getY(1));
	           break;
	         case 3:
	           SurfaceTouchMove3(x, y, event.getX(1), event.getY(1), event.getX(2), event.getY(2));
	           break;
	        }	       
              
	        break;
	    case MotionEvent.ACTION_UP:
	    // ACTION_POINTER_UP matches a pointer-up only for index 0; other raised pointers carry their
	    // index in the upper byte and skip this case. The count still includes the lifting pointer.
	    case MotionEvent.ACTION_POINTER_UP:
	        switch (num) 
	        {
	         case 1:
	           SurfaceTouchUp(x, y);
	           break;
	         case 2:
	           SurfaceTouchUp2(x, y, event.getX(1), event.getY(1));
	           break;
	         case 3:
	           SurfaceTouchUp3(x, y, event.getX(1), event.getY(1), event.getX(2), event.getY(2));
	           break;
	        }	         
	        break;
	       
	    }
	    
	    // Consuming every event, including unhandled ones, keeps the following move and up events
	    // coming to this view.
	    return true; // indicate event was handled
	}	
    
    // Native Layer interface  
    private static native void SurfacePause();
    private static native void SurfaceResume();
    
    private static native void SurfaceTouchEvent(int action, int num);    
    private static native void SurfaceTouchUp(final float x, final float y);
    private static native void SurfaceTouchUp2(float x, float y, float x2, float y2);
    private static native void SurfaceTouchUp3(float x, float y, float x2, float y2, float x3, float y3);
    
    private static native void SurfaceTouchDown(final float x, final float y);
    private static native void SurfaceTouchDown2(float x, float y, float x2, float y2);
    private static native void SurfaceTouchDown3(float x, float y, float x2, float y2, float x3, float y3);
    
    private static native void SurfaceTouchMove(final float x, final float y);    
    private static native void SurfaceTouchMove2(float x, float y, float x2, float y2);    
    private static native void SurfaceTouchMove3(float x, float y, float x2, float y2, float x3, float y3);    
    
    public GFXView(Context context) 
    {
        super(context);
        
        mContext = context;
    	    	
        Renderer = new GFXViewRenderer(context);
        // setRenderer may be called only once per view, and it starts the GL thread that calls the
        // renderer.
        setRenderer(Renderer);
        
        // Keeps the GL context alive across onPause where the device allows it, so native GL
        // objects need not be rebuilt on resume.
        setPreserveEGLContextOnPause(true);
    }  
    
    
    @Override
    public void onPause()
    {
      super.onPause();
      SurfacePause();      
    }

    @Override
    public void onResume()
    {
      super.onResume();
      
      SurfaceResume();
    }     
}
