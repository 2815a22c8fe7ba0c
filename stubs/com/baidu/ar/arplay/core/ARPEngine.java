// Stand-in for the AR engine SDK's 3D play engine (DuMix ARPlay, native library not served): no scene can be
// loaded, so an update draws nothing; it keeps what it is given (holder, control, size, frame buffers, the
// textures bound to entities).
package com.baidu.ar.arplay.core;

import java.util.HashMap;
import java.util.Map;

public class ARPEngine {

    private static ARPEngine sInstance;

    private IArEngineHolder mEngineHolder;
    private IAr3DEngineCtl mEngineCtl;
    private int mWidth;
    private int mHeight;
    private int[] mFbos;
    private int[] mFrameBufferInfo;
    private final Map<String, Integer> mEntityTextures = new HashMap<>();

    public static synchronized ARPEngine getInstance() {
        if (sInstance == null) {
            sInstance = new ARPEngine();
        }
        return sInstance;
    }

    public void setArEngineHolder(IArEngineHolder engineHolder) {
        mEngineHolder = engineHolder;
    }

    public void setAr3DEngineCtl(IAr3DEngineCtl engineCtl) {
        mEngineCtl = engineCtl;
    }

    public void onResume() {
    }

    /** The native GL environment is not there; nothing to attach. */
    public void setEnginGLJniEnv() {
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /** The texture bound to the entity, or -1. */
    public int getTextureId(String entityName) {
        Integer texture = mEntityTextures.get(entityName);
        return texture == null ? -1 : texture;
    }

    public void bindTexture(boolean external, int texture, String entityName) {
        mEntityTextures.put(entityName, texture);
    }

    public boolean updateFbos(int[] fbos) {
        mFbos = fbos;
        return fbos != null;
    }

    /** Frame buffer id, width and height to draw into. */
    public void configFrameBuffers(int[] info) {
        mFrameBufferInfo = info;
    }

    /** No scene is loaded, so there is nothing to draw. */
    public void update() {
    }
}
