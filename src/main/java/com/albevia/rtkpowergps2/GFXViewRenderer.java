package com.albevia.rtkpowergps2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Passes the GL lifecycle to the native layer and keeps the latest GL10 in a static field for
 * pixel reads.
 */
class GFXViewRenderer implements GLSurfaceView.Renderer
{
	private Context context;
	public static GL10 glContext;
	
    public GFXViewRenderer(Context mcontext) 
    {
    	context = mcontext;
    }

    // Called when the GL surface is created
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	// Refreshed on each callback so SavePixels uses the current context.
    	glContext = gl;
    	
        InitSurface("");
    }
    
    /**
    * Call back when the surface is resized. The display metrics are passed
    * to the native layer before the new size.
    */
   @Override
   public void onSurfaceChanged(GL10 gl, int w, int h) 
   {
       glContext = gl;
       
       // Metrics go out before the size, so the native resize already knows the physical
       // dimensions.
       GetResolution();
       ResizeSurface(w, h);
   }

   /**
    * Call back for each frame; rendering is done by the native layer.
    */
   @Override
   public void onDrawFrame(GL10 gl) 
   {
       glContext = gl;
       
       RenderSurface();  
   }
   
   private static native void InitSurface(String examplefilespath);
   private static native void ResizeSurface(int w, int h);
   private static native void RenderSurface();
   

   /**
    * Must run on the GL thread. Reads rows from 0 to y+h, then converts the requested rows y to
    * y+h-1, swapping red and blue and flipping the rows vertically.
    */
   public Bitmap SavePixels(int x, int y, int w, int h){
       // Holds y+h rows of w pixels; for example, y=10, h=20, w=100 gives 3000 ints.
       int b[]=new int[(y+h)*w];
       int bt[]=new int[w*h];
       IntBuffer ib=IntBuffer.wrap(b);
       ib.position(0);
       glContext.glReadPixels(x, 0, w, y+h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

       for(int i=0, k=0; i<h; i++, k++){//remember, that OpenGL bitmap is incompatible with Android bitmap
           //and so, red and blue are swapped and the rows are flipped.        
           for(int j=0; j<w; j++){
               int pix=b[(i+y)*w+j];
               // Shifts red down to the low byte and blue up to bit 16, leaving alpha and green in
               // place.
               int pb=(pix>>16)&0xff;
               int pr=(pix<<16)&0x00ff0000;
               int pix1=(pix&0xff00ff00) | pr | pb;
               // Row k is written to row h-k-1 because GL rows start at the bottom.
               bt[(h-k-1)*w+j]=pix1;
           }
       }

       Bitmap sb=Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
       return sb;
   }
   
   private native void SetResolution(int width, int height, double xdpi, double ydpi);   
   /**
    * Requires the context to be a Main, or the cast throws.
    */
   public void GetResolution()
   {
       DisplayMetrics m = new DisplayMetrics();
       
       ((Main) context).getWindowManager().getDefaultDisplay().getMetrics(m);
       
       // physical screen size in millimetres
       double xdpi = (m.widthPixels*25.4)/m.xdpi;
       // Width in pixels over dots per inch, times 25.4, gives millimetres: 1080 px at 420 dpi is
       // about 65.3 mm.
       double ydpi = (m.heightPixels*25.4)/m.ydpi;      
       
       SetResolution(m.widthPixels, m.heightPixels, xdpi, ydpi);
   }     
}
