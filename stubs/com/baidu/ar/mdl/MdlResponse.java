// Stand-in for the AR engine SDK's model prediction (DuMix AR SDK, not served).
package com.baidu.ar.mdl;

import java.util.ArrayList;

public class MdlResponse {
    public byte[] bDatas;
    public ArrayList<float[]> fDatas;
    public int angle;
    public boolean isFront;
    public int tensorWidth;
    public int tensorHeight;
    public int previewWidth;
    public int previewHeight;
}
