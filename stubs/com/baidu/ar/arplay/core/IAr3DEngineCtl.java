// Stand-in for the AR engine SDK's 3D engine control interface (DuMix AR SDK, not served).
package com.baidu.ar.arplay.core;

public interface IAr3DEngineCtl {
    void start(IArEngineHolder engineHolder, boolean hud1Enable, boolean hud2Enable);

    void onSizeChanged(int width, int height);

    void onDestroy();

    void setBindEntityName(String bindEntityName);

    void bindTextureToEntity(int texture);

    void clean();

    void handleDraw();
}
