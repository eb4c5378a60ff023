/*
 * Connects the engine's OpenGL surface to native game code. Each frame runs native main after the
 * engine draws. Touch events are converted from view pixels into canvas coordinates before they
 * reach the native handlers. The canvas size comes from the constructor and sets the target of
 * that scaling.
 */
package com.solrato.abacusshark;

import android.view.MotionEvent;
import android.view.View;

import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.OwnGameController;

import javax.microedition.khronos.opengles.GL10;

public class MainGame extends OwnGameController {

    public native void main();

    public native void onTouchEnded(int id, int x, int y);

    public native void onTouchDragged(int id, int x, int y);

    public native void onTouchBegin(int id, int x, int y);

    public native void setDefaultLanguage(boolean bahasa);

    public native void setHaveInternet(boolean haveInternet);

    public native void setCallDibukaDariluar();

    private int wLayar;
    private int hLayar;
    /**
     * Logical canvas size that touch coordinates are scaled into.
     */
    private int wCanvas;
    private int hCanvas;

    public MainGame(OwnActivity activity, int width, int height) {
        super(activity, width, height);
        // Asks the GL view to keep its EGL context while the activity is paused.
        getmGLSurfaceView().setPreserveEGLContextOnPause(true);
        wLayar = activity.getWidthScreen();
        hLayar = activity.getHeightScreen();
        wCanvas = width;
        hCanvas = height;
    }


    @Override
    public void onJavaTouchBegin(int id, int x, int y) {
        System.out.println("onJavaTouchBegin: " + id);
        // Scales view pixels to canvas units with integer math, multiplying before dividing to
        // keep precision. Example: canvas width 768, view width 1080, x 540 gives 540*768/1080 =
        // 384.
        onTouchBegin(id, x * wCanvas / getmGLSurfaceView().getWidth(), y * hCanvas / getmGLSurfaceView().getHeight());
    }

    @Override
    public void onJavaTouchDragged(int id, int x, int y) {
        System.out.println("onJavaTouchDragged: " + id);
        onTouchDragged(id, x * wCanvas / getmGLSurfaceView().getWidth(), y * hCanvas / getmGLSurfaceView().getHeight());
    }

    @Override
    public void onJavaTouchEnded(int id, int x, int y) {
        System.out.println("onJavaTouchEnded: " + id);
        onTouchEnded(id, x * wCanvas / getmGLSurfaceView().getWidth(), y * hCanvas / getmGLSurfaceView().getHeight());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Engine drawing runs first, then native main advances the frame.
        super.onDrawFrame(gl);

        main();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action index is meaningful only for down and up events; a move reports every
        // pointer, so the loop forwards each one.
        int pIndex = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onJavaTouchBegin(event.getPointerId(pIndex), ((int) event.getX(pIndex)), ((int) event.getY(pIndex)));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    onJavaTouchDragged(event.getPointerId(i), ((int) event.getX(i)), ((int) event.getY(i)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a lift, so native code always sees the touch end.
                onJavaTouchEnded(event.getPointerId(pIndex), ((int) event.getX(pIndex)), ((int) event.getY(pIndex)));
                break;

            default:
                break;
        }
        // Every event is consumed, so the view never passes touches on.
        return true;
    }


}
