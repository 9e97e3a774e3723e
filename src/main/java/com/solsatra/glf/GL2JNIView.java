package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The game's GL surface: its renderer thread drives the engine (initGL, resize, step). */
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
    public static boolean gameInitialized = false;
    private static boolean resuming = false;
    private boolean paused = false;

    public GL2JNIView(Context context, boolean translucent) {
        super(context);
        GL2JNILib.getViewSettings();
        setEGLContextClientVersion(2);
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLConfigChooser(GL2JNILib.colorBits > 16 ? 8 : 5, GL2JNILib.colorBits > 16 ? 8 : 6, GL2JNILib.colorBits > 16 ? 8 : 5, translucent ? 8 : 0,
                GL2JNILib.depthBits, GL2JNILib.stencilBits);
        setRenderer(this);
    }

    public static boolean IsResumming() {
        return resuming;
    }

    /** The engine draws its own resume screen: once the game runs again there is nothing left on the Java side to hide. */
    public static void HideResumeDialog() {
        resuming = false;
    }

    /** Only the renderer's own context (0) exists; the engine's extra loading contexts are not created. */
    public boolean setCurrentContext(int id) {
        return id == 0;
    }

    public void onActivityPause() {
        paused = true;
        onPause();
    }

    public void onActivityResume() {
        paused = false;
        onResume();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (gameInitialized) {
            resuming = true;
            GL2JNILib.nativeRestoreResource();
        } else {
            GL2JNILib.initGL();
            gameInitialized = true;
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GL2JNILib.resize(width, height);
        if (resuming && !paused) {
            GL2JNILib.resumeGame(true);
            resuming = false;
        }
    }

    public void onDrawFrame(GL10 gl) {
        GL2JNILib.step();
    }
}
