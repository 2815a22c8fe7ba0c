// Stand-in for the AR engine SDK's model configuration (DuMix AR SDK, not served).
package com.baidu.ar.mdl;

public class MdlConfig {
    public int type;
    public String modelPath;
    public float[] means;
    public float[] scales;
    public int clusterFlag;
    public int threadsNum;
    public float bgThres;
    public float fgThres;
}
